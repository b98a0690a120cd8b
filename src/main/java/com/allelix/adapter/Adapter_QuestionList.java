/*
 * Shows each row map's "question_title" and "question_answer" values in the tv_question and
 * tv_answer views of the item_question layout, one row per map.
 */
package com.allelix.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.allelix.intro.R;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of the question list: question and answer.
 */
public class Adapter_QuestionList extends SimpleAdapter {

	public Adapter_QuestionList(Context context, List<HashMap<String, String>> list) {
		super(context, list, R.layout.item_question, new String[] { "question_title", "question_answer" },
				new int[] { R.id.tv_question, R.id.tv_answer });
	}
}
