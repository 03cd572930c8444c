/*
 * Custom dialog built from the define_dialeg2 layout with the definedialog style and no title bar.
 * Each setter fills one part (title, image, message, button pair or single button) and makes that
 * view visible. Parts that are never set keep the visibility the layout gives them. Callers supply
 * the click listeners, and because the dialog never dismisses itself here, a listener must call
 * dismiss() when it should close. Custom content goes into the dialog_content_layout container
 * through the overridden setContentView(View).
 */
package com.brateria.east.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brateria.east.activity.R;
import com.brateria.east.util.Log;

public class DefineDialog extends Dialog {

    private ImageView showImg;
    private TextView titleTxt;
    private TextView messageTxt;
    private Button positiveButton;
    private Button negativeButton;
    private Button singleButton;
    private LinearLayout contentViewLayout;
    private LinearLayout dialogLayout;

    public DefineDialog(Context context) {
        super(context, R.style.definedialog);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Uses the int overload of setContentView, which this class does not override. The whole
        // layout is installed here, and the container lookups in init() depend on it.
        setContentView(R.layout.define_dialeg2);
        init();
    }

    private void init() {
        showImg = (ImageView) findViewById(R.id.show_img);
        titleTxt = (TextView) findViewById(R.id.dialog_title_txt);
        messageTxt = (TextView) findViewById(R.id.dialog_msg_txt);
        positiveButton = (Button) findViewById(R.id.left_button);
        negativeButton = (Button) findViewById(R.id.right_button);
        singleButton = (Button) findViewById(R.id.single_button);
        // Both fields resolve to the same dialog_content_layout view. A background set through
        // setDialogBackgroud therefore lands on the container whose children setContentView
        // replaces.
        dialogLayout = (LinearLayout) findViewById(R.id.dialog_content_layout);
        contentViewLayout = (LinearLayout) findViewById(R.id.dialog_content_layout);

        // Web addresses in the message text become tappable links.
        messageTxt.setAutoLinkMask(Linkify.WEB_URLS);
    }

    /**
     * Overloads Dialog.setTitle with a String parameter. A call made through a CharSequence-typed
     * argument resolves to Dialog's own method instead of this one.
     */
    public void setTitle(String title) {
        titleTxt.setVisibility(View.VISIBLE);
        titleTxt.setText(title);
    }

    public void setTitleBackgroud(int resid) {
        titleTxt.setBackgroundResource(resid);
    }

    public void setDialogBackgroud(int resid) {
        dialogLayout.setBackgroundResource(resid);
    }

    public void setImage(Drawable drawable) {
        showImg.setVisibility(View.VISIBLE);
        showImg.setImageDrawable(drawable);
    }

    /**
     * The positive action uses the left_button view and the negative action uses right_button.
     */
    public void setPositiveBtnListener(String str, android.view.View.OnClickListener listener) {
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(str);
        positiveButton.setOnClickListener(listener);
    }

    public void setNegativeBtnListener(String str, android.view.View.OnClickListener listener) {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(str);
        negativeButton.setOnClickListener(listener);
    }

    public void setSingleBtnListener(String str, android.view.View.OnClickListener listener) {
        singleButton.setVisibility(View.VISIBLE);
        singleButton.setText(str);
        singleButton.setOnClickListener(listener);
    }

    /**
     * 设置dialog内容区域
     * 
     * @param view
     */
    @Override
    public void setContentView(View view) {

        // Clearing first means each call replaces the earlier custom view, so the container holds
        // at most one view this method has added.
        contentViewLayout.removeAllViews();
        Log.e("增加了一个view");
        contentViewLayout.addView(view);
    }

    public void setMessage(String msg) {
        messageTxt.setVisibility(View.VISIBLE);
        messageTxt.setText(msg);
    }
}
