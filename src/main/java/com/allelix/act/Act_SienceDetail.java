/*
 * Fetches the intro of one science from the GETSIENCEINTRO endpoint and shows its name and text.
 * The id comes from a Bundle stored under "sience_id" in the intent and is posted back as the
 * "sience_id" parameter. The request starts in onCreate only after GetIntent has set the id.
 */
package com.allelix.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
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
import com.allelix.constant.ConstantString;
import com.allelix.constant.ConstantUrl;
import com.allelix.intro.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学院简介 of the science in the "sience_id" bundle extra.
 */
public class Act_SienceDetail extends BaseActivity {
	@ViewInject(R.id.title_bar)
	EaseTitleBar title_bar;
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.tv_content)
	TextView tv_content;

	/**
	 * Science id set in GetIntent and sent by GetData as the "sience_id" parameter.
	 */
	private String Channel_Id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sience_detail);
		ViewUtils.inject(this);
		GetIntent();
		SetOnClickListener();
		GetData();
	}

	private void GetIntent() {
		// The id sits in a Bundle extra, not a plain string extra, so callers must wrap it in a
		// Bundle under the same "sience_id" key.
		Channel_Id = getIntent().getBundleExtra("sience_id").getString("sience_id");
		title_bar.setTitle("学院简介");
		title_bar.setLeftImageResource(R.drawable.ease_mm_title_back);
	}

	private void SetOnClickListener() {
		title_bar.setLeftLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void GetData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("sience_id", Channel_Id);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, ConstantUrl.BASE_URL
				+ ConstantUrl.GETSIENCEINTRO, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure only a toast is shown; the views are not touched.
				Toast.makeText(context, R.string.Network_error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// Only the first element of LIST is used; an empty list makes getJSONObject(0)
					// throw JSONException, and the views are left as they were.
					JSONObject object = new JSONObject(responseInfo.result)
							.getJSONArray(ConstantString.LIST).getJSONObject(0);
					tv_title.setText(object.getString("sience_name"));
					tv_content.setText(object.getString("sience_intro"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
