/*
 * Runs the settings screen, where the reading mode and four switch values (language, ring,
 * vibrate, auto-send position) are edited. Until the save button is pressed they live in fields
 * and in the global Constant.readmode. Saving writes them to shared preferences and to the
 * user-settings database, then opens the main screen with a restart extra. Logging out clears the
 * session, broadcasts a notification cancel, stops the background service and opens login, whose
 * result decides where to go next. Version checking sends a request whose reply reaches
 * checkUpdateHandler and is compared with the running version name.
 */
package com.brateria.east.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brateria.east.config.Constant;
import com.brateria.east.config.SettingSharedPrefs;
import com.brateria.east.controller.RequestCommand;
import com.brateria.east.data.vo.CheckUpdateReq;
import com.brateria.east.data.vo.CheckUpdateRes;
import com.brateria.east.db.UserDataService;
import com.brateria.east.module.Command;
import com.brateria.east.service.CnoolService;
import com.brateria.east.util.ErrorHintUtil;
import com.brateria.east.util.ImageCacheUtil;
import com.brateria.east.util.Log;
import com.brateria.east.widget.SlipButton;
import com.brateria.east.widget.TopView;
import com.brateria.east.widget.UpdateManager;

public class SettingMainActivity extends Activity {
	
	private TopView topView; 
	private Button readingModeBtn;
	private LinearLayout accountsManagerBtn, logOutBtn, clearCacheBtn, helpBtn, checkVersionBtn;
	private Context context;
	
	private UserDataService userSettingdb;
	
	//设置开关：true为开，false为关
	private boolean language = false;
	private boolean ring = false;
	private boolean vibrate = false;
	/**
	 * SlipButtonListener overwrites all four switch fields from preferences, so these initial
	 * values only hold before initView runs.
	 */
	private boolean autoSend = true;
	
	/**
	 * Filled from the latest successful update reply; gotoUpdateIfNeed receives them as arguments,
	 * so these fields only record the last values seen.
	 */
	private String androidVersion, androidUrl;
	
