/*
 * Shows each row map's "majors_name" value in the tv_majors_name text of the item_majors layout,
 * with one list row per map.
 */
package com.allelix.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.allelix.intro.R;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of the majors list: the major's name.
 */
public class Adapter_MajorsList extends SimpleAdapter {

	/**
	 * Rows whose map lacks "majors_name" show no text there.
	 */
	public Adapter_MajorsList(Context context, List<HashMap<String, String>> list) {
		super(context, list, R.layout.item_majors, new String[] { "majors_name" },
				new int[] { R.id.tv_majors_name });
	}
}
