/*
 * Hosts five tabs (home, forum, messages, personal info, weibo) in a TabHost driven by a bottom
 * RadioGroup, and puts the last three behind a login check. switchActivity is the one place where
 * the current tab is set: it selects the tab, checks the matching radio button and refreshes the
 * unread badges. When SessionId is null, checklogin starts LoginActivity for a result, and
 * onActivityResult later opens the requested tab or the one kept in keephis. The "goto" and
 * "restart" extras are handled in both onCreate and onNewIntent. A broadcast receiver, registered
 * from onStart to onStop, refreshes the badges.
 */
package com.brateria.east.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.brateria.east.config.Constant;
import com.brateria.east.config.SettingSharedPrefs;
import com.brateria.east.service.CnoolService;
import com.brateria.east.util.Log;

import java.util.Locale;

public class MainActivity extends TabActivity {

    private Context context;

    /**
     * Index of the tab shown when the radio selection last changed. onActivityResult switches back
     * to it after a cancelled login.
     */
    public int keephis;

    DataReceiver dataReceiver;

    private RadioButton radio_button2;

    private RadioButton radio_button4;

    // 标签的名字
    public String TAB_HOME = "TabHome";

    public String TAB_FORUM = "TabForum";

    public String TAB_MESSAGE = "TabMessage";

    public String TAB_PERSON = "TabPerson";

    public String TAB_WEIBO = "TabWeibo";

    /**
     * Tabs are selected by these tag strings, which also serve as indicator labels. switchActivity
     * also uses the same index for mainbtGroup.getChildAt, so the tab order in init must match the
     * order of the radio buttons.
     */
    public TabHost mth;

    public RadioGroup mainbtGroup;

    public int checked = 0;

    /**
     * Tab index used when no "goto" extra is given. This class never changes it from 0.
     */
    public int location = 0;

    private String restart;

