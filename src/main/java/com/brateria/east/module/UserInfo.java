/*
 * Stores the signed-in user's id, credentials, session id and notification preferences in static
 * fields. Every UserInfo instance therefore reads and writes one shared set of values. The
 * instance setters and getters pass values straight through, and a value stays until it is
 * overwritten or the process ends.
 */
package com.brateria.east.module;

public class UserInfo{
	
	/** 用户ID */
	private static int USERID;
	
	/** 用户名 */
	private static String USERNAME;
	
	/** 用户密码 */
	private static String PASSWORD;
	
	/** 返回用户SESSIONID */
	private static String SESSIONID;
	
	/** 用户应急读书模式*/
	private static int ReadMode;
	
	/** 消息推送语言模式*/
	private static int LanguageMode;
	
	/** 接收消息声响 0:关闭 1:开启*/
	private static int SoundMode;
	
	/** 接收消息震动 0:关闭 1:开启*/
	private static int ShockMode;
	
	/** 微刊登录标志 0:未选择登录,1:已选择登录*/
	private static int SIGNIN;
	
	/** 是否自动登录 */
	private static int AUTOLOGIN;
	
	 /**
	  * USERID is static, so a value written through any instance is seen by all others.
	  */
	 public void setUserId(int userid) {
	    	USERID = userid;
	 }
	 
	 /**
	  * Returns 0 until setUserId is called, because that is the default for a static int.
	  */
	 public int getUserId(){
		 return USERID;
	 }
	    

	    public void setUserName(String username){
	    	USERNAME = username;
	    }
	    
	    
	    /**
	     * Returns null until setUserName is called on any instance.
	     */
	    public String getUserName(){
	        return USERNAME;
	    }
	    
	    
	    public void setPassWord(String password){
	    	PASSWORD = password;
	    }
	    
	    
	    public String getPassWord(){
	    	return PASSWORD;
	    }
	    
	    
	    public void setSessionid(String sessionid){
	    	SESSIONID = sessionid;
	    }
	    
	    
	    public String getSessionid(){
	    	return SESSIONID;
	    }
	    
	    public void setReadMode(int readmode){
	    	ReadMode = readmode;
	    }
	    
	    public int getReadMode(){
	    	return ReadMode;
	    }
	    
	    public void setLanguageMode(int languagemode){
	    	LanguageMode = languagemode;
	    }
	    
	    public int getLanguageMode(){
	    	return LanguageMode;
	    }
	    
	    /**
	     * This is the setter for SoundMode, but it has no set prefix, so callers must call
	     * SoundMode(int).
	     */
	    public void SoundMode(int soundmode){
	    	SoundMode = soundmode;
	    }
	    
	    public int getSoundMode(){
	    	return SoundMode;
	    }
	    
	    public void setShockMode(int shockmode){
	    	ShockMode = shockmode;
	    }
	    
	    public int getShockMode(){
	    	return ShockMode;
	    }
	    
	    // 设置微刊登录SIGNIN 0:未选择登录,1:已选择登录
	    public void setSIGNIN(int signin){
	    	// Only 0 and 1 are documented, but any int is stored unchanged.
	    	SIGNIN = signin;
	    }
	    
	    public int getSIGNIN(){
	    	return SIGNIN;
	    }
	    // 是否自动登录
	    public void setAUTOLOGIN(int autologin)
	    {
	    	AUTOLOGIN = autologin;
	    }
	    // 是否自动登录
	    public int getAUTOLOGIN(){
	    	return AUTOLOGIN;
	    }
}
