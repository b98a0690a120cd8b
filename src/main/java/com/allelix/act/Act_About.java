/*
 * Shows an about screen whose title bar's left area closes the screen and whose text line shows
 * the app version read from the package manager. onCreate sets the layout and injects the
 * annotated views before InitView and SetOnClickListener run, because both use those fields.
 */
package com.allelix.act;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.easemob.easeui.widget.EaseTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.allelix.intro.R;

public class Act_About extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.title_bar)
	EaseTitleBar title_bar;
	@ViewInject(R.id.tv_version)
	TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about);
		ViewUtils.inject(this);
		InitView();
		SetOnClickListener();
	}
	private void SetOnClickListener() {
		title_bar.setLeftLayoutClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void InitView() {
		title_bar.setTitle(getResources().getString(R.string.about));
		title_bar.setLeftImageResource(R.drawable.ease_mm_title_back);
		tv_version.setText(getAppVersionName(context));
	}

	@Override
	public void onClick(View v) {
		
	}

	
	/**
	 * Joins the version name and version code with no separator. For example, name "1.2" and code
	 * 5 give "Version:1.25". If the lookup throws, the name stays "" and the code stays 0, so the
	 * result is "Version:0".
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		int versionCode = 0;
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			versionCode = pi.versionCode;
			// A null or empty version name returns "" even though the version code was already
			// read.
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return "Version:" + versionName + versionCode;
	}
}
