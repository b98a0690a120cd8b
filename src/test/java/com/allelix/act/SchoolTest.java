package com.allelix.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.allelix.AppTestBase;
import com.allelix.intro.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** School info on the first tab, its detail screen, the failure toast and the exit confirm. */
public class SchoolTest extends AppTestBase {

	private static Act_Orz school() {
		return (Act_Orz) open(Act_Main.class).getLocalActivityManager().getCurrentActivity();
	}

	/** The back key, pressed and released. */
	static void back(Activity screen) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Four expanded groups with the server's rows, the carousel caption; a row opens its split detail. */
	@Test
	public void groupsShowServerRowsAndRowOpensDetail() {
		Act_Orz orz = school();
		ExpandableListView lv = orz.findViewById(R.id.lv_result);
		waitFor(() -> lv.getExpandableListAdapter() != null);
		ExpandableListAdapter ad = lv.getExpandableListAdapter();
		String[][] shown = { { "热点新闻", "校运动会开幕" }, { "学院动态", "学校获批新专业" }, { "就业信息", "某科技公司招聘软件工程师" },
				{ "招生信息", "2024年招生简章" } };
		assertEquals(4, ad.getGroupCount());
		for (int g = 0; g < 4; g++) {
			assertTrue(lv.isGroupExpanded(g));
			assertEquals(3, ad.getChildrenCount(g));
			assertEquals(shown[g][0], text(ad.getGroupView(g, true, null, lv), R.id.tv_father));
			assertEquals(shown[g][1], text(ad.getChildView(g, 0, false, null, lv), R.id.tv_title));
		}
		View root = orz.getWindow().getDecorView();
		assertEquals("学校大门", text(root, R.id.tv_image_intro));
		waitFor(() -> "图书馆".equals(text(root, R.id.tv_image_intro)));
		View row = withText(lv, "学校获批新专业");
		int pos = lv.getPositionForView(row);
		lv.performItemClick(row, pos, lv.getItemIdAtPosition(pos));
		View detail = openStarted(Act_SchoolInfoDetail.class).getWindow().getDecorView();
		assertEquals("学校获批新专业", text(detail, R.id.tv_school_info_title));
		assertEquals("学校获批新专业的详细内容。", text(detail, R.id.tv_school_info_content));
		assertEquals("2024-03-10 08:00:00", text(detail, R.id.tv_school_info_time));
	}

	/** With no school pictures yet the groups show without a carousel. */
	@Test
	public void noSchoolPicturesNoCarousel() throws Exception {
		for (String name : new String[] { "pics", "image_intro" }) {
			Field f = Act_Orz.class.getDeclaredField(name); // as in a new process
			f.setAccessible(true);
			f.set(null, null);
		}
		answerAll("{\"list\":[{\"school_movement\":[],\"school_news\":[],\"job\":[],\"addmission\":[],\"school_intro\":[]}]}");
		ExpandableListView lv = school().findViewById(R.id.lv_result);
		waitFor(() -> lv.getExpandableListAdapter() != null);
		assertEquals(4, lv.getExpandableListAdapter().getGroupCount());
		assertEquals(0, lv.getHeaderViewsCount());
	}

	/** A server failure toasts 获取数据失败. */
	@Test
	public void serverFailureToasts() {
		server.stop();
		school();
		waitFor(() -> "获取数据失败".equals(toast()));
	}

	/** The first Back only toasts, the second opens the exit confirm, whose OK finishes. */
	@Test
	public void backTwiceOpensExitConfirm() {
		Act_Orz orz = school();
		back(orz);
		assertEquals("再按一次退出程序", toast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		back(orz);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(orz.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(10);
		assertTrue(orz.isFinishing());
	}
}
