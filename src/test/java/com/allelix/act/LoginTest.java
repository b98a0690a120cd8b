/*
 * Drives the login screen against the test server through four cases: a successful login, a
 * rejected password, the local checks on empty fields, and a second login of the same account from
 * outside the app. Each test reads the result back from three places: the stored user through the
 * MyApp getters, the chat session through EMChat, and the contact list through UserManager.
 */
package com.allelix.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.allelix.AppTestBase;
import com.allelix.app.MyApp;
import com.allelix.bean.Chanel;
import com.allelix.constant.ConstantString;
import com.allelix.intro.R;
import com.allelix.model.UserManager;
import com.easemob.chat.EMChat;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, and being logged in elsewhere. */
public class LoginTest extends AppTestBase {

	/** Login stores the user and the chat contacts, and answers result 4. */
	@Test
	public void loginStoresTheUserAndReturnsResult4() {
		Act_Login login = login("zhangsan", "123456");
		// The result code is read from the finished activity's shadow, so no calling screen is
		// needed to receive it.
		assertEquals(4, shadowOf(login).getResultCode());
		assertTrue(EMChat.getInstance().isLoggedIn());
		assertEquals("zhangsan", MyApp.GetUserName());
		assertEquals("1", MyApp.GetUserID());
		// Science id "1" and major id "11" are the ids the server holds for zhangsan. MyInfoTest
		// shows these ids as 信息工程学院 and 计算机科学与技术.
		assertEquals("1", MyApp.GetUserSience());
		assertEquals("11", MyApp.GetUserMajor());
		assertEquals("zhangsan@example.com", MyApp.GetUserEmail());
		List<String> contacts = new ArrayList<>();
		// The contacts are read back through UserManager from the app's SQL helper, so the check
		// covers what login stored, not only what it received.
		for (Chanel c : UserManager.getManage(MyApp.getInstance().getSQLHelper()).getUserChannel()) {
			contacts.add(c.getName());
		}
		// The order is part of the check: lisi must come before wangwu.
		assertEquals(Arrays.asList("lisi", "wangwu"), contacts);
	}

	/** A wrong password toasts 登录失败 and stays. */
	@Test
	public void wrongPasswordToastsLoginFailed() {
		Act_Login login = open(Act_Login.class);
		type(login, R.id.username, "zhangsan");
		type(login, R.id.password, "wrong");
		login.findViewById(R.id.btn_login).performClick();
		// This toast only comes after a server round trip, so the test polls for it instead of
		// asserting at once.
		waitFor(() -> "登录失败".equals(toast()));
		assertFalse(login.isFinishing());
		assertFalse(EMChat.getInstance().isLoggedIn());
	}

	/** Rules: empty name or password is refused before anything is sent; a new name clears the password. */
	@Test
	public void emptyFieldsAreRefusedAndTypingANameClearsThePassword() {
		Act_Login login = open(Act_Login.class);
		type(login, R.id.password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		// This is asserted without waiting because the empty-name check answers on the click
		// itself, before any request.
		assertEquals("用户名不能为空", toast());
		type(login, R.id.username, "zhangsan");
		// Typing a user name empties the password field, so the next click fails on the password
		// even though 123456 was typed earlier.
		assertEquals("", text(login, R.id.password));
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("密码不能为空", toast());
		settle(500);
		// The settle gives any late reply time to arrive. A count of exactly two toasts shows that
		// no server answer followed the two refusals.
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(EMChat.getInstance().isLoggedIn());
	}

	/** The same account signing in elsewhere brings up the login with its notice; OK clears the user. */
	@Test
	public void loginElsewhereOpensLoginWithNotice() throws Exception {
		login("zhangsan", "123456");
		// A raw POST to chat/login from outside the app acts as a second device signing in with
		// the same account.
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "chat/login").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write("username=zhangsan&password=123456".getBytes(StandardCharsets.UTF_8));
		assertEquals(200, c.getResponseCode());
		Intent[] next = new Intent[1];
		// The array lets the lambda keep the first intent it finds. Once next[0] is set, the ||
		// short-circuits, so later polls do not call started() again.
		waitFor(() -> next[0] != null || (next[0] = started()) != null);
		assertEquals(Act_Login.class.getName(), next[0].getComponent().getClassName());
		// LOGIN_STATE is used both as the bundle's key and as the key inside it. The value "0" is
		// the state that makes the login screen show the notice.
		assertEquals("0", next[0].getBundleExtra(ConstantString.LOGIN_STATE).getString(ConstantString.LOGIN_STATE));
		open(Act_Login.class, next[0]);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("账户在另外一个设备登陆", shadowOf(notice).getMessage().toString());
		// The user stays stored while the notice is showing; only confirming it clears the user.
		assertEquals("zhangsan", MyApp.GetUserName());
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(100);
		assertEquals("", MyApp.GetUserName());
		assertFalse(EMChat.getInstance().isLoggedIn());
	}
}
