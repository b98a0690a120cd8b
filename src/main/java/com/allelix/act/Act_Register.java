/*
 * Validates the registration form on the UI thread. Only when every check passes does it call the
 * chat SDK's createAccountOnServer on a new thread. The loading dialog is shown before that thread
 * starts and is closed on the UI thread on both outcomes. Success closes the screen; failure shows
 * the exception message and keeps the form filled.
 */
package com.allelix.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.allelix.intro.R;

/**
 * 注册: creates the chat account (under the encoded name) on a worker thread.
 */
public class Act_Register extends BaseActivity {
	@ViewInject(R.id.title_bar)
	EaseTitleBar title_bar;
	@ViewInject(R.id.username)
	EditText et_username;
	@ViewInject(R.id.password)
	EditText et_password;
	@ViewInject(R.id.confirm_password)
	EditText et_confirm_password;
	@ViewInject(R.id.btn_register)
	Button btn_register;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register);
		ViewUtils.inject(this);
		title_bar.setTitle("注册");
		title_bar.setLeftImageResource(R.drawable.ease_mm_title_back);
		SetOnClickListener();
	}

	private void SetOnClickListener() {
		title_bar.setLeftLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Register();
			}
		});
	}

	private void Register() {
		// All three fields are trimmed, so " ab " registers as "ab" and an entry made only of
		// spaces counts as empty.
		final String username = et_username.getText().toString().trim();
		final String pwd = et_password.getText().toString().trim();
		String confirm_pwd = et_confirm_password.getText().toString().trim();
		// The checks run in order and only the first failing one is reported; an empty name with
		// an empty password shows just the name message.
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(context, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(context, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(confirm_pwd)) {
			Toast.makeText(context, R.string.Confirm_password_cannot_be_empty, Toast.LENGTH_SHORT).show();
		} else if (!pwd.equals(confirm_pwd)) {
			Toast.makeText(context, R.string.Two_input_password, Toast.LENGTH_SHORT).show();
		} else {
			ShowDialog();
			new Thread(new Runnable() {
				public void run() {
					try {
						// The name goes through EaseCommonUtils.Unicode_Encoding before the
						// account is created; the password is sent as trimmed.
						EMChatManager.getInstance().createAccountOnServer(
								EaseCommonUtils.Unicode_Encoding(username), pwd);
						runOnUiThread(new Runnable() {
							public void run() {
								CloseDialog();
								Toast.makeText(context, R.string.Registered_successfully, Toast.LENGTH_SHORT).show();
								finish();
							}
						});
					} catch (final EaseMobException e) {
						// Toasts need a thread with a looper and the worker thread has none, so
						// the error is posted to the UI thread.
						runOnUiThread(new Runnable() {
							public void run() {
								CloseDialog();
								Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}).start();
		}
	}
}
