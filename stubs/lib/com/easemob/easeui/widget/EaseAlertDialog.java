// Stand-in for the chat UI kit's EaseAlertDialog: an AlertDialog with 确定, optional 取消 and 删除 buttons.
package com.easemob.easeui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

public class EaseAlertDialog extends AlertDialog {
	public interface AlertDialogUser {
		void onClickOk(boolean confirmed, Bundle bundle);

		void onClickDel(boolean confirmed, Bundle bundle);

		void onClickCancel(boolean confirmed, Bundle bundle);
	}

	public EaseAlertDialog(Context context, String title, String msg, final Bundle bundle, final AlertDialogUser user,
			boolean showCancel, boolean showDel) {
		super(context);
		if (title != null) setTitle(title);
		setMessage(msg);
		setButton(BUTTON_POSITIVE, "确定", (d, w) -> user.onClickOk(true, bundle));
		if (showCancel) setButton(BUTTON_NEGATIVE, "取消", (d, w) -> user.onClickCancel(false, bundle));
		if (showDel) setButton(BUTTON_NEUTRAL, "删除", (d, w) -> user.onClickDel(true, bundle));
	}
}
