/*
 * Signs a user in through the forum's connect_weibo web page in a WebView and turns the server's
 * JSON answer into an app session. Each link the page tries to follow is intercepted. Links on the
 * login URL's host are sent again as an HTTP POST by goHttpPost off the UI thread, while links on
 * other hosts get null. A body starting with a SessionId key is parsed into cnoolqqloginRes,
 * copied into the static Constant fields and stored by saveuser, and then MainActivity replaces
 * this activity. Anything else loads the link as a normal page.
 */
package com.brateria.east.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.brateria.east.config.Constant;
import com.brateria.east.config.SettingSharedPrefs;
import com.brateria.east.data.JsonVoParser;
import com.brateria.east.data.vo.cnoolqqloginRes;
import com.brateria.east.db.UserDataService;
import com.brateria.east.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class weibologinActivity extends Activity {

	private Context context;
	private ProgressDialog progressDialog = null;

	/**
	 * Gives back the body as UTF-8 text only when the status is 200. A non-200 status, any
	 * exception or an OutOfMemoryError leaves it null. The call blocks on the network and is
	 * reached only from doInBackground.
	 */
	public String goHttpPost(String url) {
		String responseContent = null;
		HttpClient httpclient = new DefaultHttpClient();
		
		HttpPost httpPost = new HttpPost(url);
		Log.i("gethttp request url: " + url + "?");
		
		try {
			HttpResponse response = httpclient.execute(httpPost);
			
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				responseContent = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
			else {
				responseContent = null;
			}
			
			// 关闭连接
			httpclient.getConnectionManager().shutdown();

		} 
		catch (OutOfMemoryError error) {
			error.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// the body may carry the session id, so only its size is logged
		Log.i("Callserver gethttp response----->" + (responseContent == null ? "null" : responseContent.length() + " chars"));
		
		return responseContent;
	}
	
	/**
	 * Created inside saveuser and closed at its end on each call.
	 */
	private UserDataService userSettingdb;
	/**
	 * Stores the session already copied into Constant, so it depends on Constant.UserName and
	 * Constant.SessionId being set first. The password is saved as an empty string. The prefs are
	 * written, then the user table row is updated when the name is already there or inserted when
	 * it is not.
	 */
	private void saveuser() {
		
		Log.i("保存用户名和密码------------------------------------");
		String sessionidset=Constant.SessionId;
		
		SettingSharedPrefs.setUserName(context, Constant.UserName);
		SettingSharedPrefs.setPassWord(context, "");
		SettingSharedPrefs.setSessionid(context, sessionidset);
		SettingSharedPrefs.setAutoLogin(context, true);

		userSettingdb = new UserDataService(context);
		// The flag read here was set to true a few lines above; the delete branch is taken only if
		// the prefs store returns it as off.
		if(SettingSharedPrefs.getAutoLogin(this))
		{
			if (userSettingdb.HaveUserbyName(Constant.UserName))
			{
				Log.i("数据库中已有，更新----------------");
				// The auto-login column is written as 1 when the flag is on and -1 when it is off.
				userSettingdb.UpdateUserSetting(Constant.UserName, "", sessionidset, 0, 0, 0, 0, SettingSharedPrefs.getAutoLogin(this) ? 1 : -1, 0, 0);
			}
			else
			{
				Log.i("数据库中没有，添加----------------");
				userSettingdb.SaveUserSetting(Constant.UserName, "", sessionidset, SettingSharedPrefs.getAutoLogin(this));
				Log.i("----------------" + userSettingdb.GetUserSettingList());
			}
		}
		else
		{
			if (userSettingdb.HaveUserbyName(Constant.UserName))
			{
				userSettingdb.DelUserbyname(Constant.UserName);
			}
		}
		
		userSettingdb.closeDatabase();
	}
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weibologin);
		context = this;
		
		WebView webview = (WebView) findViewById(R.id.webview);
		// Only links whose host equals this URL's host, ignoring case, are POSTed; every other
		// link is loaded directly.
		final String url = "http://bbs.forum.example/forum_api/connect_weibo.aspx";
		final String loginHost = Uri.parse(url).getHost();
	    webview.getSettings().setJavaScriptEnabled(true);
	    webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	    webview.setWebViewClient(new WebViewClient(){
	    	 @Override     
	         public void onPageFinished(WebView view, String url) {     
	             
	           // Called after each page load, not just the first. The dialog field is already set
	           // because WebView callbacks arrive on the UI thread after onCreate has returned.
	           progressDialog.dismiss();
	         }     
	         @Override     
	         public boolean shouldOverrideUrlLoading(final WebView view, final String url) {     
	           // The sign-in request goes over the network, so it runs off the UI thread and its
	           // answer is handled back on the UI thread.
	           new AsyncTask<Void, Void, String>() {
	           @Override
	           protected String doInBackground(Void... params) {
	           String host = Uri.parse(url).getHost();
	           String responseContent = null;
	           // A link without a host yields null, which equalsIgnoreCase rejects, so no request
	           // is made for it.
	           if (loginHost != null && loginHost.equalsIgnoreCase(host))
	           {
	        	   responseContent = goHttpPost(url);
	           }
	           return responseContent;
	           }
	           @Override
	           protected void onPostExecute(String responseContent) {
	            if(responseContent!=null)
	            {
	            	
	            	// a JSON body whose first key is SessionId means the login is done
	            	if(responseContent.length() >= 11 && responseContent.substring(2, 11).equals("SessionId"))
	            	{
	            		cnoolqqloginRes info= JsonVoParser.getInstance().getCnoolqqloginRes(responseContent);
	    		    	//临时保存
	    				 Constant.SessionId = info.getSessionId();
	    				 Constant.CanDelete =info.getCanDelete();
	    				 Constant.CanForbid=info.getCanForbid();
	    				 Constant.CanLock=info.getCanLock();
	    				 Constant.CanCommend=info.getCanCommend();
	    				 Constant.UserName = info.getUserName();
	    				 
	    				 Constant.refresh_MessageData = true;
	    				 Constant.refresh_UerInfoData = true;
						 Constant.refresh_WeiboData = true;
						 // This must follow the Constant assignments above, since saveuser reads
						 // the user name and session id from them.
						 saveuser(); 
	    				 Intent intent = new Intent(weibologinActivity.this.context, MainActivity.class);
			    			weibologinActivity.this.startActivity(intent);
			    			// The login page is finished so it is not left under MainActivity on
			    			// the back stack.
			    			weibologinActivity.this.finish();
	            	}
	            	else
	            	{
	            		 // An answer that is not a session is dropped, and the link is shown in
	            		 // the view instead.
	            		 view.loadUrl(url);
	            	}
		    			   
	            }
	            else
	            {
	            	view.loadUrl(url);
	            }
	           }
	           }.execute();
	         // Returning true keeps the WebView from loading the link on its own; the AsyncTask's
	         // result decides what happens next.
	         return true;
	         }
	    });
	    webview.loadUrl(url);	
		progressDialog  = ProgressDialog.show(this, "请稍等...","页面加载中...", true);
	    Button back = (Button)this.findViewById(R.id.back_btn);
	    // Back and home both open MainActivity but do not finish this activity, which stays on the
	    // back stack.
	    OnClickListener backbtnlist = new OnClickListener() {
	    	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(weibologinActivity.this, MainActivity.class);
				weibologinActivity.this.startActivity(intent);
			}
	    };
	    back.setOnClickListener(backbtnlist);
	    
	    Button home = (Button)this.findViewById(R.id.home_btn);
	    OnClickListener homebtnlist = new OnClickListener() {
	    	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(weibologinActivity.this, MainActivity.class);
				weibologinActivity.this.startActivity(intent);
			}
	    };
	    home.setOnClickListener(homebtnlist);
	}
}
