/*
 * Creates and versions the app's SQLite file through SQLiteOpenHelper. The framework calls
 * onCreate when the file is first opened and onUpgrade when the stored version is lower than the
 * version constant.
 */
package com.brateria.east.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

//创建SQLite数据库
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String database = "cnoolDB.db";//数据库名为cnoolDB.db
	private static final int version = 1;//数据库版本号为1

	public DatabaseHelper(Context context) {
		super(context, database, null, version);
	}

	//若数据库不存在则创建表
	public void onCreate(SQLiteDatabase db) {
		// UserDataService reads rows by index 0 to 10 in exactly the column order below, so
		// reordering columns would shift those reads.
		Log.i("TAG", "--------------------create");
		//若user_info表不存在，则创建user_info表,存储用户信息
		db.execSQL("create table if not exists user_info (_id integer primary key autoincrement,"
				+ "username text not null,userpwd text not null,sessionid text not null,"
				+ "readmode integer not null,languagemode integer not null,soundmode integer not null,"
				+ "shockmode integer not null,autologin integer not null," +
				"allowfindme integer not null,autosendflag integer not null);");
		//若tb_favorite表不存在，则创建tb_favorite表，存放收藏的帖子ID
		db.execSQL("create table if not exists tb_favorite (_id integer primary key autoincrement, topic_id text not null);");
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("TAG", "--------------------onUpgrade");
		// An upgrade drops both tables and rebuilds them, so every saved user and every favorite
		// is lost whenever the version rises.
		db.execSQL("DROP TABLE IF EXISTS tb_favorite");
		db.execSQL("DROP TABLE IF EXISTS user_info");
		onCreate(db);
	}
}
