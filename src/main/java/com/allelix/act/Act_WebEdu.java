/*
 * Loads one of two server pages into a WebView and picks the page and the title from the
 * WHICH_MODEL string extra.
 */
package com.allelix.act;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.easemob.easeui.widget.EaseTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.allelix.constant.ConstantString;
import com.allelix.constant.ConstantUrl;
import com.allelix.intro.R;

/**
 * WHICH_MODEL "1": 教务在线 page, otherwise the money page; links open in the same WebView.
 */
public class Act_WebEdu extends BaseActivity {
	@ViewInject(R.id.title_bar)
	EaseTitleBar title_bar;
	@ViewInject(R.id.wb_web_edu)
	WebView wb_web_edu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_web_edu);
		ViewUtils.inject(this);
		title_bar.setLeftImageResource(R.drawable.ease_mm_title_back);
		title_bar.setLeftLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to an external browser.
		wb_web_edu.setWebViewClient(new WebViewClient());
		// The extra is compared as a string: only "1" picks the edu page, and a missing extra or
		// any other value loads the money page.
		if ("1".equals(getIntent().getStringExtra(ConstantString.WHICH_MODEL))) {
			title_bar.setTitle(getString(R.string.web_edu));
			wb_web_edu.loadUrl(ConstantUrl.BASE_URL + ConstantUrl.WEB_EDU);
		} else {
			title_bar.setTitle(getString(R.string.web_money));
			wb_web_edu.loadUrl(ConstantUrl.BASE_URL + ConstantUrl.WEB_MONEY);
		}
	}
}
