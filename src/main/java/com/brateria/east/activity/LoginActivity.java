/*
 * Shows a login form, sends the entered name and password through RequestCommand, and reacts to
 * the reply in loginHandler. On success it stores the session id and the permission values in
 * Constant and saves the credentials. It then either returns a result to the caller or starts
 * another activity. The "goto" extra read in onCreate decides both how the form is prefilled and
 * where chooseToGo sends the user after login. idInput, passwordInput and autologin are set on the
 * UI before the request and read later by saveuser and goaddNew.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.brateria.east.config.Constant;
import com.brateria.east.config.SettingSharedPrefs;
import com.brateria.east.controller.RequestCommand;
import com.brateria.east.data.vo.cnoolLoginReq;
import com.brateria.east.data.vo.cnoolLoginRes;
import com.brateria.east.db.UserDataService;
import com.brateria.east.module.Command;
import com.brateria.east.util.ErrorHintUtil;
import com.brateria.east.util.Log;
import com.brateria.east.widget.SlipButton;

public class LoginActivity extends Activity {
    private Context context;
    private EditText identification;
    private EditText password;
    private UserDataService userSettingdb;

    /**
     * Value of the "goto" extra. It is null when the caller gave none, in which case chooseToGo
     * takes its default branch and returns finish=logined.
     */
    private String from;

    /**
     * Starts true. init overwrites it from saved preferences unless opened with "addNew", and the
     * slip button toggles it. saveuser writes it to preferences, then uses it to decide whether to
     * keep or delete the database row.
     */
    private boolean autologin = true;
    /**
     * Both inputs are captured when the login button is pressed, so saveuser and goaddNew use
     * exactly the text that was sent, even if the fields change while the reply is pending.
     */
    private String idInput;
    private String passwordInput;
    private RelativeLayout regist;

    /**
     * True until the first change of the name field, so the password is cleared only on that first
     * change.
     */
    private boolean nochange = true;

    // http请求线程执行完毕后的通知处理
    private Handler loginHandler = new Handler() {
        public void handleMessage(Message msg) {
            // UI表示请求完毕，可以更新UI内容
            if (msg.what == Constant.LOGIN) {
                Command cmd = (Command) msg.obj;
                switch (cmd._isSuccess) {
                case Constant.SUCCESS:// 请求成功
                    /*
                     * 信息分别提出整理，保存到Constant和setting文件中
                     */
                    {
                        Log.i("Login Success........");
                        // On success _resData is cast to cnoolLoginRes, so a reply of another type
                        // would throw ClassCastException here.
                        cnoolLoginRes loginRes = (cnoolLoginRes) cmd._resData;
                        // These static fields are read elsewhere. MainActivity.checklogin treats
                        // any non-null SessionId as logged in.
                        Constant.SessionId = loginRes.getSessionId();
                        Constant.CanDelete = loginRes.getCanDelete();
                        Constant.CanForbid = loginRes.getCanForbid();
                        Constant.CanLock = loginRes.getCanLock();
                        Constant.CanCommend = loginRes.getCanCommend();

                        // All three refresh flags are set to true on every successful login, as
                        // goRestart also does.
                        Constant.refresh_MessageData =true;
                        Constant.refresh_UerInfoData =true;
                        Constant.refresh_WeiboData =true;
                        // saveuser must run before chooseToGo. goaddNew reads back the auto-login
                        // preference that saveuser has just written, and every branch of
                        // chooseToGo finishes this activity.
                        saveuser();

                        // 可以跳转到任意页面
                        chooseToGo();

                    }
                    break;
                case Constant.FAILURE:// 请求失败
                    Log.i("Login Failed........");
                    // errMsg stays empty when the reply carried no data. In that case
                    // ErrorHintUtil gets the state code and an empty string.
                    String errMsg = "";
                    if (cmd._resData != null) {
                        // 带有服务器返回的错误信息，可以显示出来
                        errMsg = cmd._resData.toString();
                    }
                    ErrorHintUtil.showErroMsg(context, cmd._stateCode, errMsg);
                    break;
                default:
                    // 没有此行为
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login2);
        context = this;
        // Read before init, because init uses it to decide whether to prefill the saved
        // credentials and whether to load the saved auto-login choice.
        from = getIntent().getStringExtra("goto");

        init();
    }

    // *****************************************************************************
    // 页面及控件的初始化
    private void init() {

        identification = (EditText) this.findViewById(R.id.identificationInput);
        password = (EditText) this.findViewById(R.id.passwordInput);
        identification.setText("");
        password.setText("");
        // When auto-login was saved as on, the saved name and password are put into the fields.
        // The "addNew" check below may clear them again.
        if (SettingSharedPrefs.getAutoLogin(context)) {
            identification.setText(SettingSharedPrefs.getUserName(context));
            password.setText(SettingSharedPrefs.getPassWord(context));

        }

        // Entry with "addNew" always starts with empty fields and leaves autologin at its default
        // true. A new account is therefore remembered unless the switch is turned off.
        if (from != null && from.equals("addNew")) {
            identification.setText("");
            password.setText("");

        } else {
            autologin = SettingSharedPrefs.getAutoLogin(context);
        }
        // 对用户名框进行管理
        identification.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if (nochange) {
                    password.setText("");
                    nochange = false;
                }
            }
        });
        // 登录按钮
        Button ok = (Button) this.findViewById(R.id.sure);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 获取值
                idInput = identification.getText().toString();
                passwordInput = password.getText().toString();
                // The name is checked before the password, so with both empty only the name
                // warning shows. Text made only of spaces is not equal to "" and is sent as is.
                if (idInput.equals("")) {
                    AlertDialog dlg = new AlertDialog.Builder(LoginActivity.this)
                            .setTitle(getString(R.string.title_dialog)).setMessage(R.string.loginIDWarning)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                }
                            }).create();
                    dlg.show();
                } else if (passwordInput.equals("")) {
                    AlertDialog dlg = new AlertDialog.Builder(LoginActivity.this)
                            .setTitle(getString(R.string.title_dialog)).setMessage(R.string.loginPasswordWarning)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {

                                }
                            }).create();
                    dlg.show();
                } else {

                    // The request carries the app id and device id from Constant along with the
                    // typed credentials. The reply arrives later in loginHandler, and the activity
                    // stays open until then.
                    cnoolLoginReq loginReq = new cnoolLoginReq();
                    loginReq.setApp_Id(Constant.App_Id);
                    loginReq.setUsername(idInput);
                    loginReq.setPassword(passwordInput);
                    loginReq.setDeviceId(Constant.DeviceID);
                    RequestCommand.INSTANCE.requestLogin(context, loginReq, loginHandler, false);
                }
            }
        });

        // 取消按钮
        Button cancel = (Button) this.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel returns RESULT_OK with finish=cancel rather than RESULT_CANCELED.
                // MainActivity.onActivityResult acts only on RESULT_OK and maps "cancel" back to
                // the previously shown tab.
                Intent intent = new Intent();
                intent.putExtra("finish", "cancel");
                LoginActivity.this.setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        // 第三方登录按钮的响应
        // QQ
        RelativeLayout qqlogin = (RelativeLayout) this.findViewById(R.id.regist_qq);
        qqlogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The QQ and weibo buttons each start their own activity and finish this one
                // without setting a result. A caller waiting in onActivityResult therefore
                // receives RESULT_CANCELED.
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, qqloginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // 微博
        RelativeLayout weibologin = (RelativeLayout) this.findViewById(R.id.regist_weibo);
        weibologin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, weibologinActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // 自动登录开关的响应
        SlipButton autoLoginBtn = (SlipButton) findViewById(R.id.slipBtn2);
        // Only updates the field. The choice is persisted by saveuser after a successful login.
        autoLoginBtn.SetOnChangedListener(new SlipButton.SlipButtonChangeListener() {
            @Override
            public void OnChanged(boolean CheckState) {
                Log.i("处理按键事件........");
                if (CheckState) {
                    autologin = true;

                } else {
                    autologin = false;
                }
            }
        });

        // default settings
        autoLoginBtn.SetHistoryChosen(autologin);
        // Redraws the switch after its initial state has been set from autologin.
        autoLoginBtn.postInvalidate();

        // 注册界面跳转

        regist = (RelativeLayout) this.findViewById(R.id.regist_bg);
        regist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Registration opens WebActivity with mode 0 without finishing, so the login form
                // is still there when that screen closes.
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("mode", 0);
                startActivity(intent);
            }
        });

    }

    // *****************************************************************************
    // 页面跳转的处理
    private void chooseToGo() {
        // Maps "goto" to its exit. userInfo and SettingMainActivity both return finish=userinfo,
        // message and weiBo return their own names, posttopic opens PostTopicActivity and restart
        // reopens MainActivity. addNew returns the credentials, and any other value, including
        // null, returns finish=logined.
        Log.i("chooseToGo:" + from);
        if (from != null && from.equals("userInfo")) {
            goUserInfo();
        } else if (from != null && from.equals("message")) {
            goMessage();
        } else if (from != null && from.equals("weiBo")) {
            goWeiBo();
        } else if (from != null && from.equals("posttopic")) {
            goPostTopic();

        } else if (from != null && from.equals("restart")) {

            goRestart();

        } else if (from != null && from.equals("addNew")) {

            goaddNew();

        } else if (from != null && from.equals("SettingMainActivity")) {

            goUserInfo();

        } 
        else {
            Log.i("没有from参数");
            Intent intent = new Intent();
            intent.putExtra("finish", "logined");
            LoginActivity.this.setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Hands the just-used credentials back to the caller as extras. autoLogin is read from
     * preferences, where saveuser stored the switch state just before.
     */
    private void goaddNew() {

        Intent intent = new Intent();
        intent.putExtra("addNew", "addNew");
        intent.putExtra("username", idInput);
        intent.putExtra("password", passwordInput);
        intent.putExtra("autoLogin", SettingSharedPrefs.getAutoLogin(context));
        LoginActivity.this.setResult(Activity.RESULT_OK, intent);
        finish();

    }

    private void goHome() {
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * SessionId is set back to null right after a successful login, so MainActivity sees no
     * session. Its checklogin will then start login again for the message, user and weibo tabs.
     */
    private void goRestart() {
        Constant.SessionId = null;
        
        Constant.refresh_MessageData =true;
        Constant.refresh_UerInfoData =true;
        Constant.refresh_WeiboData =true;
        
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void goPostTopic() {
        Log.i("登录完成去发送帖子---------");
        Intent intent = new Intent(context, PostTopicActivity.class);
        startActivity(intent);
        finish();
    }

    //消息主页
    private void goMessage() {
        Log.i("登录完成去消息---------");
        Intent intent = new Intent();
        intent.putExtra("finish", "message");
        LoginActivity.this.setResult(Activity.RESULT_OK, intent);
        finish();
    }
    
    //微博主页
    private void goWeiBo() {
        Log.i("登录完成去微博---------");
        Intent intent = new Intent();
        intent.putExtra("finish", "weiBo");
        LoginActivity.this.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    //个人信息
    private void goUserInfo() {
        Log.i("登录完成去用户信息---------");

        Intent intent = new Intent();
        intent.putExtra("finish", "userinfo");
        LoginActivity.this.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    //保存用户信息至数据库和设置文件
    private void saveuser() {
        // Name and password go to Constant and to preferences on every successful login, whatever
        // the switch says. Only the database row depends on auto-login.
        Log.i("保存用户名和密码------------------------------------");
        Constant.UserName = idInput;
        Constant.PassWord = passwordInput;
        String sessionidset = Constant.SessionId;

        SettingSharedPrefs.setUserName(context, idInput);
        SettingSharedPrefs.setPassWord(context, passwordInput);
        SettingSharedPrefs.setAutoLogin(context, autologin);

        // A UserDataService is created on each call and closed at the end of this method.
        userSettingdb = new UserDataService(context);

        // Reads back the value just stored from autologin, so this branch follows the switch.
        if (SettingSharedPrefs.getAutoLogin(context)) {
            if (userSettingdb.HaveUserbyName((idInput))) {
                Log.i("数据库中已有，更新----------------");
                // The auto-login argument always evaluates to 1 here, because this branch is
                // entered only when the preference is true.
                userSettingdb.UpdateUserSetting(idInput, passwordInput, sessionidset, 0, 0, 0, 0,
                        SettingSharedPrefs.getAutoLogin(context) ? 1 : (-1), 0, 0);
            } else {
                Log.i("数据库中没有，添加----------------");
                userSettingdb.SaveUserSetting(idInput, passwordInput, sessionidset,
                        SettingSharedPrefs.getAutoLogin(context));
                Log.i("----------------" + userSettingdb.GetUserSettingList());
            }

        } else {
            // With auto-login off, any stored row for this name is deleted, so the database keeps
            // only remembered accounts.
            if (userSettingdb.HaveUserbyName(idInput)) {
                userSettingdb.DelUserbyname(idInput);
            }
        }

        userSettingdb.closeDatabase();
    }

    @Override
    public void onBackPressed() {
        // Back does the same as the cancel button: it returns RESULT_OK with finish=cancel, so
        // MainActivity restores the previous tab.
        Intent intent = new Intent();
        intent.putExtra("finish", "cancel");
        LoginActivity.this.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
