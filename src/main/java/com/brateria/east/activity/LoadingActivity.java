/*
 * Runs at start-up: it records the screen size, device ID and app version in Constant, then asks
 * the server for the latest version. The update reply and the prompt both end in download or
 * autoLogin. autoLogin reuses a saved session, sends a login request or skips login. The login
 * reply stores the session and permission flags in Constant, records the user in the local
 * database and opens MainActivity.
 */
package com.brateria.east.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brateria.east.config.Constant;
import com.brateria.east.config.SettingSharedPrefs;
import com.brateria.east.controller.RequestCommand;
import com.brateria.east.data.vo.CheckUpdateRes;
import com.brateria.east.data.vo.cnoolLoginReq;
import com.brateria.east.data.vo.cnoolLoginRes;
import com.brateria.east.db.UserDataService;
import com.brateria.east.module.Command;
import com.brateria.east.net.DownloadManager;
import com.brateria.east.util.Log;

public class LoadingActivity extends Activity {

	private Context context;
	private ProgressBar loadProgress;
	private TextView msgTxt;
	private String apkUrl;
	private boolean isAutoLogin = false;
	private Boolean hasCheckVersion = false;
	private String fromService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading_layout);
		context =this;
		fromService = getIntent().getStringExtra("fromService");
		init();
	}
	
	/**
	 * Screen size and device ID are stored globally before any request, so later screens and the
	 * login request can read them.
	 */
	private void init(){
		DisplayMetrics dm = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        Log.e(""+dm.widthPixels+"X"+dm.heightPixels);
        Constant.deviceWidthPixels = dm.widthPixels;
        Constant.deviceHeightPixels = dm.heightPixels;
        
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);      
        Constant.DeviceID = tm.getDeviceId();
        Log.i("设备识别号(IMEI-ID)-------"+Constant.DeviceID);
        
		loadProgress = (ProgressBar) findViewById(R.id.loadProgress);	
		msgTxt = (TextView) findViewById(R.id.msgTxt);
		msgTxt.setText(getString(R.string.waitingLinkServer));
		loadProgress.setVisibility(View.VISIBLE);
		msgTxt.setVisibility(View.VISIBLE);
		checkVersion();
	}
	
	/**
	 * Version fields are filled before the update request because the reply is compared with
	 * Constant.VERSIONNAME; if the lookup fails, they keep their earlier values.
	 */
	public void checkVersion(){
		PackageManager mPckManager = context.getPackageManager(); 	
        try {
			PackageInfo info =  mPckManager.getPackageInfo(context.getPackageName(), 0);
			Constant.VERSIONCODE = info.versionCode;
    		Constant.VERSIONNAME = info.versionName;
    		Log.i("VERSIONCODE is : "+Constant.VERSIONCODE);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        RequestCommand.INSTANCE.requestCheckUpdateInfo(context, null, checkUpdateHandler, true);
	}
	
	/**
	 * FAILURE skips the update and logs in. Any difference between the server version string and
	 * VERSIONNAME brings up the prompt, not only a higher server version; equal strings log in
	 * directly. Other result codes are ignored.
	 */
	private  Handler checkUpdateHandler =new Handler(){
  	  @Override
  	  public void handleMessage(Message msg) {
  		  if(msg.what==Constant.CHECKUPDATE){
				Command cmd = (Command)msg.obj;
				switch (cmd._isSuccess) {
					case Constant.FAILURE:
						autoLogin();
						break;
					case Constant.SUCCESS:
						CheckUpdateRes res = (CheckUpdateRes)cmd._resData;
						String newVewsion = res.getAndroidVersion();
						apkUrl = res.getAndroidUrl();
						if(!newVewsion.equals(Constant.VERSIONNAME)){
							 new AlertDialog.Builder(context)
			            	 .setTitle(getString(R.string.tip))
			            	 .setMessage(getString(R.string.updateMsg))
			            	 .setPositiveButton(getString(R.string.updatenow),new DialogInterface.OnClickListener() {
			    				@Override
			    				public void onClick(DialogInterface arg0, int arg1) {
			    					download();
			    				}
			            	 })
			            	 .setNegativeButton(getString(R.string.notdownload), new DialogInterface.OnClickListener() {
			    				@Override
			    				public void onClick(DialogInterface arg0, int arg1) {
			    					autoLogin();
			    				}
			   			}).show();
			    		// The progress views are hidden while the dialog waits for a choice.
			    		loadProgress.setVisibility(View.GONE);
			    		msgTxt.setVisibility(View.GONE);
						}else{
							autoLogin();
						}
						break;
					default:
						break;
				}
		  }
  	  }     	   	    
    };

	/**
	 * If the download throws, the error is only printed and this screen stays open. Without
	 * mounted storage, confirming the dialog closes the screen.
	 */
	public void download(){
		 if(Environment.getExternalStorageState()
					.equals(Environment.MEDIA_MOUNTED)){
			try {
				new DownloadManager(context,false).downLoadFile(apkUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
		 }else{
			 new AlertDialog.Builder(context)
	           	 .setTitle(R.string.tip)
	           	 .setMessage(R.string.no_sdcard_tip)
	           	 .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
	   				@Override
	   				public void onClick(DialogInterface arg0, int arg1) {
	   					finish();
	   				}
	           	 }).show();
		 }
	}
	
	/**
	 * Without auto-login, MainActivity opens with no new session. An empty saved password plus a
	 * non-empty saved session ID reuses that session, with all four permission flags set to "0".
	 * Any other case sends a login with the saved name and password.
	 */
	public void autoLogin(){
		isAutoLogin = SettingSharedPrefs.getAutoLogin(context);
		Log.i("判断自动登录-----------------------isAutoLogin:"+isAutoLogin);
	    if(isAutoLogin){
	    	Constant.UserName = SettingSharedPrefs.getUserName(context);
	    	Constant.PassWord = SettingSharedPrefs.getPassWord(context);
	    	if((Constant.PassWord.length()==0)&&(SettingSharedPrefs.getSessionid(context).length()!=0)){
	    		Constant.SessionId = SettingSharedPrefs.getSessionid(context);
	    		
				Constant.CanDelete = "0";
				Constant.CanForbid= "0";
				Constant.CanLock= "0";
				Constant.CanCommend="0";	    		
	    		Constant.refresh_MessageData = true;
	    		Constant.refresh_UerInfoData = true;
	    		Constant.refresh_WeiboData = true;
	    		Constant.readmode = SettingSharedPrefs.getReadOp(context);
				go2Main();
	    	}else{
	    		cnoolLoginReq loginReq = new  cnoolLoginReq();
	            loginReq.setDeviceId(Constant.DeviceID);
	            loginReq.setApp_Id(Constant.App_Id);
	            Log.e("LoadingActivity userName:"+ Constant.UserName);
	            loginReq.setUsername(Constant.UserName);
	            loginReq.setPassword(Constant.PassWord);  
	            RequestCommand.INSTANCE.requestLogin(context, loginReq, loginHandler, true);   
	    	}
	    }else{
	    	go2Main();
	    }
	    
	    	
	}
	
	/**
	 * A failed login still opens MainActivity. On success, the session ID and the four permission
	 * flags come from the reply and the user is saved before leaving.
	 */
	private  Handler loginHandler  = new Handler(){
		  @Override
		  public void handleMessage(Message msg) {
			  if(msg.what==Constant.LOGIN){
					Command cmd = (Command)msg.obj;
					switch (cmd._isSuccess) {
					case Constant.FAILURE:
						Log.i("Loading AutoLogin Failed........");
						go2Main();
						break;
					case Constant.SUCCESS:
						cnoolLoginRes loginRes = (cnoolLoginRes)cmd._resData;
						Constant.SessionId = loginRes.getSessionId();
						
						Constant.CanDelete = loginRes.getCanDelete();
						Constant.CanForbid= loginRes.getCanForbid();
						Constant.CanLock= loginRes.getCanLock();
						Constant.CanCommend=loginRes.getCanCommend();
					    
						Constant.refresh_MessageData = true;
						Constant.refresh_UerInfoData = true;
						Constant.refresh_WeiboData = true;
						Constant.readmode = SettingSharedPrefs.getReadOp(context);
						saveuser();
						go2Main();
						break;
					default:
						break;
					}
				}
		  }     	   	    
	};
	
	/**
	 * Adds the user only when no record with this name exists, then writes the settings with each
	 * boolean preference as 1 or -1. An existing record is left untouched, and the database is
	 * closed in both cases.
	 */
	private void saveuser() {
		UserDataService userSettingdb = new UserDataService(context);
		//写入当前数据库
		if (userSettingdb.HaveUserbyName(Constant.UserName)) {
			Log.i("数据库中已有，不处理----------------");
		}else
		{
			Log.i("数据库中没有，添加----------------");
			userSettingdb.SaveUserSetting(Constant.UserName, Constant.PassWord,
					Constant.SessionId, SettingSharedPrefs.getAutoLogin(context));

			userSettingdb.UpdateUserSetting(Constant.UserName,
					Constant.PassWord, Constant.SessionId,
					Constant.readmode, SettingSharedPrefs.getLanguageOp(context)? 1:-1, 
					SettingSharedPrefs.getRingTone(context)? 1:-1,
					SettingSharedPrefs.getVibrate(context)? 1:-1,
					SettingSharedPrefs.getAutoLogin(context)? 1:-1,
					SettingSharedPrefs.getAutoSendUserPositiont(context)? 1:-1,
					0);
		}
		userSettingdb.closeDatabase();
		
	}
	
	/**
	 * The extras are added only when the fromService extra is present; finishing removes this
	 * screen from the back stack.
	 */
	private void go2Main(){
		Intent intent = new Intent(context,MainActivity.class);
		if(fromService!=null){
			intent.putExtra("goto","massage");
			intent.putExtra("SessionId", Constant.SessionId);
			intent.putExtra("canDelete", Constant.CanDelete);
			intent.putExtra("canForbid", Constant.CanForbid);
			intent.putExtra("canLock", Constant.CanLock);
			intent.putExtra("canCommend", Constant.CanCommend);
		}
		startActivity(intent);
		this.finish();
	}
}
