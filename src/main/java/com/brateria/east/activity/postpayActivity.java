/*
 * Opens the url extra in a WebView with JavaScript enabled, adding the sessionid extra as a
 * sessionId query parameter, under a title bar whose left button acts as back.
 */
package com.brateria.east.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brateria.east.widget.TopView;

public class postpayActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.post_pay);
		WebView webview =(WebView)findViewById(R.id.webview);
		String sessionid = getIntent().getStringExtra("sessionid");
		String url;
		// A url with no "?" after its first character gets "?sessionId=" plus the id. A url that
		// already has a query gets "&sessionId=" instead.
		if(getIntent().getStringExtra("url").indexOf("?") <= 0){
			url = getIntent().getStringExtra("url")+"?sessionId="+sessionid;
			WebSettings webSettings = webview.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webview.loadUrl(url);
			webview.reload();
		}else{
			url = getIntent().getStringExtra("url")+"&sessionId="+sessionid;
			WebSettings webSettings = webview.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webview.loadUrl(url);
			webview.reload();
		}
		TopView topView = (TopView)findViewById(R.id.topLayout);
		topView.setTitle("付费界面");
		topView.setBtnLeftListener(R.drawable.goback, null, false, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
