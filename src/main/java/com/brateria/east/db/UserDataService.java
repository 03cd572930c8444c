/*
 * Reads and writes the user_info table through one database handle that the constructor opens and
 * that stays open until closeDatabase. Rows are matched by username, which has no unique
 * constraint, so lookups take the first match while updates and deletes hit every matching row.
 * Reads map columns by position into UserSetting objects. UpdateUserSetting first checks that the
 * name exists, then loads the current row so that any mode passed as 0 keeps its stored value.
 */
package com.brateria.east.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.brateria.east.module.UserSetting;
import com.brateria.east.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UserDataService {//用户数据管理服务类
    private SQLiteDatabase db;
    private DatabaseHelper databaseHelper;

    public UserDataService(Context context) {
        this.databaseHelper = new DatabaseHelper(context);
        // If opening for writing throws SQLiteException, a readable handle is tried instead, so
        // the query methods can still run.
        try {
            db = databaseHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            db = databaseHelper.getReadableDatabase();
        }
    }

    /**
     * Closes both the shared handle and the helper; every method here goes through db, so the
     * object is done after this call.
     */
    public void closeDatabase() {//关闭数据库
        db.close();
        databaseHelper.close();
    }

    // 查询所有用户的设置
    public List<UserSetting> GetUserSettingList() {
        int _id;//用户id
        String username;//用户名
        String userpwd;//密码
        String sessionid;//会话id
        int readmode;//阅读模式
        int languagemode;//语言模式
        int soundmode;//声音模式
        int shockmode;//震动模式
        int AUTOLOGIN;//是否自动登录
        int AllowFindMe; //是否允许找到我
        int AutoSendFlag;//自动发送标志

        List<UserSetting> userList = new ArrayList<UserSetting>();//用户信息实体列表
        // A null column list returns every column in table order, which is what lines up indexes 0
        // to 10 below with _id through autosendflag. An empty table gives an empty list.
        Cursor cursor = db.query("user_info", null, null, null, null, null, null);
        while (cursor.moveToNext()) {//游标下移，如果下一位没有数据，返回false
            UserSetting user = new UserSetting();
            _id = cursor.getInt(0);//cursor.getInt(0)表示获得cursor查询到的数据中第一个字段的值
            username = cursor.getString(1);//cursor.getString(1)表示获得cursor查询到的数据中第二个字段的值
            userpwd = cursor.getString(2);//cursor.getString(2)表示获得cursor查询到的数据中第三个字段的值
            sessionid = cursor.getString(3);//cursor.getString(3)表示获得cursor查询到的数据中第四个字段的值
            readmode = cursor.getInt(4);//cursor.getInt(4)表示获得cursor查询到的数据中第五个字段的值
            languagemode = cursor.getInt(5);//cursor.getInt(5)表示获得cursor查询到的数据中第六个字段的值
            soundmode = cursor.getInt(6);//cursor.getInt(6)表示获得cursor查询到的数据中第七个字段的值
            shockmode = cursor.getInt(7);//cursor.getInt(7)表示获得cursor查询到的数据中第八个字段的值
            AUTOLOGIN = cursor.getInt(8);//cursor.getInt(8)表示获得cursor查询到的数据中第九个字段的值
            AllowFindMe = cursor.getInt(9);//cursor.getInt(9)表示获得cursor查询到的数据中第十个字段的值
            AutoSendFlag = cursor.getInt(10);//cursor.getInt(10)表示获得cursor查询到的数据中第十一个字段的值
            //调用后UserSetting类的属性方法
            user.setUserId(_id);
            user.setUserName(username);
            user.setPassWord(userpwd);
            user.setSessionid(sessionid);
            user.setReadMode(readmode);
            user.setLanguageMode(languagemode);
            user.setSoundMode(soundmode);
            user.setShockMode(shockmode);
            user.setAUTOLOGIN(AUTOLOGIN);
            user.setAllowFindMe(AllowFindMe);
            user.setAutoSendFlag(AutoSendFlag);
            userList.add(user);//添加到用户信息实体列表中
        }
        cursor.close();
        return userList;
    }

    // 查询用户名是否存在
    public Boolean HaveUserbyName(String uname) {
        Boolean have = false;
        // Selecting only username is enough, because the answer is just whether moveToFirst finds
        // a row.
        Cursor cursor = db.query("user_info", new String[]{"username"}, "username=?",
                new String[]{uname}, null, null, null);
        have = cursor.moveToFirst();
        cursor.close();
        return have;
    }

    // 根据用户名获取用户的信息实体:用户名、密码、会话id、阅读模式、语言模式、声音模式、震动模式、自动登录、是否允许找到我、自动发送标志
    public UserSetting getUserbyName(String uname) {
        UserSetting user = null;
        Boolean have = false;
        int _id;//用户id
        String username;//用户名
        String userpwd;//密码
        String sessionid;//会话id
        int readmode;//阅读模式
        int languagemode;//语言模式
        int soundmode;//声音模式
        int shockmode;//震动模式
        int AUTOLOGIN;//是否自动登录
        int AllowFindMe;//是否允许找到我
        int AutoSendFlag;//自动发送标志
        Cursor cursor = db.query("user_info", null, "username=?", new String[]{uname}, null, null, null);
        // If the name occurs more than once, only the first matching row is read.
        have = cursor.moveToFirst();
        Log.e(have.toString());
        // A new UserSetting is returned even when no row matches, with none of its setters called,
        // so the result is never null; use HaveUserbyName to test whether the user exists.
        user = new UserSetting();
        if (have) {
            _id = cursor.getInt(0);
            username = cursor.getString(1);
            userpwd = cursor.getString(2);
            sessionid = cursor.getString(3);
            readmode = cursor.getInt(4);
            languagemode = cursor.getInt(5);
            soundmode = cursor.getInt(6);
            shockmode = cursor.getInt(7);
            AUTOLOGIN = cursor.getInt(8);
            AllowFindMe = cursor.getInt(9);
            AutoSendFlag = cursor.getInt(10);
            user.setUserId(_id);
            user.setUserName(username);
            user.setPassWord(userpwd);
            user.setSessionid(sessionid);
            user.setReadMode(readmode);
            user.setLanguageMode(languagemode);
            user.setSoundMode(soundmode);
            user.setShockMode(shockmode);
            user.setAUTOLOGIN(AUTOLOGIN);
            user.setAllowFindMe(AllowFindMe);
            user.setAutoSendFlag(AutoSendFlag);
        }
        cursor.close();
        return user;
    }

    // 更新用户设置
    public int UpdateUserSetting(String uname, String upwd, String usessionid,
                                 int iReadMode, int iLanguageMode, int iSoundMode, int iShockMode
            , int iAutoLogin, int iAllowFindMe, int iAutoSendFlag) {
        // Returns -1 when no row has this name. Otherwise it returns the number of rows changed,
        // which can exceed one if the name is duplicated.
        int num = -1;//-1表示用户不存在
        if (HaveUserbyName(uname)) {
            ContentValues cv = new ContentValues();//创建存储数据的容器
            // Loaded only to supply the stored values for modes passed as 0.
            UserSetting user = getUserbyName(uname);
            // Name, password and session ID have no keep-current case and are always written as
            // passed.
            cv.put("username", uname);//将数据放入contentvalues中
            cv.put("userpwd", upwd);
            cv.put("sessionid", usessionid);
            // A 0 argument keeps the stored value. With a stored readmode of 3, passing 0 writes 3
            // again and passing -1 writes -1, so no mode can be set to 0 here.
            if (iReadMode == 0) {
                cv.put("readmode", user.getReadMode());
            } else {
                cv.put("readmode", iReadMode);
            }
            if (iLanguageMode == 0) {
                cv.put("languagemode", user.getLanguageMode());
            } else {
                cv.put("languagemode", iLanguageMode);
            }
            if (iSoundMode == 0) {
                cv.put("soundmode", user.getSoundMode());
            } else {
                cv.put("soundmode", iSoundMode);
            }
            if (iShockMode == 0) {
                cv.put("shockmode", user.getShockMode());
            } else {
                cv.put("shockmode", iShockMode);
            }
            if (iAutoLogin == 0) {
                cv.put("autologin", user.getAUTOLOGIN());
            } else {
                cv.put("autologin", iAutoLogin);
            }
            if (iAllowFindMe == 0) {
                cv.put("allowfindme", user.getAllowFindMe());
            } else {
                cv.put("allowfindme", iAllowFindMe);
            }
            if (iAutoSendFlag == 0) {
                cv.put("autosendflag", user.getAutoSendFlag());
            } else {
                cv.put("autosendflag", iAutoSendFlag);
            }
            num = db.update("user_info", cv, "username=?", new String[]{uname});
            Log.i(num + "");
        }
        return num;
    }

    // 保存用户设置
    public Long SaveUserSetting(String uname, String upwd, String usessionid, boolean AUTOLOGIN) {
        // Inserts a new row without checking for an existing name, so calling this for a saved
        // user creates a duplicate row.
        ContentValues cv = new ContentValues();
        cv.put("username", uname);
        cv.put("userpwd", upwd);
        cv.put("sessionid", usessionid);
        // Every NOT NULL column gets a value, and these defaults are nonzero, so they stay
        // distinct from the 0 that UpdateUserSetting treats as keep.
        cv.put("readmode", 3);
        cv.put("languagemode", -1);
        cv.put("soundmode", -1);
        cv.put("shockmode", -1);
        // True is stored as 1 and false as -1.
        if (AUTOLOGIN) {
            cv.put("autologin", 1);
        } else {
            cv.put("autologin", -1);
        }
        cv.put("allowfindme", 1);
        cv.put("autosendflag", -1);
        // insert returns the new row ID, or -1 if the insert failed.
        Long uid = db.insert("user_info", "_id", cv);
        Log.e("SaveUserInfo", uid + "");
        return uid;
    }

    // 删除用户设置
    public int DelUserSetting(UserSetting user) {
        // Matches on the user's name only, not its ID, and deletes every row with that name,
        // returning how many rows were removed; user must not be null.
        int id = db.delete("user_info", "username = ?", new String[]{user.getUserName()});
        Log.e("DelUserInfo", id + "");
        return id;
    }

    /**
     * Runs the same delete keyed by a plain name, and returns 0 when nothing matched.
     */
    public int DelUserbyname(String uname) {
        int id = db.delete("user_info", "username = ?", new String[]{uname});
        Log.e("DelUserInfo", id + "");
        return id;
    }
}
