package com.allelix.model;

import android.database.sqlite.SQLiteDatabase;

import com.allelix.bean.Chanel;

import java.util.List;

/**
 * The chat contacts kept in the local user table (filled at login, emptied at logout).
 */
public class UserManager {
	private SQLHelper helper;

	private UserManager(SQLHelper helper) {
		this.helper = helper;
	}

	public static UserManager getManage(SQLHelper helper) {
		return new UserManager(helper);
	}

	public List<Chanel> getUserChannel() {
		return helper.query("SELECT id, name FROM user ORDER BY id");
	}

	public void deleteAllChannel() {
		helper.getWritableDatabase().delete("user", null, null);
	}

	// replaces the table's rows with these names
	public void saveUserChannel(String[] names) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete("user", null, null);
			for (String name : names) {
				db.execSQL("INSERT INTO user(name) VALUES(?)", new Object[] { name });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
