package com.allelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allelix.intro.R;
import com.easemob.easeui.utils.EaseUserUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Comments of a help post: avatar, user name and comment.
 */
public class Adapter_Help_Common extends BaseAdapter {
	private Context context;
	private List<HashMap<String, String>> list;

	public Adapter_Help_Common(Context context, List<HashMap<String, String>> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_help_common, parent, false);
		}
		HashMap<String, String> map = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_username)).setText(map.get("username"));
		((TextView) convertView.findViewById(R.id.tv_help_common)).setText(map.get("common_content"));
		EaseUserUtils.setUserAvatar(context, map.get("username"), (ImageView) convertView.findViewById(R.id.iv_user));
		return convertView;
	}
}