	/**
	 * One listener serves every settings row and dispatches on the clicked view's id.
	 */
	private View.OnClickListener btnListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.accounts_manager:
				gotoUserIdControl();
			    break;
			case R.id.quit_account:
				AlertDialog dlg = new AlertDialog.Builder(context)
        		.setTitle(getString(R.string.title_dialog))
        		.setMessage(R.string.exits_current_account)
        		.setPositiveButton(getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// Only the confirm button clears the saved name and password, ends the
						// session and opens the login screen.
						//清除存放的登录名、密码
						SettingSharedPrefs.setUserName(context, "");
						SettingSharedPrefs.setPassWord(context, "");
						clearDataAndQuit();
				    }
			    })
		        .setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					// Cancel only closes the dialog; the saved name, password and session stay as
					// they were.
					public void onClick(DialogInterface arg0, int arg1) {
				    }
			    })
		        .create();
				dlg.show();
				break;
			case R.id.reading_btn:
				gotoReading();
				break;
			case R.id.clearCache:
				clearCache();
				break;
			case R.id.checkVersion:
				checkUpdate();
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView adds content, or Android
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_main_layout);
		context = this;
		
		// Loaded before initView so setReadingModeBtnText shows the stored mode; the mode dialog
		// edits this global directly, and only the save button persists it.
		Constant.readmode = SettingSharedPrefs.getReadOp(context);
		
		initView();
		
	}
	
	private void initView() {
		
		topView = (TopView)findViewById(R.id.topLayout_setting);
		// The back button just finishes, so switch changes other than ring (which writes its
		// preference at once) are not stored.
		topView.setBtnLeftListener(R.drawable.goback,
				null, false, new View.OnClickListener() {
			public void onClick(View v) {
				SettingMainActivity.this.finish();
			}
		}).setBtnRightListener(R.drawable.btn_save,
				null, false, new View.OnClickListener() {
			public void onClick(View v) {
               // Preferences are written first, then the database row keyed by Constant.UserName.
               userSettingdb = new UserDataService(context);
               
               //本地保存设置中修改的信息
               SettingSharedPrefs.setReadOp(context, Constant.readmode);
			   SettingSharedPrefs.setLanguageOp(context, language);
			   SettingSharedPrefs.setRingTone(context, ring);
			   SettingSharedPrefs.setVibrate(context, vibrate);
			   SettingSharedPrefs.setAutoSendUserPositiont(context, autoSend);
			   
			   //修改数据库中UserSetting表的信息
			   if(userSettingdb.HaveUserbyName(Constant.UserName)) {
				   Log.i("数据库中已有，更新----------------");
				   // Booleans are stored as 1 for on and -1 for off; for example, language on and
				   // ring off become 1 and -1. Auto-login comes from preferences rather than from
				   // this screen.
				   userSettingdb.UpdateUserSetting(Constant.UserName, Constant.PassWord, Constant.SessionId,
						            Constant.readmode, language ? 1 : -1, ring ? 1 : -1, 
						    		vibrate ? 1 : -1, SettingSharedPrefs.getAutoLogin(context) ? 1 : -1, 
						    		autoSend ? 1 : -1, 0);
			   } else {
				   Log.i("数据库中没有，添加----------------");
				   userSettingdb.SaveUserSetting(Constant.UserName, Constant.PassWord, 
						   Constant.SessionId, SettingSharedPrefs.getAutoLogin(context));
				   userSettingdb.UpdateUserSetting(Constant.UserName, Constant.PassWord, Constant.SessionId,
						            Constant.readmode, language ? 1 : -1, ring ? 1 : -1, 
						    		vibrate ? 1 : -1, SettingSharedPrefs.getAutoLogin(context) ? 1 : -1, 
						    		autoSend ? 1 : -1, 0);
			   }
			   
			   Toast.makeText(context, getString(R.string.setting_saved), Toast.LENGTH_SHORT).show();
			   // The database is closed only after both writes and before leaving the screen.
			   userSettingdb.closeDatabase();
			   
			   //强制刷新main
			   Intent intent = new Intent(context, MainActivity.class);
			   intent.putExtra("restart", "restart");
    		   startActivity(intent);
     		   
    		   // Finishing after starting MainActivity keeps this screen out of the back stack.
    		   SettingMainActivity.this.finish();
			}
		}).setTitle(getString(R.string.setting));
		readingModeBtn = (Button) findViewById(R.id.reading_btn);
		accountsManagerBtn = (LinearLayout) findViewById(R.id.accounts_manager);
		logOutBtn = (LinearLayout) findViewById(R.id.quit_account);
		clearCacheBtn = (LinearLayout) findViewById(R.id.clearCache);
		checkVersionBtn = (LinearLayout) findViewById(R.id.checkVersion);
		
		//设置按钮监听
		accountsManagerBtn.setOnClickListener(btnListener);
		logOutBtn.setOnClickListener(btnListener);
		clearCacheBtn.setOnClickListener(btnListener);
		checkVersionBtn.setOnClickListener(btnListener);
		readingModeBtn.setOnClickListener(btnListener);
		
		//设置阅读模式按钮text
		setReadingModeBtnText();
		
		//设置滑动按钮的相关处理
		SlipButtonListener();
	}
	
	/**
	 * Mode 1 shows text mode and mode 2 classic mode; any other value, 3 or an unset 0 alike,
	 * falls through to preview mode.
	 */
	private void setReadingModeBtnText() {
		Log.i("改变按钮：" + Constant.readmode);
		if(Constant.readmode == 1) {
			readingModeBtn.setText(getString(R.string.textmode));	
		} else if(Constant.readmode == 2) {
			readingModeBtn.setText(getString(R.string.classicmode));
		} else {
			readingModeBtn.setText(getString(R.string.previewmode));
		}
	}
	
	//相关滑动按钮设置
	private void SlipButtonListener() {
		// Each switch follows the same order: attach the listener, load the stored value into its
		// field, pass it to SetHistoryChosen, then redraw.
		SlipButton slipBtn_language = (SlipButton) findViewById(R.id.slipBtn_language);
		slipBtn_language.SetOnChangedListener(new SlipButton.SlipButtonChangeListener(){
			@Override
			public void OnChanged(boolean CheckState) {
				Log.i("处理滑动按键事件........slipBtn_language");
				if(CheckState) {
					language = true;
					Toast.makeText(context, getString(R.string.language_true), Toast.LENGTH_SHORT).show();
				} else {
					language = false;
 				    Toast.makeText(context, getString(R.string.language_false), Toast.LENGTH_SHORT).show();
				}
			}
		}); 
		//设置滑动按钮历史状态
		language = SettingSharedPrefs.getLanguageOp(context);
		// The field is read from preferences first, so the value saved later equals the stored one
		// unless the user toggles the switch.
		slipBtn_language.SetHistoryChosen(language);
		slipBtn_language.postInvalidate();//设置字后刷新
		
		SlipButton slipBtn_position = (SlipButton) findViewById(R.id.slipBtn_position);
		slipBtn_position.SetOnChangedListener(new SlipButton.SlipButtonChangeListener(){
			@Override
			public void OnChanged(boolean CheckState) {
				Log.i("处理滑动按键事件........slipBtn_position");
				if(CheckState) {
					autoSend = true;
					Toast.makeText(context, getString(R.string.position_true), Toast.LENGTH_SHORT).show();
				} else {	
					autoSend = false;  
					Toast.makeText(context, getString(R.string.position_false), Toast.LENGTH_SHORT).show();
				}
			}
		}); 
		//设置滑动按钮历史状态
		autoSend = SettingSharedPrefs.getAutoSendUserPositiont(context);
		slipBtn_position.SetHistoryChosen(autoSend);
		slipBtn_position.postInvalidate();//设置字后刷新
		
		SlipButton slipBtn_auto_ring = (SlipButton) findViewById(R.id.slipBtn_auto_ring);
		slipBtn_auto_ring.SetOnChangedListener(new SlipButton.SlipButtonChangeListener(){
			@Override
			public void OnChanged(boolean CheckState) {
				Log.i("处理滑动按键事件........slipBtn_auto_ring");
				if(CheckState) {
					// Unlike the other switches, ring writes its preference immediately, so it
					// persists even if the screen is left without saving.
					SettingSharedPrefs.setRingTone(context, true);
					Toast.makeText(context, getString(R.string.ring_true), Toast.LENGTH_SHORT).show();
					ring = true;
				} else {
					SettingSharedPrefs.setRingTone(context, false);
					ring = false;
					Toast.makeText(context, getString(R.string.ring_false), Toast.LENGTH_SHORT).show();
				}
			}
		}); 
		//设置滑动按钮历史状态
		ring = SettingSharedPrefs.getRingTone(context);
		slipBtn_auto_ring.SetHistoryChosen(ring);
		slipBtn_auto_ring.postInvalidate();//设置字后刷新
		
		SlipButton slipBtn_auto_vibrate = (SlipButton) findViewById(R.id.slipBtn_auto_vibrate);
		slipBtn_auto_vibrate.SetOnChangedListener(new SlipButton.SlipButtonChangeListener(){
			@Override
			public void OnChanged(boolean CheckState) {
				Log.i("处理滑动按键事件........slipBtn_auto_vibrate");
				if(CheckState) {
					vibrate = true;
					Toast.makeText(context, getString(R.string.vibrate_true), Toast.LENGTH_SHORT).show();
				} else {	
					vibrate = false;   
					Toast.makeText(context, getString(R.string.vibrate_false), Toast.LENGTH_SHORT).show();
				}
			}
		}); 
		//设置滑动按钮历史状态
		vibrate = SettingSharedPrefs.getVibrate(context);
		slipBtn_auto_vibrate.SetHistoryChosen(vibrate);
		slipBtn_auto_vibrate.postInvalidate();//设置字后刷新
		
	}
	
	//编辑阅读模式
	private void gotoReading() {
		Log.i("原始模式："+Constant.readmode);
		// Dialog positions are zero-based while readmode is one-based; readmode 2 becomes index 1,
		// the classic item.
		final int choose = Constant.readmode - 1;
		new AlertDialog.Builder(this)
		.setTitle(getString(R.string.title_read))
		.setIcon(android.R.drawable.ic_dialog_info)
		.setSingleChoiceItems(new String[] { getString(R.string.textmode),
				getString(R.string.classicmode) ,
				getString(R.string.previewmode)}
		      , choose,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Log.i("选择模式：" + (which + 1));
					// Tapping an item applies and closes at once; for example, position 0 sets
					// mode 1 (text). Cancel leaves the mode unchanged.
					Constant.readmode = which + 1;
					setReadingModeBtnText();
					dialog.dismiss();
				}
		    })
		.setNegativeButton(getString(R.string.cancel), null)
		.show();
	}
	
	//清除缓存
	private void clearCache() {
		// The toast is shown after the clearing call returns, whatever was in the cache.
		ImageCacheUtil.clearWeiboImageCache(context);
		Toast.makeText(context, getString(R.string.clear_cache), Toast.LENGTH_SHORT).show();
	}
	
	//清除数据并退出
	private void clearDataAndQuit() {
		// The session is cleared before the broadcast and the service stop, so nothing later on
		// this path sees the old session id.
		Constant.SessionId = null;
		sendtoservice(1);
		context.stopService(new Intent(context, CnoolService.class));
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("goto", "SettingMainActivity");
		// The login result comes back to onActivityResult under CodeOfLoginToSetting; the "goto"
		// extra tells login which screen called it.
		startActivityForResult(intent, Constant.CodeOfLoginToSetting);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled: "cancel" opens MainActivity plainly and "userinfo" opens it
        // with a goto extra. Any other finish value or result code leaves this screen open.
        if(requestCode == Constant.CodeOfLoginToSetting) {
        	switch(resultCode) {
        	case RESULT_OK:
        		String str = data.getExtras().getString("finish");
        		Log.i("设置->登录返回：" + str);
        		if(str.equals("cancel")) {
        			Intent intent = new Intent(context, MainActivity.class);
        			startActivity(intent);
        			finish();
        		} else if(str.equals("userinfo")) {
        			Intent intent = new Intent(context, MainActivity.class);
        			intent.putExtra("goto", "gotoUserInfoActivity");
        			startActivity(intent);
        			finish();
        		}
        		break;
        	}
        	
        }	
	}
	
	//传递给service，取消通知
	private void sendtoservice(int i) {
		Log.i("传给service，取消通知-------------");
		// Any receiver registered for the "cancelNotification" action gets this broadcast; logout
		// passes 1 as the int extra.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("cancelNotification", i);
		intent.setAction("cancelNotification");
		intent.putExtras(bundle);  
		sendBroadcast(intent); 
	}
	
	private void checkUpdate() {
		CheckUpdateReq req = new CheckUpdateReq();
		req.setApp_Id(Constant.App_Id);
		// The reply is not returned here; it is delivered to checkUpdateHandler as a message.
		RequestCommand.INSTANCE.requestCheckUpdateInfo(context, req, checkUpdateHandler, false);
	}
	
	private void gotoUserIdControl() {
		// Account management opens on top of this screen without expecting a result.
		Intent intent = new Intent(context, UserIdControlActivity.class);
		startActivity(intent);
	}
	
	private Handler checkUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages with any other what value are ignored.
			if(msg.what == Constant.CHECKUPDATE) {
				Command cmd = (Command) msg.obj;
				switch(cmd._isSuccess) {
				case Constant.FAILURE:
					Log.i("checkUpdateHandler failure........");
					// Starts empty so the error hint still gets a message string when the failure
					// carries no response data.
					String errMsg = "";
					if(cmd._resData != null) {
						errMsg = cmd._resData.toString();	
					}
					ErrorHintUtil.showErroMsg(context, cmd._stateCode, errMsg);
					break;
				case Constant.SUCCESS:
					Log.i("checkUpdateHandler success........");
					CheckUpdateRes res = (CheckUpdateRes) cmd._resData;
					androidVersion = res.getAndroidVersion();
					androidUrl = res.getAndroidUrl();
					Log.i("androidVersion:" + androidVersion + "------androidUrl:" + androidUrl);
					gotoUpdateIfNeed(androidVersion, androidUrl);
					break;
				}
			}
		}
	};
	
	private void gotoUpdateIfNeed(String androidVersion, String androidUrl) {
		Log.i("进行版本判断........androidVersion:" + androidVersion + "----Constant.VERSIONNAME:" + Constant.VERSIONNAME);
		// An exact string match is needed to skip the update; "1.2" against "1.2.0" counts as
		// different, and so does any older server version.
		if(androidVersion.equals(Constant.VERSIONNAME)) {
			Toast.makeText(this, R.string.noneedtodownload, Toast.LENGTH_SHORT).show();
		} else {
			// A new UpdateManager is made on each check and handed only the download URL.
			UpdateManager mUpdateManager = new UpdateManager(this);
			//检测更新
			mUpdateManager.checkUpdateInfo(androidUrl);
		}
	}
	
}
