/*
 * Shows the life hot screen on top of BlogActivity and colours the sliding drawer's handle red
 * while the drawer is open and yellow after it closes.
 */
package com.brateria.east.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.SlidingDrawer;

public class LifeHotActivity extends BlogActivity{

	private SlidingDrawer mDrawer;
	private ImageButton handle;
	private Context context;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.life_hot_main_layout);
		context = this;
		initView();
	}
	
	/**
	 * The handle keeps the background from its layout until the drawer first opens or closes.
	 */
	private void initView(){
		
		mDrawer = (SlidingDrawer)findViewById(R.id.slidingdrawer);
		handle = (ImageButton)findViewById(R.id.handle);
		mDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener(){
			@Override
			public void onDrawerOpened() {
				handle.setBackgroundResource(R.color.red);
			}
			
		});
		
		mDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener(){
			@Override
			public void onDrawerClosed() {
				handle.setBackgroundResource(R.color.yellow);
			}
			
		});
	}
}
