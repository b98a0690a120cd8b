/*
 * Binds activity rows to item_activity through SimpleAdapter and passes only the time text through
 * TimeUtils.ConvertDateToYMD before it is shown.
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
 * Rows of the activity list: title, content and day.
 */
public class Adapter_ActivityList extends SimpleAdapter {

	public Adapter_ActivityList(Context context, List<HashMap<String, String>> list) {
		super(context, list, R.layout.item_activity, new String[] { "activity_title", "activity_content", "activity_time" },
				new int[] { R.id.tv_title, R.id.tv_content, R.id.tv_time });
	}

	@Override
	public void setViewText(TextView v, String text) {
		// The choice is made by view id, so only tv_time is converted while the title and content
		// are shown as given.
		super.setViewText(v, v.getId() == R.id.tv_time ? TimeUtils.ConvertDateToYMD(text) : text);
	}
}
