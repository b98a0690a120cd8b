/*
 * Binds each notice row map's title, content and time values to the item_notice text views, whose
 * ids are tv_notice_title, tv_content and tv_time.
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
 * Rows of the notice list: title, content and day.
 */
public class Adapter_NoticeList extends SimpleAdapter {

	public Adapter_NoticeList(Context context, List<HashMap<String, String>> list) {
		super(context, list, R.layout.item_notice, new String[] { "notice_title", "notice_content", "notice_time" },
				new int[] { R.id.tv_notice_title, R.id.tv_content, R.id.tv_time });
	}

	@Override
	public void setViewText(TextView v, String text) {
		// Only tv_time is reformatted. ConvertDateToYMD keeps the day part and gives back
		// unparseable text unchanged, so a bad time never empties the row.
		super.setViewText(v, v.getId() == R.id.tv_time ? TimeUtils.ConvertDateToYMD(text) : text);
	}
}
