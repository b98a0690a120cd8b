/*
 * Shows one major's name, with its introduction rendered from HTML, taken from the "majors" bundle
 * that Act_MajorsList sends; the title bar's back arrow finishes the screen.
 */
package com.allelix.act;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.easemob.easeui.widget.EaseTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.allelix.intro.R;

public class Act_MajorsDetail extends BaseActivity {

	@ViewInject(R.id.title_bar)
	EaseTitleBar title_bar;
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.tv_content)
	TextView tv_content;

	String major_title, major_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_major_detail);
		ViewUtils.inject(this);
		// GetIntent fills the text and the title bar before the back-arrow listener is attached.
		GetIntent();
		SetOnClickListener();
	}

	private void SetOnClickListener() {
		this.title_bar.setLeftLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Act_MajorsDetail.this.finish();
			}
		});
	}

	private void GetIntent() {
		// The "majors" bundle must carry majors_name and majors_intro. Html.fromHtml turns markup
		// in the intro into styled text instead of showing the tags.
		Bundle bundle = getIntent().getBundleExtra("majors");
		major_title = bundle.getString("majors_name");
		major_content = bundle.getString("majors_intro");
		this.tv_title.setText(major_title);
		this.tv_content.setText(Html.fromHtml(major_content));
		this.title_bar.setTitle("专业简介");
		this.title_bar.setLeftImageResource(R.drawable.ease_mm_title_back);
	}
}
