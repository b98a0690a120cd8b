package com.allelix.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.allelix.AppTestBase;
import com.allelix.constant.ConstantString;
import com.allelix.constant.ConstantUrl;
import com.allelix.intro.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing up for an activity from its detail screen. */
public class SignUpTest extends AppTestBase {

	/** The science tab's page of a science, once its home data is in. */
	private static View page(Act_Main main, String sienceId) {
		FragmentActivity sience = (FragmentActivity) main.getLocalActivityManager().getCurrentActivity();
		for (Fragment f : sience.getSupportFragmentManager().getFragments()) {
			if (f != null && sienceId.equals(f.getArguments().getString(ConstantString.CHANNEL_ID))) {
				View v = f.getView();
				waitFor(() -> text(v, R.id.joinner).length() > 0);
				return v;
			}
		}
		throw new AssertionError("no page " + sienceId);
	}

	/** Clicks the page's latest activity card: the intent the app starts. */
	private static Intent card(Act_Main main, String sienceId) {
		page(main, sienceId).findViewById(R.id.rl_activity).performClick();
		Intent intent = started();
		assertEquals(Act_AcitivtyDetail.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void signUp(Act_AcitivtyDetail detail) {
		withText(detail.getWindow().getDecorView(), "报名").performClick();
	}

	/** Logged out opens login; then the sign-up is kept by the server; a repeat shows its msg. */
	@Test
	public void signUpFromTheScienceCard() {
		Act_Main main = open(Act_Main.class);
		tab(main, R.id.lv_tab_ornizetion);
		assertEquals("2人报名", text(page(main, "1"), R.id.joinner));
		Act_AcitivtyDetail detail = open(Act_AcitivtyDetail.class, card(main, "1"));
		assertEquals("活动详情", title(detail));
		signUp(detail);
		Act_Login login = openStarted(Act_Login.class);
		type(login, R.id.username, "zhangsan");
		type(login, R.id.password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> login.isFinishing());

		signUp(detail);
		waitFor(() -> "报名成功".equals(toast()));
		tab(main, R.id.lv_tab_school);
		tab(main, R.id.lv_tab_ornizetion);
		View page = page(main, "1");
		waitFor(() -> text(page, R.id.joinner).equals("3人报名"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.iv_state).getVisibility());
		signUp(detail);
		waitFor(() -> "您已经报过名了".equals(toast()));
	}

	/** Rule: past the end date nothing is sent; the end day itself is still open. */
	@Test
	public void endedActivityIsRefusedButItsEndDayIsOpen() {
		login("zhangsan", "123456");
		Act_Main main = open(Act_Main.class);
		tab(main, R.id.lv_tab_ornizetion);
		Intent intent = card(main, "2");
		signUp(open(Act_AcitivtyDetail.class, intent));
		assertEquals("活动已经结束", toast());
		settle(500);
		assertEquals(1, ShadowToast.shownToastCount());

		intent.putExtra("activity_endtime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		signUp(open(Act_AcitivtyDetail.class, intent));
		waitFor(() -> "报名成功".equals(toast()));
	}

	/** Error path: an unreachable server toasts the network error and closes the progress dialog. */
	@Test
	public void unreachableServerToastsNetworkError() {
		login("zhangsan", "123456");
		Act_Main main = open(Act_Main.class);
		tab(main, R.id.lv_tab_ornizetion);
		Act_AcitivtyDetail detail = open(Act_AcitivtyDetail.class, card(main, "1"));
		ConstantUrl.BASE_URL = "http://127.0.0.1:1/";
		signUp(detail);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> "网络错误，请稍后重试".equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
