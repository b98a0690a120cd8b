package com.allelix.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.allelix.AppTestBase;
import com.allelix.constant.ConstantString;
import com.allelix.frg.Frag_Sience;
import com.allelix.intro.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;

/** The science tab, its home pages and the screens they open. */
public class SienceTest extends AppTestBase {

	/** The science tab's pages (page i = science i + 1) once their home data is shown. */
	static Frag_Sience[] pages() {
		Act_Sience sience = (Act_Sience) tab(open(Act_Main.class), R.id.lv_tab_ornizetion);
		Frag_Sience[] f = new Frag_Sience[2];
		for (int i = 0; i < 2; i++) {
			String tag = "android:switcher:" + R.id.vp_home + ":" + i;
			waitFor(() -> sience.getSupportFragmentManager().findFragmentByTag(tag) != null);
			f[i] = (Frag_Sience) sience.getSupportFragmentManager().findFragmentByTag(tag);
			View v = f[i].getView();
			waitFor(() -> ((ViewGroup) v.findViewById(R.id.lv_head_turn)).getChildCount() > 0);
		}
		return f;
	}

	static Frag_Sience page(int i) {
		return pages()[i];
	}

	/** Clicks view id on the page and opens the screen it started. */
	static <T extends Activity> T from(Frag_Sience f, int id, Class<T> type) {
		f.getView().findViewById(id).performClick();
		return openStarted(type);
	}

	/** Clicks the shown list row whose text is text. */
	static void click(ListView lv, String text) {
		waitFor(() -> withText(lv, text) != null);
		int pos = lv.getPositionForView(withText(lv, text));
		lv.performItemClick(lv.getChildAt(pos - lv.getFirstVisiblePosition()), pos, lv.getItemIdAtPosition(pos));
	}

	private static int badge(Frag_Sience f) {
		ImageView iv = f.getView().findViewById(R.id.iv_state);
		return iv.getVisibility() == View.VISIBLE ? shadowOf(iv.getDrawable()).getCreatedFromResId() : 0;
	}

