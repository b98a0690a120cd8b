/*
 * Opens the main tab host and checks which child activity each bottom-menu item hosts, plus the
 * tab tag and title it sets. It also checks that only the selected item's icon and label are
 * enabled.
 */
package com.allelix.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.allelix.AppTestBase;
import com.allelix.app.MyApp;
import com.allelix.intro.R;

import org.junit.Test;

/** The app starts on Act_Main; the bottom menu switches tab, title and the enabled item. */
public class MainTest extends AppTestBase {

	/**
	 * At start four tabs exist, the school tab (Act_Orz) is current, and only the home icon is
	 * enabled, before any menu click.
	 */
	@Test
	public void startsOnSchoolTabAndMenuSwitchesTabs() {
		Act_Main main = open(Act_Main.class);
		assertTrue(main.getApplication() instanceof MyApp);
		assertEquals(4, main.getTabHost().getTabWidget().getTabCount());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof Act_Orz);
		assertTrue(main.findViewById(R.id.iv_tab_home).isEnabled());
		assertFalse(main.findViewById(R.id.iv_tab_my).isEnabled());

		// tab() returns the activity hosted after the click. The 我的 item selects the tab tagged
		// "4".
		Activity my = tab(main, R.id.lv_tab_my);
		assertTrue(my instanceof Act_My);
		assertEquals("4", main.getTabHost().getCurrentTabTag());
		assertEquals("我的", title(main));
		assertTrue(main.findViewById(R.id.iv_tab_my).isEnabled());
		assertTrue(main.findViewById(R.id.tv_menu_my).isEnabled());
		assertFalse(main.findViewById(R.id.iv_tab_home).isEnabled());
		assertFalse(main.findViewById(R.id.tv_menu_home).isEnabled());

		// The ornizetion item hosts Act_Sience and the fun item hosts Act_Help. The enabled flags
		// move on every switch, so tv_menu_orz is off again once fun is chosen.
		assertTrue(tab(main, R.id.lv_tab_ornizetion) instanceof Act_Sience);
		assertTrue(main.findViewById(R.id.iv_tab_orz).isEnabled());
		assertTrue(tab(main, R.id.lv_tab_fun) instanceof Act_Help);
		assertTrue(main.findViewById(R.id.tv_menu_fun).isEnabled());
		assertFalse(main.findViewById(R.id.tv_menu_orz).isEnabled());
		// Going back to the school item brings back Act_Orz.
		assertTrue(tab(main, R.id.lv_tab_school) instanceof Act_Orz);
	}
}
