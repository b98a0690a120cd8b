package com.allelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allelix.intro.R;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of the question list: question and answer.
 */
public class Adapter_QuestionList extends BaseAdapter {
	private Context context;
	private List<HashMap<String, String>> list;

	public Adapter_QuestionList(Context context, List<HashMap<String, String>> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_question, parent, false);
		}
		HashMap<String, String> map = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_question)).setText(map.get("question_title"));
		((TextView) convertView.findViewById(R.id.tv_answer)).setText(map.get("question_answer"));
		return convertView;
	}
}
