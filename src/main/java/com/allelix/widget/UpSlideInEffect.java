package com.allelix.widget;

import android.view.View;

/**
 * Row effect of JazzyListView: a new row slides up into place from one row height below.
 */
public class UpSlideInEffect {

	public void apply(View item) {
		item.setTranslationY(item.getHeight());
		item.animate().translationY(0).setDuration(300).start();
	}
}
