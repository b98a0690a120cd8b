/*
 * Shows one question and its answer from the "question" bundle that the question list puts in the
 * launching intent, and the title bar's back button finishes the activity.
 */
package com.allelix.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.easeui.widget.EaseTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.allelix.intro.R;

/*
 *	Question detail
 */
public class Act_QuestionDetail extends BaseActivity {

	@ViewInject(R.id.title_bar) EaseTitleBar title_bar;
	@ViewInject(R.id.tv_question) TextView tv_question;
	@ViewInject(R.id.tv_answer) TextView tv_answer;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_question_detail);
		ViewUtils.inject(this);
		GetIntent();
		SetOnClickListener();
	}

	private void SetOnClickListener() {
		title_bar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				finish();
			}
		});
	}

	private void GetIntent() {
		// Both texts come from the same "question" bundle, so the launching intent must carry it.
		tv_question.setText(getIntent().getBundleExtra("question").getString("question_title"));
		// Two leading U+3000 full-width spaces indent the answer as a paragraph.
		tv_answer.setText("\u3000\u3000"+getIntent().getBundleExtra("question").getString("question_answer"));
		title_bar.setTitle("\u95ee\u9898\u8be6\u60c5");
		title_bar.setLeftImageResource(R.drawable.ease_mm_title_back);
	}
}
