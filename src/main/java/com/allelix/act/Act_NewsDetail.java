/*
 * Shows one news item whose title, content and time arrive as strings in the "news" bundle extra,
 * which Act_NewsList sends, with a back button that closes the screen.
 */
package com.allelix.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.easeui.widget.EaseTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.allelix.intro.R;

public class Act_NewsDetail extends BaseActivity
{

	@ViewInject(R.id.title_bar)
	EaseTitleBar title_bar;
	@ViewInject(R.id.tv_news_content)
	TextView tv_news_content;
	@ViewInject(R.id.tv_news_title)
	TextView tv_news_title;
	@ViewInject(R.id.tv_time)
	TextView tv_time;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_news_detail);
		ViewUtils.inject(this);
		GetIntent();
		SetOnClickListener();
	}
	
	private void SetOnClickListener()
	{
		title_bar.setLeftLayoutClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	
	private void GetIntent()
	{
		// The caller must supply the "news" bundle; without it getBundleExtra returns null and the
		// screen fails here.
		tv_news_title.setText(getIntent()
				.getBundleExtra("news").getString("news_title"));
		// The content gets fixed leading spaces as a first-line indent.
		tv_news_content.setText("　　"+getIntent()
				.getBundleExtra("news").getString("news_content"));
		tv_time.setText(getIntent().getBundleExtra("news")
				.getString("news_time"));
		title_bar.setTitle("新闻详情");
		title_bar.setLeftImageResource(R.drawable.ease_mm_title_back);
	}
}
