package com.allelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.allelix.act.Act_Login;
import com.allelix.act.Act_Main;
import com.allelix.constant.ConstantUrl;
import com.allelix.intro.R;
import com.easemob.chat.EMChat;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Host of the tests: a fresh stub server per test with the app pointed at it, and ways to wait and look. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;

	@Before
	public void startServer() {
		server = StubServer.start(0);
		ConstantUrl.BASE_URL = server.url();
		EMChat.SERVER = server.url() + "chat/";
	}

	@After
	public void stopServer() {
		server.stop();
		if (answering != null) answering.stop(0);
	}

	private HttpServer answering;

	/** Points the app at a server on this machine that answers every request with body. */
	protected void answerAll(String body) throws IOException {
		answering = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		answering.createContext("/", x -> {
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		answering.start();
		ConstantUrl.BASE_URL = "http://127.0.0.1:" + answering.getAddress().getPort() + "/";
	}

	/** Points the app at a port on this machine where nothing answers, so its requests fail. */
	protected static void serverDown() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			ConstantUrl.BASE_URL = "http://127.0.0.1:" + s.getLocalPort() + "/";
		}
	}

	/** Lets time pass, on the clock too, until the condition holds (fails after 5 s). */
	protected static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			settle(50);
		}
		if (!condition.getAsBoolean()) throw new AssertionError("timed out");
	}

	protected static void settle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** The intent the app started last (null if none); each is read once. */
	protected static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Asserts that the app started type, and opens it with that intent. */
	protected static <T extends Activity> T openStarted(Class<T> type) {
		Intent intent = started();
		assertNotNull("nothing started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The current tab's activity, after a click on the bottom menu item. */
	protected static Activity tab(Act_Main main, int menuId) {
		main.findViewById(menuId).performClick();
		settle(100);
		return main.getLocalActivityManager().getCurrentActivity();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of the screen's view with that id. */
	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The text of the screen's EaseTitleBar title. */
	protected static String title(Activity activity) {
		return ((TextView) ((ViewGroup) activity.findViewById(R.id.title_bar)).getChildAt(1)).getText().toString();
	}

	/** The first shown view (depth first) whose text is text, or null. */
	protected static View withText(View view, String text) {
		if (!view.isShown()) return null;
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	/** Signs in through the login screen, as the user does. */
	protected static Act_Login login(String name, String password) {
		Act_Login login = open(Act_Login.class);
		type(login, R.id.username, name);
		type(login, R.id.password, password);
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> login.isFinishing());
		return login;
	}
}
