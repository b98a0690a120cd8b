/*
 * Reaches Act_MyInfo the way a user does: log in, open the main screen, switch to the My tab and
 * click the detail row, then build the screen from the intent that row started. Edits and science
 * or major changes go to the test server. Results are checked in three places: the screen text
 * after a pause and resume, MyApp's stored values, and the server's own record fetched by user().
 * The logout and stopped-server tests cover the remaining paths.
 */
package com.allelix.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.allelix.AppTestBase;
import com.allelix.app.MyApp;
import com.allelix.constant.ConstantString;
import com.allelix.intro.R;
import com.allelix.model.UserManager;
import com.easemob.chat.EMChat;

import java.net.URL;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My info, editing it, changing science or major, logout. */
public class MyInfoTest extends AppTestBase {
	/**
	 * main and my are kept so the logout test can hand Act_My its result and then check that main
	 * finishes.
	 */
	private Act_Main main;
	private Act_My my;
	/**
	 * This is the intent the detail row started. receiveResult needs this same intent to route the
	 * logout result back to my.
	 */
	private Intent request;
	/**
	 * The controller is kept so tests can pause and resume the screen, which makes it show changed
	 * values.
	 */
	private ActivityController<Act_MyInfo> info;

	/**
	 * Login must come before the main screen opens. Otherwise the detail row starts the login
	 * screen and the class check below fails.
	 */
	private Act_MyInfo info() {
		login("zhangsan", "123456");
		main = open(Act_Main.class);
		my = (Act_My) tab(main, R.id.lv_tab_my);
		my.findViewById(R.id.rl_my_detail).performClick();
		request = started();
		assertEquals(Act_MyInfo.class.getName(), request.getComponent().getClassName());
		// setup() runs the activity through create, start and resume.
		info = Robolectric.buildActivity(Act_MyInfo.class, request).setup();
		return info.get();
	}

	/** The stored profile shows; each row edits its own field through the server and shows it on return. */
	@Test
	public void infoShowsProfileAndEachRowEditsItsField() throws Exception {
		Act_MyInfo screen = info();
		assertEquals("我的信息", title(screen));
		assertEquals("信息工程学院", text(screen, R.id.tv_sience));
		assertEquals("计算机科学与技术", text(screen, R.id.tv_major));
		// Each row holds: the row view id, the field code passed to the edit screen, the TextView
		// that shows the value, the server field name, the starting value and the new value. For
		// example, rl_3 sends "3", shows tv_qq, and changes server field qq from 10001 to 20002.
		Object[][] rows = { { R.id.rl_2, "1", R.id.tv_email, "email", "zhangsan@example.com", "z@new.cn" },
				{ R.id.rl_3, "3", R.id.tv_qq, "qq", "10001", "20002" },
				{ R.id.rl_4, "2", R.id.tv_phone, "phone", "13800000001", "13900000009" },
				{ R.id.rl_5, "4", R.id.tv_mm, "mm", "123456", "654321" } };
		for (Object[] r : rows) {
			assertEquals(r[4], text(screen, (int) r[2]));
			screen.findViewById((int) r[0]).performClick();
			Act_EditMyInfo edit = openStarted(Act_EditMyInfo.class);
			// The edit screen receives its field code under the USER_NAME key, not the user's
			// name.
			assertEquals(r[1], edit.getIntent().getStringExtra(ConstantString.USER_NAME));
			assertEquals(r[4], text(edit, R.id.et_content));
			type(edit, R.id.et_content, (String) r[5]);
			withText(edit.getWindow().getDecorView(), "保存").performClick();
			waitFor(edit::isFinishing);
			assertEquals("修改成功", toast());
			// The new value shows only after the screen resumes, so the controller is cycled
			// before the text is read.
			info.pause().resume();
			assertEquals(r[5], text(screen, (int) r[2]));
			// The server's record must hold the new value too, so the edit was not only local.
			assertEquals(r[5], user().getString((String) r[3]));
		}
	}

