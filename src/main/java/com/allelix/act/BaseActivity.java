package com.allelix.act;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

/**
 * Base of the screens: context, window manager and the loading dialog.
 */
public class BaseActivity extends FragmentActivity {
	protected Context context;
	protected WindowManager wm;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		wm = getWindowManager();
	}

	public void ShowDialog() {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage("加载中...");
		}
		dialog.show();
	}

	// Dialog.dismiss may be called from any thread
	public void CloseDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
