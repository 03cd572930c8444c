/*
 * Writes favorite topic IDs to tb_favorite. Each call opens the writable database and closes it
 * right after, so no connection is held between calls.
 */
package com.brateria.east.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseService {
	private DatabaseHelper databaseHelper;

	public DatabaseService(Context context){
		databaseHelper = new DatabaseHelper(context);
	}
	public void closeDatabase() {
		databaseHelper.getWritableDatabase().close();
	}
	/**
	 * 添加收藏的帖子到tb_favorite表中
	 * 
	 */
	public void collectTopic(String topicID){
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		// topic_id has no unique constraint, so collecting an ID twice adds two rows, and
		// cancleTopic removes all of them at once.
		db.execSQL("insert into tb_favorite(topic_id)" +
						" values(?)",
				new String[]{topicID});
		closeDatabase();
	}

	/**
	 * 删除收藏的帖子
	 * 
	 */
	public void cancleTopic(String topicID){
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		db.delete("tb_favorite", "topic_id=?", new String[]{topicID});
		closeDatabase();
	}
}