	/** Science then major are picked from the local lists; each changes only its own field. */
	@Test
	public void changeScienceThenMajor() throws Exception {
		Act_MyInfo screen = info();
		// The helper always picks list position 1, so from the two sciences it chooses 机电工程学院,
		// whose id is 2.
		change(screen, R.id.rl_6, "修改院系", "信息工程学院", "机电工程学院");
		assertEquals("2", MyApp.GetUserSience());
		// The major id stays "11" even though the science changed: the two are stored separately.
		assertEquals("11", MyApp.GetUserMajor());
		assertEquals("2", user().getString("sience_id"));
		assertEquals("11", user().getString("majors_id"));
		assertEquals("机电工程学院", text(screen, R.id.tv_sience));

		// The major list now holds science 2's majors, so it follows the newly chosen science.
		// Position 1 picks 电气工程及其自动化, whose id is 22.
		change(screen, R.id.rl_7, "修改专业", "机械设计制造及其自动化", "电气工程及其自动化");
		assertEquals("2", MyApp.GetUserSience());
		assertEquals("22", MyApp.GetUserMajor());
		assertEquals("2", user().getString("sience_id"));
		assertEquals("22", user().getString("majors_id"));
		assertEquals("电气工程及其自动化", text(screen, R.id.tv_major));
	}

	/** Logout asks first; cancel keeps the user, OK clears it, returns 1200 and closes the main screen. */
	@Test
	public void logoutClearsUserAndClosesMain() {
		Act_MyInfo screen = info();
		UserManager users = UserManager.getManage(MyApp.getInstance().getSQLHelper());
		// The two contacts stored at login are counted here so the test can later show that logout
		// empties them.
		assertEquals(2, users.getUserChannel().size());
		screen.findViewById(R.id.btn_logout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确实要退出么？", shadowOf(dialog).getMessage());
		// Cancelling keeps the chat session and the screen.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle(100);
		assertTrue(EMChat.getInstance().isLoggedIn());
		assertFalse(screen.isFinishing());

		screen.findViewById(R.id.btn_logout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(screen::isFinishing);
		assertEquals(1200, shadowOf(screen).getResultCode());
		assertFalse(EMChat.getInstance().isLoggedIn());
		assertEquals("", MyApp.GetUserName());
		assertEquals("", MyApp.GetUserID());
		assertTrue(users.getUserChannel().isEmpty());
		// Handing result 1200 back to Act_My with the original request is what finishes the main
		// screen.
		shadowOf(my).receiveResult(request, 1200, null);
		assertTrue(main.isFinishing());
	}

	/** With the server down, edit and change toast the network error, stay open and keep the old values. */
	@Test
	public void savingFailsWhenServerIsDown() {
		Act_MyInfo screen = info();
		screen.findViewById(R.id.rl_3).performClick();
		Act_EditMyInfo edit = openStarted(Act_EditMyInfo.class);
		// Both editors are opened before the server stops, so only their save requests fail, not
		// the screens opening.
		screen.findViewById(R.id.rl_6).performClick();
		Act_Change_Sience pick = openStarted(Act_Change_Sience.class);
		server.stop();
		type(edit, R.id.et_content, "20002");
		withText(edit.getWindow().getDecorView(), "保存").performClick();
		waitFor(() -> "网络错误，请稍后重试".equals(toast()));
		ListView list = pick.findViewById(R.id.lv_result);
		list.performItemClick(list.getChildAt(1), 1, 1);
		// The second toast has the same text as the first, so the test waits on the toast count; a
		// text match alone would pass at once.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("网络错误，请稍后重试", toast());
		assertFalse(edit.isFinishing() || pick.isFinishing());
		// QQ and science still hold their login values: a failed save does not touch local state.
		assertEquals("10001", MyApp.GetUserQQ());
		assertEquals("1", MyApp.GetUserSience());
	}

	/**
	 * names lists every entry the picker must show, in order, with each item read as a map by its
	 * "name" key. The helper then clicks position 1 and refreshes the info screen.
	 */
	private void change(Act_MyInfo screen, int row, String title, String... names) {
		screen.findViewById(row).performClick();
		Act_Change_Sience pick = openStarted(Act_Change_Sience.class);
		assertEquals(title, title(pick));
		ListView list = pick.findViewById(R.id.lv_result);
		assertEquals(names.length, list.getCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((Map<?, ?>) list.getItemAtPosition(i)).get("name"));
		}
		list.performItemClick(list.getChildAt(1), 1, 1);
		waitFor(pick::isFinishing);
		assertEquals("修改成功", toast());
		info.pause().resume();
	}

	/**
	 * Fetches the server's record for zhangsan through user/find. The \A delimiter reads the whole
	 * reply as one token, and the first entry of "list" is returned.
	 */
	private JSONObject user() throws Exception {
		try (Scanner s = new Scanner(new URL(server.url() + "user/find?username=zhangsan").openStream(), "UTF-8")) {
			return new JSONObject(s.useDelimiter("\\A").next()).getJSONArray("list").getJSONObject(0);
		}
	}
}
