/*
 * Builds the template activity under Robolectric up to resumed, then checks the fragment in its
 * container and the options menu. It then recreates the activity to prove the container still
 * holds only one view.
 */
package com.nineoldandroids.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allelix.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

/** The template activity. */
public class MainActivityTest extends AppTestBase {

	/** The placeholder fragment shows once, also after recreation; the Settings item is consumed. */
	@Test
	public void placeholderShowsAndSettingsIsConsumed() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		Fragment placeholder = activity.getFragmentManager().findFragmentById(R.id.container);
		assertTrue(placeholder instanceof MainActivity.PlaceholderFragment);
		assertTrue(placeholder.getView().isShown());
		assertEquals("你好，世界！", ((TextView) placeholder.getView()).getText().toString());
		// RoboMenu is an in-memory Menu, so onCreateOptionsMenu can inflate its items without a
		// real window.
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals("设置", menu.findItem(R.id.action_settings).getTitle().toString());
		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
		// The click is reported as consumed only for action_settings, so an id outside the menu
		// gives false.
		assertFalse(shadowOf(activity).clickMenuItem(R.id.container));
		controller.recreate();
		// Exactly one child shows the restored fragment was not joined by a second placeholder
		// during recreation.
		assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.container)).getChildCount());
	}
}
