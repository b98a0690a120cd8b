package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import com.allelix.act.Act_Main;
import com.allelix.constant.ConstantUrl;
import com.easemob.chat.EMChat;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;

/**
 * Start runner, the host's part of a run (not a test): starts the stub server and points the app
 * and the chat stand-in at it, opens the launcher (MyApp, then Act_Main) under Robolectric, does
 * the steps given in -Dtap (comma-separated, in order: a text to tap, or hint=text to type into a
 * field, on the showing dialog if there is one, back, or scroll to the lists' ends; a tap that starts a screen opens it, a
 * screen that finishes closes), then prints the texts on the screen and its dialog and writes
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start(0);
		ConstantUrl.BASE_URL = server.url();
		EMChat.SERVER = server.url() + "chat/";
		Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
		screens.push(Robolectric.buildActivity(Act_Main.class).setup());
		settle(30);
		for (String step : System.getProperty("tap", "").split(",")) {
			if (step.isEmpty()) continue;
			if (step.equals("back")) { // the device's back key, pressed and released
				screens.peek().get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				screens.peek().get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			} else if (step.equals("scroll")) { // a swipe to the end of each shown list
				scroll(shown(screens.peek().get()));
			} else {
				View root = shown(screens.peek().get());
				String[] typed = step.split("=", 2);
				View view = find(root, typed[0], typed.length > 1);
				if (view == null) throw new AssertionError("nothing on screen reads " + typed[0]);
				if (typed.length > 1) {
					((EditText) view).setText(typed[1]);
					continue;
				}
				tap(view);
			}
			settle(step.equals("back") ? 5 : 30); // two backs in a row come within 2 s, as a user's do
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				screens.peek().pause().stop();
				screens.push(Robolectric.buildActivity(type, next).setup());
				settle(30);
			}
			// a finished screen closes and the one below it comes back
			while (screens.size() > 1 && screens.peek().get().isFinishing()) {
				screens.pop().pause().stop().destroy();
				screens.peek().restart().start().resume();
				settle(30);
			}
		}
		Activity screen = screens.peek().get();
		View root = screen.getWindow().getDecorView();
		// a tab's screen that finishes closes its tab host too
		boolean closed = screen.isFinishing() || screen instanceof ActivityGroup && ((ActivityGroup) screen).getCurrentActivity().isFinishing();
		System.out.println("== " + screen.getClass().getSimpleName() + (closed ? " (closed)" : ""));
		print(root);
		View dialog = shown(screen);
		if (dialog != root) {
			System.out.println("== dialog");
			print(dialog);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screen written to target/screen.png");
		server.stop();
	}

	/** The dialog showing over the screen, else the screen: where the user taps. */
	private static View shown(Activity screen) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView();
	}

	/** Lets tenths/10 s pass, on the clock too, so the server's answers and the pictures arrive. */
	private static void settle(int tenths) throws InterruptedException {
		for (int i = 0; i < tenths; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
	}

	/** The shown view reading text, or with field, the input showing text or its hint. */
	private static View find(View view, String text, boolean field) {
		if (!view.isShown()) return null;
		if (view instanceof TextView && field == view instanceof EditText && (text.contentEquals(((TextView) view).getText())
				|| field && text.contentEquals(((TextView) view).getHint() + ""))) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text, field);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static void scroll(View view) {
		if (view instanceof AbsListView) {
			((AbsListView) view).setSelection(((AbsListView) view).getCount() - 1);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) scroll(((ViewGroup) view).getChildAt(i));
		}
	}

	/** Clicks the view, its nearest clickable parent, or the list row that holds it. */
	private static void tap(View view) {
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.isClickable()) {
				v.performClick();
				return;
			}
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
		}
	}

	private static void print(View view) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		}
	}
}
