/*
 * Edits one profile field and posts it to the CHANGE_INFO endpoint together with the user id from
 * MyApp. GetIntent has to run before any save, because it sets both which, the selector from the
 * intent, and key, the parameter name to send. A save shows the loading dialog. Only a response
 * whose STATE is "1" stores the value through the matching MyApp setter and closes the screen.
 */
package com.allelix.act;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.easeui.widget.EaseTitleBar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.allelix.app.MyApp;
import com.allelix.constant.ConstantString;
import com.allelix.constant.ConstantUrl;
import com.allelix.intro.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits one profile field. USER_NAME says which ("1" email, "2" phone, "3" QQ, "4" mm), USER_ID
 * holds the current value.
 */
public class Act_EditMyInfo extends BaseActivity {
	@ViewInject(R.id.title_bar)
	EaseTitleBar title_bar;
	@ViewInject(R.id.et_content)
	EditText et_content;

	/**
	 * which is the raw selector string from the intent; key is the request parameter name it maps
	 * to.
	 */
	private String which, key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_edit_myinfo);
		ViewUtils.inject(this);
		GetIntent();
		SetOnClickListener();
	}

	private void GetIntent() {
		which = getIntent().getStringExtra(ConstantString.USER_NAME);
		// Prefills the box with the current value, which is carried in the USER_ID extra.
		et_content.setText(getIntent().getStringExtra(ConstantString.USER_ID));
		if ("1".equals(which)) {
			key = ConstantString.USER_EMAIL;
		} else if ("2".equals(which)) {
			key = ConstantString.USER_PHONE;
		} else if ("3".equals(which)) {
			key = ConstantString.USER_QQ;
		} else {
			// Any other selector, including a missing one, falls back to the mm field.
			key = ConstantString.USER_MM;
		}
		title_bar.setTitle("修改信息");
		title_bar.setLeftImageResource(R.drawable.ease_mm_title_back);
		title_bar.setRightText("保存");
	}

	private void SetOnClickListener() {
		title_bar.setLeftLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_bar.setRightLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is sent untrimmed, and an empty value is not rejected.
				Save(et_content.getText().toString());
			}
		});
	}

	private void Save(final String value) {
		ShowDialog();
		RequestParams params = new RequestParams();
		// The parameter name comes from key, so one request shape serves all four fields.
		params.addBodyParameter(key, value);
		params.addBodyParameter(ConstantString.USER_ID, MyApp.GetUserID());
		new HttpUtils().send(HttpRequest.HttpMethod.POST, ConstantUrl.BASE_URL
				+ ConstantUrl.CHANGE_INFO, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// The dialog is closed first on both callback paths.
				CloseDialog();
				Toast.makeText(context, R.string.Network_error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				CloseDialog();
				try {
					// Only the string "1" counts as success; any other state shows the failure
					// toast and keeps the screen open.
					if (new JSONObject(responseInfo.result).getString(ConstantString.STATE).equals("1")) {
						// Uses the same which mapping as GetIntent, so the locally stored field
						// matches the one just sent.
						if ("1".equals(which)) {
							MyApp.SetUserEmail(value);
						} else if ("2".equals(which)) {
							MyApp.SetUserPhone(value);
						} else if ("3".equals(which)) {
							MyApp.SetUserQQ(value);
						} else {
							MyApp.SetUserMM(value);
						}
						Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A malformed response is only logged: the dialog is already closed and no
					// toast appears.
					e.printStackTrace();
				}
			}
		});
	}
}
