/*
 * Shows the title, content and time of one school info item, all taken from a single '#'-joined
 * intent extra, with a back button in the title bar.
 */
package com.allelix.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.easeui.widget.EaseTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.allelix.constant.ConstantString;
import com.allelix.intro.R;

/**
 * Shows one school info row; the SCHOOL_INFO extra is "title#content#time".
 */
public class Act_SchoolInfoDetail extends BaseActivity {
	@ViewInject(R.id.title_bar)
	EaseTitleBar title_bar;
	@ViewInject(R.id.tv_school_info_title)
	TextView tv_school_info_title;
	@ViewInject(R.id.tv_school_info_content)
	TextView tv_school_info_content;
	@ViewInject(R.id.tv_school_info_time)
	TextView tv_school_info_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_school_info);
		ViewUtils.inject(this);
		GetIntent();
		title_bar.setLeftLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void GetIntent() {
		// The extra needs at least two '#' separators for the three reads below. Limit -1 keeps
		// trailing empty fields, so "T#C#" still yields three parts with an empty time.
		String[] info = getIntent().getStringExtra(ConstantString.SCHOOL_INFO).split("#", -1);
		tv_school_info_title.setText(info[0]);
		tv_school_info_content.setText(info[1]);
		tv_school_info_time.setText(info[2]);
		title_bar.setTitle("详情");
		title_bar.setLeftImageResource(R.drawable.ease_mm_title_back);
	}
}
