package com.allelix.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.allelix.AppTestBase;
import com.allelix.constant.ConstantString;
import com.allelix.intro.R;

import org.junit.Test;

/** The web pages and About, opened from the My tab. */
public class OtherScreensTest extends AppTestBase {

	private Act_My my() {
		return (Act_My) tab(open(Act_Main.class), R.id.lv_tab_my);
	}

	/** Each web row opens its page, titled, in the WebView. */
	@Test
	public void webRowsLoadTheirPages() {
		Act_My my = my();
		page(my, R.id.rl_web_edu, "1", "教务在线", "web/edu.html");
		page(my, R.id.rl_web_money, "2", "财务查询", "web/money.html");
	}

	/** About shows the manifest's version name and code. */
	@Test
	public void aboutShowsVersion() {
		my().findViewById(R.id.rl_about).performClick();
		Act_About about = openStarted(Act_About.class);
		assertEquals("关于", title(about));
		assertEquals("Version:1.01", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
	}

	private void page(Act_My my, int row, String model, String title, String path) {
		my.findViewById(row).performClick();
		Act_WebEdu web = openStarted(Act_WebEdu.class);
		assertEquals(model, web.getIntent().getStringExtra(ConstantString.WHICH_MODEL));
		assertEquals(title, title(web));
		assertEquals(server.url() + path, shadowOf((WebView) web.findViewById(R.id.wb_web_edu)).getLastLoadedUrl());
	}
}
