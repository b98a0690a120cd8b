/*
 * Opens registration from the login screen's register button and submits the three fields. It
 * checks the toast for each local rule, the server's refusal of a taken name, and a full
 * register-then-login round trip against the test server.
 */
package com.allelix.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.allelix.AppTestBase;
import com.allelix.app.MyApp;
import com.allelix.intro.R;

import org.junit.Test;

/** Registering from the login screen. */
public class RegisterTest extends AppTestBase {

	private static Act_Register register() {
		open(Act_Login.class).findViewById(R.id.btn_register).performClick();
		return openStarted(Act_Register.class);
	}

	/**
	 * Returns the toast read right after the click. For the local checks that is the refusal. For
	 * server answers the caller must wait, because this read happens before the reply.
	 */
	private static String submit(Act_Register register, String name, String pwd, String confirm) {
		type(register, R.id.username, name);
		type(register, R.id.password, pwd);
		type(register, R.id.confirm_password, confirm);
		register.findViewById(R.id.btn_register).performClick();
		return toast();
	}

	/** A new (Chinese) name is created, and login with it then works. */
	@Test
	public void registersANewAccountThatCanLogIn() {
		Act_Register register = register();
		assertEquals("注册", title(register));
		// The toast returned at once is ignored; success shows only once the screen finishes.
		submit(register, "赵六", "654321", "654321");
		waitFor(() -> register.isFinishing());
		assertEquals("注册成功", toast());
		login("赵六", "654321");
		assertEquals("赵六", MyApp.GetUserName());
		// The id "4" comes from the server's reply, not from the form.
		assertEquals("4", MyApp.GetUserID());
	}

	/** Rules: empty fields and mismatching passwords are refused; a taken name shows the server's msg. */
	@Test
	public void badInputIsRefused() {
		Act_Register register = register();
		// A single space is refused like an empty name.
		assertEquals("用户名不能为空", submit(register, " ", "1", "1"));
		assertEquals("密码不能为空", submit(register, "zhaoliu", "", "1"));
		assertEquals("确认密码不能为空", submit(register, "zhaoliu", "1", ""));
		assertEquals("两次输入的密码不一致", submit(register, "zhaoliu", "1", "2"));
		// zhangsan already exists on the server, so this refusal arrives later and the test waits
		// for the server's message.
		submit(register, "zhangsan", "1", "1");
		waitFor(() -> "用户已存在".equals(toast()));
		assertFalse(register.isFinishing());
	}
}