	/** One Frag_Sience per local science, with CHANNEL_ID and WHICH_MODEL 0. */
	@Test
	public void onePagePerScience() {
		Act_Sience sience = (Act_Sience) tab(open(Act_Main.class), R.id.lv_tab_ornizetion);
		ViewPager vp = sience.findViewById(R.id.vp_home);
		assertEquals(2, vp.getAdapter().getCount());
		assertEquals("机电工程学院", vp.getAdapter().getPageTitle(1));
		for (int i = 0; i < 2; i++) {
			Fragment f = sience.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_home + ":" + i);
			assertEquals(String.valueOf(i + 1), f.getArguments().getString(ConstantString.CHANNEL_ID));
			assertEquals(0, f.getArguments().getInt(ConstantString.WHICH_MODEL, -1));
		}
	}

	/** The latest activity, news and question cards, the badges, and where each link leads. */
	@Test
	public void homeShowsLatestCardsAndLinksOpenTheirScreens() {
		login("lisi", "123456");
		Frag_Sience[] pages = pages();
		Frag_Sience f = pages[0], f2 = pages[1];
		View v = f.getView();
		assertEquals("信息工程学院活动12", text(v, R.id.tv_activity_title));
		assertEquals("2人报名", text(v, R.id.joinner));
		assertEquals(2, ((ViewGroup) v.findViewById(R.id.linear_joiner)).getChildCount());
		assertEquals("2024-05-12", text(v, R.id.tv_time));
		assertEquals(R.drawable.icon_event_status_checked, badge(f));
		assertEquals("信息工程学院新闻12", text(v, R.id.tv_news_title));
		assertEquals("信息工程学院问题12？", text(v, R.id.tv_question));
		assertEquals("学院大楼", text(v, R.id.tv_image_intro));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6100)); // the carousel turns twice, own captions
		assertEquals("学生竞赛", text(v, R.id.tv_image_intro));
		assertEquals(R.drawable.icon_event_status_over, badge(f2));
		int[] ids = { R.id.iv_sience_intro, R.id.iv_marjors, R.id.iv_teacher, R.id.iv_notice, R.id.tv_new_more,
				R.id.tv_question_more, R.id.tv_activity_more };
		Class<?>[] types = { Act_SienceDetail.class, Act_MajorsList.class, Act_TeacherList.class, Act_NoticeList.class,
				Act_NewsList.class, Act_QuestionList.class, Act_ActivityList.class };
		for (int i = 0; i < ids.length; i++) {
			f2.getView().findViewById(ids[i]).performClick();
			Intent in = started();
			assertEquals(types[i].getName(), in.getComponent().getClassName());
			assertEquals("2", in.getBundleExtra("sience_id").getString("sience_id"));
		}
		f2.getView().findViewById(R.id.rl_news).performClick();
		assertEquals("机电工程学院新闻12", started().getBundleExtra("news").getString("news_title"));
		f2.getView().findViewById(R.id.lv_question).performClick();
		assertEquals("机电工程学院问题12？", started().getBundleExtra("question").getString("question_title"));
		f2.getView().findViewById(R.id.rl_activity).performClick();
		Intent in = started();
		assertEquals(Act_AcitivtyDetail.class.getName(), in.getComponent().getClassName());
		assertEquals("212", in.getStringExtra("activity_id"));
		// Back from those screens the page loads again: still one carousel, and the old one's timer stops.
		ViewGroup head = v.findViewById(R.id.lv_head_turn);
		View before = head.getChildAt(0);
		Activity main = f.getActivity().getParent();
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		waitFor(() -> head.getChildAt(head.getChildCount() - 1) != before);
		assertEquals(1, head.getChildCount());
		ViewPager old = before.findViewById(R.id.vp_lunbo);
		int shown = old.getCurrentItem();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertEquals(shown, old.getCurrentItem());
	}

	/** An answer for a page that has left its screen is dropped; one without pictures shows no carousel. */
	@Test
	public void leftPageAndNoPicturesDoNotCrash() throws Exception {
		Frag_Sience f = page(0);
		Activity main = f.getActivity().getParent();
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		f.getFragmentManager().beginTransaction().remove(f).commit();
		f.getFragmentManager().executePendingTransactions();
		settle(500);

		answerAll("{\"list\":[]}");
		Act_Sience sience = (Act_Sience) tab(open(Act_Main.class), R.id.lv_tab_ornizetion);
		String tag = "android:switcher:" + R.id.vp_home + ":0";
		waitFor(() -> sience.getSupportFragmentManager().findFragmentByTag(tag) != null);
		View v = sience.getSupportFragmentManager().findFragmentByTag(tag).getView();
		settle(500);
		assertEquals(0, ((ViewGroup) v.findViewById(R.id.lv_head_turn)).getChildCount());
	}

	/** The science intro from the server. */
	@Test
	public void introShowsScienceText() {
		Act_SienceDetail a = from(page(1), R.id.iv_sience_intro, Act_SienceDetail.class);
		waitFor(() -> !text(a, R.id.tv_content).isEmpty());
		assertEquals("机电工程学院", text(a, R.id.tv_title));
		assertEquals("机电工程学院是学校的重点学院，师资雄厚，设有2个本科专业。", text(a, R.id.tv_content));
	}

	/** The majors list; a row opens its name and the HTML intro as text. */
	@Test
	public void majorRowOpensDetail() {
		Act_MajorsList a = from(page(0), R.id.iv_marjors, Act_MajorsList.class);
		click(a.findViewById(R.id.lv_marjors), "软件工程");
		Act_MajorsDetail d = openStarted(Act_MajorsDetail.class);
		assertEquals("软件工程", text(d, R.id.tv_title));
		assertEquals("软件工程专业培养软件工程方面的高级人才。", text(d, R.id.tv_content).trim());
	}

	/** The science's teachers. */
	@Test
	public void teachersListed() {
		Act_TeacherList a = from(page(1), R.id.iv_teacher, Act_TeacherList.class);
		ListView lv = a.findViewById(R.id.lv_teacher);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(2, lv.getAdapter().getCount());
		assertNotNull(withText(lv, "陈刚"));
		assertNotNull(withText(lv, "副教授\n刘洋，副教授，机电工程学院教师。"));
	}

	/** The news list's header offset: the first news row opens that news item. */
	@Test
	public void firstNewsRowOpensItsDetail() {
		Act_NewsList a = from(page(0), R.id.tv_new_more, Act_NewsList.class);
		click(a.findViewById(R.id.lv_news), "信息工程学院新闻12");
		Act_NewsDetail d = openStarted(Act_NewsDetail.class);
		assertEquals("信息工程学院新闻12", text(d, R.id.tv_news_title));
		assertEquals("　　新闻12的内容。", text(d, R.id.tv_news_content));
		assertEquals("2024-03-12 08:00:00", text(d, R.id.tv_time));
	}

	/** Activity list paging and the header offset: the next page is appended; the first activity row opens that activity. */
	@Test
	public void firstActivityRowOpensItsDetail() {
		Act_ActivityList a = from(page(1), R.id.tv_activity_more, Act_ActivityList.class);
		ListView lv = a.findViewById(R.id.lv_activity);
		waitFor(() -> ListPagingTest.rows(lv) == 10);
		ListPagingTest.loadMore(lv);
		waitFor(() -> ListPagingTest.rows(lv) == 12);
		click(lv, "机电工程学院活动12");
		Act_AcitivtyDetail d = openStarted(Act_AcitivtyDetail.class);
		assertEquals("机电工程学院活动12", text(d, R.id.tv_title));
		assertEquals("　　活动12的介绍。", text(d, R.id.tv_content));
		assertEquals("2024-05-12 12:00:00", text(d, R.id.tv_time));
	}
}
