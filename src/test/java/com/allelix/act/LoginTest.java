package com.allelix.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.allelix.AppTestBase;
import com.allelix.app.MyApp;
import com.allelix.intro.R;
import com.easemob.chat.EMChat;

import org.junit.Test;

/** Job 15: login. */
public class LoginTest extends AppTestBase {

	@Test
	public void loginStoresTheUserAndReturnsResult4() {
		Act_Login login = login("zhangsan", "123456");
		assertEquals(4, shadowOf(login).getResultCode());
		assertTrue(EMChat.getInstance().isLoggedIn());
		assertEquals("zhangsan", MyApp.GetUserName());
		assertEquals("1", MyApp.GetUserID());
		assertEquals("1", MyApp.GetUserSience());
		assertEquals("11", MyApp.GetUserMajor());
		assertEquals("zhangsan@example.com", MyApp.GetUserEmail());
	}

	@Test
	public void wrongPasswordToastsLoginFailed() {
		Act_Login login = open(Act_Login.class);
		type(login, R.id.username, "zhangsan");
		type(login, R.id.password, "wrong");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> "登录失败".equals(toast()));
		assertFalse(login.isFinishing());
		assertFalse(EMChat.getInstance().isLoggedIn());
	}
}
