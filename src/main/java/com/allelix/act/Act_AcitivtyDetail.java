/*
 * Shows one activity's title, content and time, all taken from intent extras, and lets the user
 * sign up through the title bar's right button. Sign-up needs a logged-in chat session; without
 * one, the login screen opens instead. The "activity_endtime" extra is compared with today's date.
 * When the comparison allows it, SignActivity POSTs the user name and activity id. It then reports
 * the server's state field in a toast. The loading dialog opened before the request is closed in
 * both network callbacks.
 */
package com.allelix.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChat;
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
import com.allelix.utils.TimeUtils;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class Act_AcitivtyDetail extends BaseActivity {
	@ViewInject(R.id.title_bar) EaseTitleBar title_bar;
	@ViewInject(R.id.tv_content) TextView tv_content;
	@ViewInject(R.id.tv_title) TextView tv_title;
	@ViewInject(R.id.tv_time) TextView tv_time;
	@ViewInject(R.id.lv_activity) ListView lv_activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_activity_detail);
		ViewUtils.inject(this);
		GetIntent();
		SetOnClickListener();
	}
	private void SetOnClickListener() {
		title_bar.setLeftLayoutClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_bar.setRightLayoutClickListener(new View.OnClickListener() {
			
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {
				if (EMChat.getInstance().isLoggedIn()) {
					// Today is formatted as yyyy-MM-dd, so it can be compared with the end-time
					// extra as text.
					SimpleDateFormat  formatter =new SimpleDateFormat  ("yyyy-MM-dd"); 
					int isover =TimeUtils.compare_date(getIntent().getStringExtra("activity_endtime"),formatter.format(System.currentTimeMillis()));
					// A result of zero or more lets the sign-up go ahead. A negative result shows
					// the has_pass toast and sends nothing.
					if (isover >= 0) {
						SignActivity();
					}else {
						Toast.makeText(context, R.string.has_pass, Toast.LENGTH_SHORT).show();
					}
				}else {
					startActivity(new Intent(context, Act_Login.class));
				}
			}
		});
	}

	/**
	 * Opens the loading dialog first; onFailure and onSuccess each close it.
	 */
	protected void SignActivity() {
		   ShowDialog();
			RequestParams params=new RequestParams();
			params.addBodyParameter(ConstantString.USER_NAME, MyApp.GetUserName());
			params.addBodyParameter("activity_id", getIntent().getStringExtra("activity_id")+"");
			HttpUtils httpUtils=new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.BASE_URL+ConstantUrl.SIGNACTIVITY, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(context, R.string.Network_error, Toast.LENGTH_SHORT).show();
					CloseDialog();
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// Closing the dialog before parsing means it also closes when the body is not
					// valid JSON.
					CloseDialog();
					try {
						JSONObject jsonObject=new JSONObject(responseInfo.result);
						// A state of "1" means success. Any other state shows the server's msg
						// text. A body that does not parse, or lacks the state or msg key, makes
						// getString throw, which leads to the sign_fail toast.
						if (jsonObject.getString(ConstantString.STATE).equals("1")) {
							Toast.makeText(context, R.string.sign_success, Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(context, jsonObject.getString(ConstantString.MSG), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Toast.makeText(context, R.string.sign_fail, Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
			});
	}
	/**
	 * Fills the title bar and the three text views from the extras. This has to run after
	 * ViewUtils.inject in onCreate.
	 */
	private void GetIntent() {
		title_bar.setLeftImageResource(R.drawable.ease_mm_title_back);
		title_bar.setTitle("活动详情");
		title_bar.setRightText("报名");
		// Two full-width spaces are put before the content to indent its first line.
		tv_content.setText("　　"+getIntent().getStringExtra("activity_content"));
		tv_title.setText(getIntent().getStringExtra("activity_title"));
		tv_time.setText(getIntent().getStringExtra("activity_time"));
	}
}
