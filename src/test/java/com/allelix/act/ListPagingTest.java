package com.allelix.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.allelix.AppTestBase;
import com.allelix.constant.ConstantUrl;
import com.allelix.intro.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Notice and question paging and its rules: refresh = page 1, load more = next page, an empty page toasts and keeps the rows. */
public class ListPagingTest extends AppTestBase {

	static int rows(ListView lv) {
		return lv.getAdapter() == null ? 0 : lv.getCount() - 2;
	}

	/** The text in view id of data row i as the list draws it. */
	private static String row(ListView lv, int i, int id) {
		return text(lv.getAdapter().getView(i + 1, null, lv), id);
	}

	static void loadMore(ListView lv) {
		lv.getAdapter().getView(lv.getCount() - 1, null, lv).performClick();
	}

	static void pullToRefresh(ListView lv) {
		long t = SystemClock.uptimeMillis();
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		for (int y = 100; y <= 350; y += 50) {
			lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 350, 0));
	}

	/** Waits until the list's load has ended (its footer reads 查看更多 again). */
	static void loadEnded(ListView lv) {
		waitFor(() -> "查看更多".contentEquals(((TextView) lv.getAdapter().getView(lv.getCount() - 1, null, lv)).getText()));
	}

	/** Loads the page past the end: it toasts 已经到底啦. */
	private static void loadPastEnd(ListView lv) {
		ShadowToast.reset();
		loadMore(lv);
		waitFor(() -> "已经到底啦".equals(toast()));
	}

	/** Notices are paged and each page replaces the rows. */
	@Test
	public void noticePagesReplaceRows() {
		Act_NoticeList a = SienceTest.from(SienceTest.page(0), R.id.iv_notice, Act_NoticeList.class);
		ListView lv = a.findViewById(R.id.lv_notice);
		waitFor(() -> rows(lv) == 10);
		assertEquals("信息工程学院通知12", row(lv, 0, R.id.tv_notice_title));
		assertEquals("2024-04-12", row(lv, 0, R.id.tv_time));
		loadMore(lv);
		waitFor(() -> rows(lv) == 2);
		assertEquals("信息工程学院通知2", row(lv, 0, R.id.tv_notice_title));
		loadPastEnd(lv);
		assertEquals(2, rows(lv));
		pullToRefresh(lv);
		waitFor(() -> rows(lv) == 10);
		assertEquals("信息工程学院通知12", row(lv, 0, R.id.tv_notice_title));
	}

	/**
	 * Questions are paged and appended where the user reads, a failed load asks for the same page
	 * again, refresh starts again at page 1; a row opens its question.
	 */
	@Test
	public void questionPagesAppendAndRowOpensDetail() throws Exception {
		Act_QuestionList a = SienceTest.from(SienceTest.page(0), R.id.tv_question_more, Act_QuestionList.class);
		ListView lv = a.findViewById(R.id.lv_question);
		waitFor(() -> rows(lv) == 10);
		lv.setSelection(8);
		settle(100);
		int top = lv.getFirstVisiblePosition();
		assertTrue(top > 0);
		serverDown();
		loadMore(lv);
		loadEnded(lv);
		ConstantUrl.BASE_URL = server.url();
		loadMore(lv);
		waitFor(() -> rows(lv) == 12);
		assertEquals(top, lv.getFirstVisiblePosition());
		assertEquals("信息工程学院问题12？", row(lv, 0, R.id.tv_question));
		assertEquals("信息工程学院问题1？", row(lv, 11, R.id.tv_question));
		loadPastEnd(lv);
		assertEquals(12, rows(lv));
		lv.performItemClick(null, 11, 0);
		Act_QuestionDetail d = openStarted(Act_QuestionDetail.class);
		assertEquals("信息工程学院问题2？", text(d.getWindow().getDecorView(), R.id.tv_question));
		assertEquals("　　问题2的回答。", text(d.getWindow().getDecorView(), R.id.tv_answer));
		lv.setSelection(0);
		settle(100);
		pullToRefresh(lv);
		waitFor(() -> rows(lv) == 10);
		assertEquals("信息工程学院问题12？", row(lv, 0, R.id.tv_question));
	}
}