    private String gotoMassage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        StatService.setAppKey("YOUR_APP_KEY"); // appkey是下载SDK时系统分配的
        StatService.setAppChannel(this, "东方论坛", true); // 这里推荐采用应用名作为渠道名。
        StatService.setSessionTimeOut(30);
        StatService.setLogSenderDelayed(1);
        StatService.setOn(this, 1);
        StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1, false);

        Log.e("SessionID------>" + Constant.SessionId);
        // The locale is updated before setContentView, so the layout is inflated with the chosen
        // language's resources.
        setDefaultLanguage();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_tab);

        init();
        // 接收重启app请求
        restart = getIntent().getStringExtra("restart");
        // A restart request starts LoadingActivity and calls finish. finish does not return early,
        // so the service start and tab switch below still run in this call.
        if (restart != null) {

            Intent intent1 = new Intent(context, LoadingActivity.class);
            startActivity(intent1);
            finish();
        }

        startService();
        gotoMassage = getIntent().getStringExtra("goto");
        // gotoUserInfoActivity opens tab 3 and goToForumMain tab 1. Any other non-null value
        // copies the session and permission extras into Constant, sets hadMassage and opens tab 2.
        // If those extras are absent, SessionId becomes null and the message tab asks for login.
        if (gotoMassage != null) {
            if (gotoMassage.equals("gotoUserInfoActivity")) {
                switchActivity(3);

            } else if (gotoMassage.equals("goToForumMain")) {
                switchActivity(1);

            } else {
                Constant.SessionId = getIntent().getStringExtra("SessionId");
                Constant.CanDelete = getIntent().getStringExtra("canDelete");
                Constant.CanForbid = getIntent().getStringExtra("canForbid");
                Constant.CanLock = getIntent().getStringExtra("canLock");
                Constant.CanCommend = getIntent().getStringExtra("canCommend");
                Constant.hadMassage = true;
                switchActivity(2);

            }
        } else {
            Log.e("调用switchActivity(0)");
            switchActivity(location);

        }

    }

    // *****************************************************************************
    // 初始化TAB
    private void init() {

        // Tabs are added in index order 0 to 4, matching switchActivity cases and radio buttons
        // radio_button0 to radio_button4.
        mth = getTabHost();
        // 首页设置
        TabHost.TabSpec ts1 = mth.newTabSpec(TAB_HOME).setIndicator(TAB_HOME);
        ts1.setContent(new Intent(context, HomeActivity.class));
        mth.addTab(ts1);

        // 论坛设置
        TabHost.TabSpec ts2 = mth.newTabSpec(TAB_FORUM).setIndicator(TAB_FORUM);
        ts2.setContent(new Intent(context, ForumMainActivity.class));
        mth.addTab(ts2);

        // 消息设置
        TabHost.TabSpec ts3 = mth.newTabSpec(TAB_MESSAGE).setIndicator(TAB_MESSAGE);
        ts3.setContent(new Intent(context, MessageMainActivity.class));
        mth.addTab(ts3);

        // 我的设置
        TabHost.TabSpec ts4 = mth.newTabSpec(TAB_PERSON).setIndicator(TAB_PERSON);
        ts4.setContent(new Intent(context, UserInformationActivity.class));
        mth.addTab(ts4);

        // 微博
        TabHost.TabSpec ts5 = mth.newTabSpec(TAB_WEIBO).setIndicator(TAB_WEIBO);
        Intent intent = new Intent(context, WeiboMainActivity.class);
        // Only the weibo tab receives an extra, telling it that it was opened from here.
        intent.putExtra("from", "MainActivity");
        ts5.setContent(intent);
        mth.addTab(ts5);

        // 底部菜单
        mainbtGroup = (RadioGroup) this.findViewById(R.id.main_radio);
        mainbtGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // keephis is read before any switch, so it still holds the previously shown tab
                // when a login started from here is later cancelled.
                keephis = mth.getCurrentTab();
                Log.e("history button id :" + keephis);
                Log.e("select ID", "---------------" + checkedId);

                switch (checkedId) {
                case R.id.radio_button0:
                    switchActivity(0);
                    break;
                case R.id.radio_button1:
                    switchActivity(1);
                    break;
                case R.id.radio_button2:
                    switchActivity(2);
                    break;
                case R.id.radio_button3:
                    switchActivity(3);
                    break;
                case R.id.radio_button4:

                    switchActivity(4);
                    break;
                default:
                    break;

                }
            }
        });

    }

    // *****************************************************************************
    // 主页面标签通知和点击跳转

    public void switchActivity(int idx) {
        // For indexes 2 to 4 the tab changes only when checklogin finds a session. Otherwise
        // LoginActivity is started and the visible tab stays, although the radio button at idx is
        // still checked below.
        Log.e("index ----" + idx + "-------keephis ---" + keephis);
        switch (idx) {
        case 0:
            mth.setCurrentTabByTag(TAB_HOME);
            break;
        case 1:
            Log.w("跳到板块主页-----");
            mth.setCurrentTabByTag(TAB_FORUM);
            break;
        case 2:
            if (checklogin("message")) {
                mth.setCurrentTabByTag(TAB_MESSAGE);
            }
            break;
        case 3:
            if (checklogin("userInfo")) {
                mth.setCurrentTabByTag(TAB_PERSON);
            }
            break;
        case 4:
            if (checklogin("weiBo")) {
                mth.setCurrentTabByTag(TAB_WEIBO);
            }
            break;
        }

        ((RadioButton) mainbtGroup.getChildAt(idx)).setChecked(true);

        // Badges are refreshed after every tab switch, whether or not the tab changed.
        checkAndAddNew();
    }

    // *****************************************************************************
    // 登录的处理

    private boolean checklogin(String where) {
        // A null SessionId counts as logged out. LoginActivity is started with goto=where, false
        // is returned so the caller keeps the current tab, and the answer comes back in
        // onActivityResult under Constant.CodeOfLoginToMain.
        boolean bo = true;
        if (Constant.SessionId == null) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("goto", where);
            startActivityForResult(intent, Constant.CodeOfLoginToMain);
            bo = false;

        } else {
            bo = true;
        }

        return bo;

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only results for checklogin's request code and only RESULT_OK are handled.
        // LoginActivity's finish extra of userinfo, message, weiBo or cancel maps to tab 3, 2, 4
        // or keephis. Any other value, such as logined, changes no tab.
        if (requestCode == Constant.CodeOfLoginToMain) {
            switch (resultCode) {

            case Activity.RESULT_OK:

                Log.e("重新进入时，开启service-----------------");

                // Called again here because startService does nothing without a session, and a
                // successful login has just set SessionId. After cancel it is still null and
                // nothing starts.
                startService();

                String str = data.getExtras().getString("finish");
                if (str.equals("userinfo")) {
                    switchActivity(3);
                }
                else if (str.equals("message")) {
                    switchActivity(2);
                }
                else if (str.equals("weiBo")) {
                    switchActivity(4);
                }
                else if (str.equals("cancel")) {
                    // Example: on the home tab (keephis 0) the user taps messages, login is
                    // cancelled, and this call switches back to tab 0.
                    switchActivity(keephis);
                }

                break;

            default:
                break;
            }
        }
    }

    // *****************************************************************************
    // 开启后台service
    protected void startService() {
        Log.e("Start the Service of 私信提醒");
        // Without a session no service is started.
        if (Constant.SessionId != null) {
            context.startService(new Intent(context, CnoolService.class));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 此方法必须要，否则再次接收的intent还是上次的
        setIntent(intent);

        context = this;
        // Same "goto" handling as onCreate, applied to the new intent. Here the restart check runs
        // after the tab switch instead of before it.
        gotoMassage = getIntent().getStringExtra("goto");
        if (gotoMassage != null) {
            if (gotoMassage.equals("gotoUserInfoActivity")) {
                switchActivity(3);

            } else if (gotoMassage.equals("goToForumMain")) {
                switchActivity(1);

            } else {
                Constant.SessionId = getIntent().getStringExtra("SessionId");
                Constant.CanDelete = getIntent().getStringExtra("canDelete");
                Constant.CanForbid = getIntent().getStringExtra("canForbid");
                Constant.CanLock = getIntent().getStringExtra("canLock");
                Constant.CanCommend = getIntent().getStringExtra("canCommend");
                Constant.hadMassage = true;
                switchActivity(2);

            }
        } else {
            Log.e("调用switchActivity(0)");
            switchActivity(location);
        }

        Log.e("重新进入时，开启service-----------------onNewIntent");

        // 接收重启app请求
        restart = getIntent().getStringExtra("restart");
        if (restart != null) {

            Intent intent1 = new Intent(context, LoadingActivity.class);
            startActivity(intent1);
            finish();
        }
        startService();
    }

    // *****************************************************************************
    // App语言设置
    private void setDefaultLanguage() {
        Configuration config = new Configuration();
        boolean gate = SettingSharedPrefs.getLanguageOp(context);
        // A true language preference selects traditional Chinese and false selects simplified
        // Chinese. The change is applied to the app's resources, not to the whole system.
        if (gate) {
            config.locale = Locale.TRADITIONAL_CHINESE;

        } else {
            config.locale = Locale.SIMPLIFIED_CHINESE;
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        getResources().updateConfiguration(config, dm);
    }

    // *****************************************************************************
    // 未读消息图标增加
    private void checkAndAddNew() {
        // The message button shows the new icon when any of the three stored counts is a string
        // other than "0". The weibo button depends only on the post-all count.
        if (SettingSharedPrefs.getMassageCount(context).equals("0")
                && SettingSharedPrefs.getPostAtMeCount(context).equals("0")
                && SettingSharedPrefs.getCommentsCount(context).equals("0")) {

            radio_button2 = (RadioButton) this.findViewById(R.id.radio_button2);
            radio_button2.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_2_n),
                    null, null);

        } else {

            radio_button2 = (RadioButton) this.findViewById(R.id.radio_button2);
            radio_button2.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.new_icon), null, null);
        }

        if (!SettingSharedPrefs.getPostAllCount(context).equals("0")) {

            radio_button4 = (RadioButton) this.findViewById(R.id.radio_button4);
            radio_button4.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.icon_5_n_new), null, null);

        } else {

            radio_button4 = (RadioButton) this.findViewById(R.id.radio_button4);
            radio_button4.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.icon_5_n), null, null);
        }

    }

    /**
     * Each "newNotice" broadcast re-reads the stored counts through checkAndAddNew. Any exception
     * is logged and not rethrown, so a broadcast without extras leaves the badges unchanged.
     */
    private class DataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                intent.getExtras().getBoolean("ifnew", false);
                checkAndAddNew();
            } catch (Exception ex) {
                Log.i("test", ex.toString());
            }
        }
    }

    @Override
    protected void onStart() {

        // A new receiver is created and registered on every start and unregistered in onStop, so
        // badges update from broadcasts only while the activity is visible.
        dataReceiver = new DataReceiver();
        IntentFilter filter = new IntentFilter();

        filter.addAction("newNotice");
        registerReceiver(dataReceiver, filter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(dataReceiver);
        super.onStop();
    }

}
