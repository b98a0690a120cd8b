/*
 * Signs a user in to the chat SDK with the encoded user name, then caches the contact and
 * blacklist names and saves the contacts through UserManager. After that it posts the plain name
 * to the server to fetch the profile, stores it in MyApp, sets the LOGIN_STATE result and closes.
 * If the launching intent carries a LOGIN_STATE bundle with "0", a dialog says the account signed
 * in on another device, and OK clears the stored user info. Any edit of the user name empties the
 * password field.
 */
package com.allelix.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.easemob.exceptions.EaseMobException;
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
import com.allelix.model.UserManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Act_Login extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.username)
	private EditText usernameEditText;
	@ViewInject(R.id.password)
	private EditText passwordEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		ViewUtils.inject(this);

		GetIntent();

		SetOnListener();
		
		// SetOnListener already ran, so this setText triggers the watcher and empties the password
		// field.
		if (EMChat.getInstance().isLoggedIn()) {
			usernameEditText.setText(MyApp.GetUserName());
		}

	}

	/**
	 * The bundle, when present, is expected to hold a string under the same LOGIN_STATE key; only
	 * "0" shows the dialog.
	 */
	private void GetIntent() {
		if (getIntent().getBundleExtra(ConstantString.LOGIN_STATE) != null) {
			if (getIntent().getBundleExtra(ConstantString.LOGIN_STATE).getString(ConstantString.LOGIN_STATE).equals("0") ) {
				new EaseAlertDialog(context, null, "账户在另外一个设备登陆", null,
						new EaseAlertDialog.AlertDialogUser() {

							@Override
							public void onClickOk(boolean confirmed,
									Bundle bundle) {
								// Only OK does anything; the other two buttons leave the stored
								// info alone.
								MyApp.ClearUserInfo();
							}

							@Override
							public void onClickDel(boolean confirmed,
									Bundle bundle) {
								
								
							}

							@Override
							public void onClickCancel(boolean confirmed,
									Bundle bundle) {
							}
						}, false, false).show();
			}

		}
	}



	private void SetOnListener() {

		usernameEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// Any change to the name, including the prefill in onCreate, empties the password,
				// so a password always has to be typed after the name.
				passwordEditText.setText(null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	/**
	 * Checks that both fields are filled, shows the progress dialog and starts the chat SDK login.
	 * The server profile lookup runs only from that login's onSuccess.
	 */
	public void Login() {
		if (TextUtils.isEmpty(usernameEditText.getText().toString())) {
			Toast.makeText(context, "用户名不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(passwordEditText.getText().toString())) {
			Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			ShowDialog();

			// 调用sdk登陆方法登陆聊天服务器
			EMChatManager.getInstance().login(
					EaseCommonUtils.Unicode_Encoding(usernameEditText
							.getText().toString()),
					passwordEditText.getText().toString(), new EMCallBack() {

						@Override
						public void onSuccess() {
							CloseDialog();
							try {
								List<String> usernames = EMContactManager
										.getInstance().getContactUserNames();

								// A new array sized to the contact list is stored in a static
								// field, so it outlives this activity; no contacts gives an empty
								// array.
								ConstantString.USER_CONTRACT_LIST = new String[usernames
										.size()];
								for (int i = 0; i < usernames.size(); i++) {
									ConstantString.USER_CONTRACT_LIST[i] = usernames.get(i);
								}
								UserManager.getManage(MyApp.getInstance().getSQLHelper())
										.saveUserChannel(ConstantString.USER_CONTRACT_LIST);

								List<String> blackListUsernames = EMContactManager
										.getInstance()
										.getBlackListUsernames();

								ConstantString.USER_BLACK_LIST = new String[blackListUsernames
										.size()];
								for (int i = 0; i < blackListUsernames.size(); i++) {
									ConstantString.USER_BLACK_LIST[i] = blackListUsernames
											.get(i);
								}

								// Runs only if both lists were read. If the SDK throws, the catch
								// logs the error and the server lookup never happens, although the
								// dialog is already closed.
								LoginMySelf(usernameEditText.getText().toString(),
										passwordEditText.getText().toString());

							} catch (EaseMobException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onProgress(int progress, String status) {
							

						}

						@Override
						public void onError(int code, final String message) {
							CloseDialog();
							// The toast is posted with runOnUiThread rather than shown directly
							// from the SDK callback.
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(getApplicationContext(),
											"登录失败", Toast.LENGTH_SHORT).show();
								}
							});
						}
					});
		}

	}

	/**
	 * Sends only the user name. The password is not posted here; it is stored locally through
	 * SetUserNameAndPwd once the server answers with state "1".
	 */
	protected void LoginMySelf(final String username, final String pwd) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter(ConstantString.USER_NAME, username);

		httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.BASE_URL + ConstantUrl.FIND_USER, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(context,
								R.string.Network_error, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							
							JSONObject jsonObject = new JSONObject(responseInfo.result);
				
							if (jsonObject.getString(ConstantString.STATE).equals("1")) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("list");
								for (int i = 0; i < jsonArray.length(); i++) {

									// org.json's getString returns the text "null" for a JSON
									// null, which is turned into "" here and in each field below.
									// If the list has several entries, the last one wins.
									MyApp.SetUserEmail(jsonArray.getJSONObject(
											i).getString(ConstantString.USER_EMAIL).equals(
											"null") ? "" : jsonArray
											.getJSONObject(i).getString(
													ConstantString.USER_EMAIL));
									MyApp.SetUserMM(jsonArray.getJSONObject(i)
											.getString(ConstantString.USER_MM)
											.equals("null") ? "" : jsonArray
											.getJSONObject(i)
											.getString(ConstantString.USER_MM));
									MyApp.SetUserPhone(jsonArray
											.getJSONObject(i)
											.getString(ConstantString.USER_PHONE)
											.equals("null") ? "" : jsonArray
											.getJSONObject(i).getString(
													ConstantString.USER_PHONE));
									MyApp.SetUserQQ(jsonArray.getJSONObject(i)
											.getString(ConstantString.USER_QQ)
											.equals("null") ? "" : jsonArray
											.getJSONObject(i)
											.getString(ConstantString.USER_QQ));
									MyApp.SetUserID(jsonArray.getJSONObject(i)
											.getString(ConstantString.USER_ID)
											.equals("null") ? "" : jsonArray
											.getJSONObject(i)
											.getString(ConstantString.USER_ID));
									MyApp.SetUserSience(jsonArray.getJSONObject(
											i).getString("sience_id").equals(
											"null") ? "" : jsonArray
											.getJSONObject(i).getString(
													"sience_id"));
									MyApp.SetUserMajor(jsonArray.getJSONObject(
											i).getString("majors_id").equals(
											"null") ? "" : jsonArray
											.getJSONObject(i).getString(
													"majors_id"));

								
								}
								// Runs even when the list is empty, in which case only the name
								// and password are saved.
								MyApp.SetUserNameAndPwd(username, pwd);
								// Act_My.LOGIN_STATE is returned as the result code, then the
								// screen closes.
								setResult(Act_My.LOGIN_STATE);
								finish();

							} else {
								Toast.makeText(context, "用户名或密码错误",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			Login();
			break;
		case R.id.btn_register:

			// Opens registration without finishing this screen, so Back returns here.
			startActivity(new Intent(this, Act_Register.class));
			break;
		default:
			break;
		}

	}

}
