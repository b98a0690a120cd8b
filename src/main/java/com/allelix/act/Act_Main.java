/*
 * Hosts four child activities in one TabHost, with tags "1" to "4" for Act_Orz, Act_Sience,
 * Act_Help and Act_My, each tab running a full activity started from an Intent. InitTab builds the
 * tabs and opens tag "1". onClick switches tabs by the clicked view's id, sets the matching title
 * string and leaves only that tab's icon and label enabled. The static instance lets Act_My finish
 * this host when a result code of 1200 comes back.
 */
package com.allelix.act;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.easemob.easeui.widget.EaseTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.allelix.intro.R;

/**
 * 主界面
 */
public class Act_Main extends TabActivity implements View.OnClickListener {

	/**
	 * Assigned in onCreate to the most recently created Act_Main and stays null until then; Act_My
	 * calls finish() on it through this reference.
	 */
	public static Act_Main instance = null;
	private TabHost tabHost;
	@ViewInject(R.id.iv_tab_home)
	ImageView ivTabHome;
	@ViewInject(R.id.iv_tab_fun)
	ImageView ivTabFun;
	@ViewInject(R.id.iv_tab_orz)
	ImageView ivTabOrz;
	@ViewInject(R.id.iv_tab_my)
	ImageView ivTabMy;

	@ViewInject(R.id.tv_menu_home)
	TextView tvMenuHome;
	@ViewInject(R.id.tv_menu_fun)
	TextView tvMenuFun;
	@ViewInject(R.id.tv_menu_orz)
	TextView tvMenuOrz;
	@ViewInject(R.id.tv_menu_my)
	TextView tvMenuMy;
	@ViewInject(R.id.title_bar)
	EaseTitleBar title_bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		instance = this;
		// Injection has to run before InitTab, because InitTab dereferences title_bar and all
		// eight tab views.
		ViewUtils.inject(this);
		InitTab();
	}

	// 初始化标签数据
	private void InitTab() {
		// Each tab's content is an Intent, so selecting a tab brings up that activity inside the
		// host rather than a plain view.
		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("1").setIndicator("1")
				.setContent(new Intent(this, Act_Orz.class)));
		tabHost.addTab(tabHost.newTabSpec("2").setIndicator("2")
				.setContent(new Intent(this, Act_Sience.class)));
		tabHost.addTab(tabHost.newTabSpec("3").setIndicator("3")
				.setContent(new Intent(this, Act_Help.class)));
		tabHost.addTab(tabHost.newTabSpec("4").setIndicator("4")
				.setContent(new Intent(this, Act_My.class)));
		// The starting state (tag "1", menu_name_two title, only the home pair enabled) is the
		// same state the lv_tab_school click produces.
		tabHost.setCurrentTabByTag("1");
		this.title_bar
				.setTitle(this.getResources().getString(R.string.menu_name_two));
		ivTabHome.setEnabled(true);
		this.tvMenuHome.setEnabled(true);
		ivTabOrz.setEnabled(false);
		ivTabFun.setEnabled(false);
		ivTabMy.setEnabled(false);
		this.tvMenuOrz.setEnabled(false);
		this.tvMenuFun.setEnabled(false);
		this.tvMenuMy.setEnabled(false);
	}

	@Override
	public void onClick(View v) {

		// Mapping: lv_tab_school to tag "1", menu_name_two and the Home pair; lv_tab_ornizetion to
		// "2", menu_name_one and the Orz pair; lv_tab_fun to "3", menu_name_three and the Fun
		// pair; lv_tab_my to "4", menu_name_four and the My pair. Each case disables the other six
		// views so only one pair is enabled, and ids not listed do nothing.
		switch (v.getId()) {
		case R.id.lv_tab_school:
			tabHost.setCurrentTabByTag("1");
			this.title_bar.setTitle(this.getResources().getString(
					R.string.menu_name_two));
			ivTabHome.setEnabled(true);
			this.tvMenuHome.setEnabled(true);
			ivTabFun.setEnabled(false);
			this.tvMenuFun.setEnabled(false);
			ivTabMy.setEnabled(false);
			this.tvMenuOrz.setEnabled(false);
			ivTabOrz.setEnabled(false);
			this.tvMenuMy.setEnabled(false);
			break;
		case R.id.lv_tab_ornizetion:
			tabHost.setCurrentTabByTag("2");
			this.title_bar.setTitle(this.getResources().getString(
					R.string.menu_name_one));
			ivTabOrz.setEnabled(true);
			this.tvMenuOrz.setEnabled(true);
			ivTabHome.setEnabled(false);
			this.tvMenuHome.setEnabled(false);
			ivTabFun.setEnabled(false);
			this.tvMenuFun.setEnabled(false);
			this.tvMenuMy.setEnabled(false);
			ivTabMy.setEnabled(false);
			break;
		case R.id.lv_tab_fun:
			tabHost.setCurrentTabByTag("3");
			this.title_bar.setTitle(this.getResources().getString(
					R.string.menu_name_three));
			ivTabHome.setEnabled(false);
			this.tvMenuHome.setEnabled(false);
			ivTabOrz.setEnabled(false);
			this.tvMenuOrz.setEnabled(false);
			this.ivTabFun.setEnabled(true);
			this.tvMenuFun.setEnabled(true);
			ivTabMy.setEnabled(false);
			this.tvMenuMy.setEnabled(false);
			break;
		case R.id.lv_tab_my:
			tabHost.setCurrentTabByTag("4");
			this.title_bar.setTitle(this.getResources().getString(
					R.string.menu_name_four));
			ivTabMy.setEnabled(true);
			this.tvMenuMy.setEnabled(true);
			ivTabFun.setEnabled(false);
			this.tvMenuFun.setEnabled(false);
			ivTabHome.setEnabled(false);
			ivTabOrz.setEnabled(false);
			this.tvMenuHome.setEnabled(false);
			this.tvMenuOrz.setEnabled(false);
			break;
		}
	}

	/**
	 * Builds a 200 by 200 popup holding a single text view and shows it just below the given view.
	 * It is focusable and closes on an outside touch, and a background drawable is set for it.
	 */
	private void showPopupWindow(View view) {
		TextView contentView = new TextView(getApplicationContext());
		contentView.setText("设置");
		contentView.setTextSize(20);
		PopupWindow popupWindow = new PopupWindow(contentView, 200, 200);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ic_launcher));
		popupWindow.showAsDropDown(view);
	}
}
