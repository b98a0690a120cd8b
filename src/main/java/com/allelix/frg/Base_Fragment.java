/*
 * Base class for fragments. On attach it records the host activity as context and keeps that
 * activity's window manager, and it offers one loading dialog to show and hide.
 */
package com.allelix.frg;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

/**
 * Base of the fragments: context, window manager and the loading dialog.
 */
public class Base_Fragment extends Fragment {
	protected Context context;
	protected WindowManager wm;
	private ProgressDialog dialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		wm = activity.getWindowManager();
	}

	public void ShowDialog() {
		// The dialog is created on first use and then reused, so repeated calls show the same one.
		// It needs onAttach to have set context first.
		if (dialog == null) {
			dialog = new ProgressDialog(context);
			dialog.setMessage("加载中...");
		}
		dialog.show();
	}

	public void CloseDialog() {
		// Does nothing before the first ShowDialog, since no dialog exists yet.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
