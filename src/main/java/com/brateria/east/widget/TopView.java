/*
 * Builds the title bar used across screens. It has a title text or image in the middle, plus left
 * and right buttons. Its constructor inflates the layout and caches the child views, which every
 * setter then uses. The button setters make a button visible, choose how its text and background
 * are combined, and return this so calls can be chained.
 */
package com.brateria.east.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brateria.east.activity.R;

/**
 * 顶部View
 */
public class TopView extends FrameLayout {

	private Button btnLeft;
	private Button btnRight;
	private TextView titleTxt;
	private LinearLayout midLayout;	

	private ImageView titleImg;

	/**
	 * This two-argument constructor lets the view be declared in XML.
	 */
	public TopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.top_view, this);
		findViews();
	}

	/**
	 * The view is made visible before the text is set, so calling this is enough to show the
	 * title.
	 */
	public void setTitle(String title) {
		titleTxt.setVisibility(View.VISIBLE);
		titleTxt.setText(title);
	}

	public void setMiddleImg(int resId) {
		titleImg.setVisibility(View.VISIBLE);
		titleImg.setImageResource(resId);
	}
	
	/**
	 * The listener goes on the whole middle area, not only the title text.
	 */
	public void setBtnMidListner(OnClickListener  onClickListener){
		midLayout.setOnClickListener(onClickListener);
	}

	private void findViews() {
		titleTxt = (TextView) findViewById(R.id.titleTxt);
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnRight = (Button) findViewById(R.id.btnRight);
		
		titleImg = (ImageView) findViewById(R.id.title_img);
		midLayout = (LinearLayout) findViewById(R.id.mid_layout);
	}

	/**
	 * 
	 * @param background
	 *            btn background
	 * @param txt
	 * @param inside
	 *            true:text在按钮内 false：text在按钮外左边空白
	 * @param clickListener
	 */
	public TopView setBtnLeftListener(final int background, final String txt,
			final boolean inside, final OnClickListener clickListener) {
		
		// There are three cases. Text outside puts the drawable above the text with no background.
		// Text inside draws the text over the background. Without text only the background
		// changes, and any earlier text stays.
		if (txt != null && !txt.equals("") && !inside) {
			btnLeft.setBackgroundDrawable(null);
			btnLeft.setText(txt);
			Drawable leftDrawable = getResources().getDrawable(background);
			btnLeft.setCompoundDrawablesWithIntrinsicBounds(null, leftDrawable, null, null);
		}else if(txt != null && !txt.equals("") && inside){
			btnLeft.setBackgroundDrawable(null);
			btnLeft.setText(txt);
			btnLeft.setBackgroundResource(background);
		}else{
			btnLeft.setBackgroundResource(background);
		}
		
		btnLeft.setOnClickListener(clickListener);
		btnLeft.setVisibility(View.VISIBLE);
		
		return this;
	}

	public TopView setBtnRightListener(final int background, final String txt,
			final boolean inside, final OnClickListener clickListener) {

		// These are the same three cases as the left button, except that inside text is also
		// coloured black.
		if (txt != null && !txt.equals("") && !inside) {
			btnRight.setBackgroundDrawable(null);
			btnRight.setText(txt);
			Drawable rightDrawable = getResources().getDrawable(background);
			btnRight.setCompoundDrawablesWithIntrinsicBounds(null, rightDrawable, null, null);
		}else if(txt != null && !txt.equals("") && inside) {
			btnRight.setBackgroundResource(background);
			btnRight.setText(txt);
			btnRight.setTextColor(getResources().getColor(R.color.black));		
		}else {
			btnRight.setBackgroundResource(background);
		}

		btnRight.setOnClickListener(clickListener);
		btnRight.setVisibility(View.VISIBLE);

		return this;
	}

	public void setBtnLeftClickable(boolean flag) {
		btnLeft.setClickable(flag);
	}

	public void setBtnRightClickable(boolean flag) {
		btnRight.setClickable(flag);
	}

	/**
	 * Only the text changes. The background, listener and visibility are left as they were.
	 */
	public TopView setBtnRightText(String txt) {
		btnRight.setText(txt);
		return this;
	}

}
