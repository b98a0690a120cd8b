package com.allelix.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Carousel page change: the pages beside the current one shrink and fade.
 */
public class TransformerForViewPager_two implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View page, float position) {
		float offset = Math.min(Math.abs(position), 1);
		page.setScaleX(1 - 0.15f * offset);
		page.setScaleY(1 - 0.15f * offset);
		page.setAlpha(1 - 0.5f * offset);
	}
}
