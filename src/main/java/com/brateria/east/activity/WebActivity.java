/*
 * Shows a web page in an in-app WebView chosen by the Intent's "mode" extra. Mode 0 loads the
 * registration page and mode 1 the help page. Any other value, including the default 3 when the
 * extra is absent, closes the activity at once. The WebView runs JavaScript, supports zoom, keeps
 * link navigation inside itself and reports loading progress in the window title.
 */
package com.brateria.east.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brateria.east.widget.TopView;

/**
 * WEB注册/帮助界面
 */
public class WebActivity extends Activity {
	private WebView mWebView;
	//注册WebUri
	private static String RegisterUri="http://bbs.forum.example/m/reg.aspx";
	//帮助WebUri
	private static String HelpUri = "http://bbs1.forum.example/cthread-100000273.html";
	private TopView topView;
	private Context context;
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview);
		context = this;
		int mode=getIntent().getIntExtra("mode",3);
		mWebView = (WebView) findViewById(R.id.webView1);
		mWebView.getSettings().setJavaScriptEnabled(true);
		//自适应屏幕
		mWebView.getSettings().setLoadWithOverviewMode(true);
		//显示缩放按钮
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// 根据加载程度更新标题和进度
				// 加载到100%时恢复应用标题
				WebActivity.this.setTitle("页面加载中，请稍候..." + progress + "%");
				// Window progress runs from 0 to 10000, so 45% becomes 4500.
				WebActivity.this.setProgress(progress * 100);
				// At 100% the title returns to the app name, replacing the percentage text.
				if (progress == 100) {
					WebActivity.this.setTitle(R.string.app_name);
				}
			}
		});
		mWebView.setWebViewClient(new WebViewClient()
		{	
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
	        {
	            // Loading the link in this same WebView and returning true keeps navigation in-app
	            // instead of handing the URL to another app.
	            view.loadUrl(url);
	            return true;
	        }
		});
		topView=(TopView)findViewById(R.id.topLayout_web);
		topView.setBtnLeftListener(R.drawable.goback, null, false, new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				WebActivity.this.finish();
			}
		});
		// Runs after topView is found, since init sets its title.
		init(mode);
	}
	private void init(int mode)
	{
		switch(mode)
		{
		case 0:
			//注册
			topView.setTitle(getString(R.string.title_regist));
			mWebView.loadUrl(RegisterUri);
			break;
		case 1:
			//帮助
			topView.setTitle(getString(R.string.title_help));
			mWebView.loadUrl(HelpUri);
			break;
		default:
			finish();
			break;
		}
	}
}
