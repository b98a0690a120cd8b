/*
 * Binds each news row map's title, content and time values to the item_news text views, in that
 * order, and shortens the time to its day.
 */
package com.allelix.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.allelix.intro.R;
import com.allelix.utils.TimeUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of the news list: title, content and day.
 */
public class Adapter_NewList extends SimpleAdapter {

	public Adapter_NewList(Context context, List<HashMap<String, String>> list) {
		super(context, list, R.layout.item_news, new String[] { "news_title", "news_content", "news_time" },
				new int[] { R.id.tv_news_title, R.id.tv_news_content, R.id.tv_news_time });
	}

	@Override
	public void setViewText(TextView v, String text) {
		// Every bound text passes through here, but only the time view gets ConvertDateToYMD. That
		// call drops the clock part and returns text it can't parse unchanged, so an odd time
		// still shows as sent.
		super.setViewText(v, v.getId() == R.id.tv_news_time ? TimeUtils.ConvertDateToYMD(text) : text);
	}
}
