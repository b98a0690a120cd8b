/*
 * Sets up process-wide state at start: a static handle to itself, the local database helper, the
 * chat SDK, and a listener that reopens the login screen when the chat connection reports a
 * conflict. The user's profile fields are stored as strings in one private SharedPreferences file.
 * Every static getter and setter goes through instance, so none of them work before onCreate has
 * run.
 */
package com.allelix.app;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.allelix.act.Act_Login;
import com.allelix.constant.ConstantString;
import com.allelix.model.SQLHelper;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

/**
 * Application: keeps the signed-in user in SharedPreferences and owns the local database.
 */
public class MyApp extends Application {
	/**
	 * The keys are stored as plain strings, so renaming one makes values saved under the old name
	 * unreadable.
	 */
	private static final String PREFS = "user_info";
	private static final String NAME = "name", PWD = "pwd", EMAIL = "email", MM = "mm", PHONE = "phone",
			QQ = "qq", ID = "id", SIENCE = "sience", MAJOR = "major";

	private static MyApp instance;
	private SQLHelper sqlHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come first, because the static preference helpers and the disconnect callback both
		// read instance.
		instance = this;
		sqlHelper = new SQLHelper(this);
		EMChat.getInstance().init(this);
		EMChatManager.getInstance().addConnectionListener(new EMConnectionListener() {

			@Override
			public void onDisconnected(int error) {
				// Only the CONFLICT code reopens the login screen; any other disconnect code is
				// ignored here.
				if (error == EMConnectionListener.CONFLICT) {
					// called on a worker thread: open the login screen from the main thread
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							Bundle bundle = new Bundle();
							// The state "0" is carried inside a nested Bundle stored under
							// LOGIN_STATE. The receiver therefore has to read that extra as a
							// Bundle, not as a String.
							bundle.putString(ConstantString.LOGIN_STATE, "0");
							// FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the
							// Application context rather than from an activity.
							startActivity(new Intent(instance, Act_Login.class)
									.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
									.putExtra(ConstantString.LOGIN_STATE, bundle));
						}
					});
				}
			}
		});
	}

	public static MyApp getInstance() {
		return instance;
	}

	public SQLHelper getSQLHelper() {
		return sqlHelper;
	}

	// unset values read ""
	private static String get(String key) {
		return instance.getSharedPreferences(PREFS, MODE_PRIVATE).getString(key, "");
	}

	private static void set(String key, String value) {
		// commit() writes synchronously, so a value read right after set is already stored.
		instance.getSharedPreferences(PREFS, MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static void SetUserNameAndPwd(String name, String pwd) {
		set(NAME, name);
		set(PWD, pwd);
	}

	public static String GetUserName() { return get(NAME); }

	public static void SetUserEmail(String email) { set(EMAIL, email); }

	public static String GetUserEmail() { return get(EMAIL); }

	public static void SetUserMM(String mm) { set(MM, mm); }

	public static String GetUserMM() { return get(MM); }

	public static void SetUserPhone(String phone) { set(PHONE, phone); }

	public static String GetUserPhone() { return get(PHONE); }

	public static void SetUserQQ(String qq) { set(QQ, qq); }

	public static String GetUserQQ() { return get(QQ); }

	public static void SetUserID(String id) { set(ID, id); }

	public static String GetUserID() { return get(ID); }

	public static void SetUserSience(String sienceId) { set(SIENCE, sienceId); }

	public static String GetUserSience() { return get(SIENCE); }

	public static void SetUserMajor(String majorId) { set(MAJOR, majorId); }

	public static String GetUserMajor() { return get(MAJOR); }

	/**
	 * Removes every key in the file, so each getter afterwards returns an empty string.
	 */
	public static void ClearUserInfo() {
		instance.getSharedPreferences(PREFS, MODE_PRIVATE).edit().clear().commit();
	}
}
