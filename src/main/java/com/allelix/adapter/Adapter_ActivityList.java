package com.allelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allelix.intro.R;
import com.allelix.utils.TimeUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of the activity list: title, content and day.
 */
public class Adapter_ActivityList extends BaseAdapter {
	private Context context;
	private List<HashMap<String, String>> list;

	public Adapter_ActivityList(Context context, List<HashMap<String, String>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_activity, parent, false);
		}
		HashMap<String, String> map = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(map.get("activity_title"));
		((TextView) convertView.findViewById(R.id.tv_content)).setText(map.get("activity_content"));
		((TextView) convertView.findViewById(R.id.tv_time)).setText(TimeUtils.ConvertDateToYMD(map.get("activity_time")));
		return convertView;
	}
}
