/*
 * SQLite helper for the app database. On first creation it makes the sience, major and user
 * tables, then seeds two sciences and five majors, each major pointing at its science through
 * sience_id. The manager classes read through query, which turns any id-then-name result into
 * Chanel rows.
 */
package com.allelix.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.allelix.bean.Chanel;

import java.util.ArrayList;
import java.util.List;

/**
 * Local database: sciences and majors (same ids as the server) and the chat contacts.
 */
public class SQLHelper extends SQLiteOpenHelper {

	public SQLHelper(Context context) {
		// Version 1 with an empty onUpgrade, so raising the version alone would leave the tables
		// and seed rows as they are.
		super(context, "intro.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE sience(id INTEGER PRIMARY KEY, name TEXT)");
		db.execSQL("CREATE TABLE major(id INTEGER PRIMARY KEY, name TEXT, sience_id INTEGER)");
		db.execSQL("CREATE TABLE user(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
		Object[][] siences = { { 1, "信息工程学院" }, { 2, "机电工程学院" } };
		for (Object[] row : siences) {
			db.execSQL("INSERT INTO sience(id, name) VALUES(?, ?)", row);
		}
		// The major ids encode their science: 11 to 13 belong to science 1, and 21 and 22 to
		// science 2.
		Object[][] majors = { { 11, "计算机科学与技术", 1 }, { 12, "软件工程", 1 }, { 13, "网络工程", 1 },
				{ 21, "机械设计制造及其自动化", 2 }, { 22, "电气工程及其自动化", 2 } };
		for (Object[] row : majors) {
			db.execSQL("INSERT INTO major(id, name, sience_id) VALUES(?, ?, ?)", row);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// rows of a "SELECT id, name ..." query
	List<Chanel> query(String sql, String... args) {
		List<Chanel> list = new ArrayList<Chanel>();
		// Columns are read by position, so the caller's SQL must select id first and name second;
		// an empty result gives an empty list.
		Cursor cursor = getReadableDatabase().rawQuery(sql, args);
		while (cursor.moveToNext()) {
			list.add(new Chanel(cursor.getInt(0), cursor.getString(1)));
		}
		cursor.close();
		return list;
	}
}
