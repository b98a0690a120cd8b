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
 * Rows of the notice list: title, content and day.
 */
public class Adapter_NoticeList extends BaseAdapter {
	private Context context;
	private List<HashMap<String, String>> list;

	public Adapter_NoticeList(Context context, List<HashMap<String, String>> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_notice, parent, false);
		}
		HashMap<String, String> map = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_notice_title)).setText(map.get("notice_title"));
		((TextView) convertView.findViewById(R.id.tv_content)).setText(map.get("notice_content"));
		((TextView) convertView.findViewById(R.id.tv_time)).setText(TimeUtils.ConvertDateToYMD(map.get("notice_time")));
		return convertView;
	}
}
