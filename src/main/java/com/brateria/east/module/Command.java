/*
 * Holds one request: a command key, the Handler that receives the reply, request and response
 * payloads, and flags for the loading indicator. All fields are public and mutable, and nothing in
 * this class reads them.
 */
package com.brateria.east.module;

import android.os.Handler;

public class Command {

	public long _id; // id
	public int _cmdKey = 0; // 命令标志
	public int _isSuccess = 0;
	public boolean _gate;
	public Object _param = null; // 请求绑定数据

	public Object _resData = null;// 请求返回数据

	public String _stateCode = null;
	public Handler _handler = null; // callback to send msg
	public boolean _isWaiting = true;// 是否显示 loading
	public boolean _isCancel = false;
	public int _waitingResId = -1;
	public boolean _isFlashCache = false;
	public String _waitingMsg = null;
	public boolean _hidenable = true;

	public Handler _waitingHandler = null;
	public int _count = 0;
	public String _cityMsg = null;

	public Command(int cmdKey, Handler handler) {
		this._cmdKey = cmdKey;
		this._handler = handler;
		// The id is the creation time in milliseconds, so two commands built in the same
		// millisecond get the same id.
		this._id = System.currentTimeMillis();
	}
}
