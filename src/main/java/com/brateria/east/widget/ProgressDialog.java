/*
 * Untitled, non-cancelable waiting dialog inflated from progress_dialog. It holds a progress bar
 * and a message text, and callers change the message through setWaitIngMsg.
 */
package com.brateria.east.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brateria.east.activity.R;

public class ProgressDialog extends Dialog {

    private ProgressBar _progressBarYTXT = null;
    private TextView _waitingText = null;
    private ImageView progressImg;

    public ProgressDialog(Context context) {
        super(context);
        // 自定义窗口样式
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside touches do not close it, so the code that shows it must also dismiss
        // it.
        setCancelable(false);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.progress_dialog,
                null);
        _progressBarYTXT = (ProgressBar) contentView.findViewById(R.id.progressBar);
        _waitingText = (TextView) contentView.findViewById(R.id.waiting_text);
        setContentView(contentView);
    }

    public ProgressBar get_progressBar() {
		return _progressBarYTXT;
	}

	/**
	 * The setters replace only the field reference, not the view inside the dialog. Later
	 * setWaitIngMsg calls then write to whichever TextView was supplied.
	 */
	public void set_progressBarYTXT(ProgressBar _progressBarYTXT) {
		this._progressBarYTXT = _progressBarYTXT;
	}

	public TextView get_waitingText() {
		return _waitingText;
	}

	public ImageView getProgressImg() {
        return progressImg;
    }

    public void set_waitingText(TextView _waitingText) {
		this._waitingText = _waitingText;
	}

	public void setWaitIngMsg(String msg) {
        _waitingText.setText(msg);
    }
}
