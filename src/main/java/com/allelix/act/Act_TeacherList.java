/*
 * Lists the teachers of one science from the GETTEACHERLIST endpoint. Each row shows a name and a
 * body that joins the teacher's title and intro. The science id comes from the "sience_id" Bundle
 * extra and is posted as the "sience_id" parameter. One request runs from onCreate. Success builds
 * the rows into list_teacher and sets a new SimpleAdapter; failure shows a toast.
 */
package com.allelix.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 师资力量: the teachers of the science in the "sience_id" bundle extra.
 */
public class Act_TeacherList extends BaseActivity {
	@ViewInject(R.id.title_bar)
	EaseTitleBar title_bar;
	@ViewInject(R.id.lv_teacher)
	ListView lv_teacher;

	private String Channel_Id;
	/**
	 * Row maps for the SimpleAdapter, keyed "teacher_name" and "teacher_intro"; only the success
	 * callback fills them.
	 */
	List<HashMap<String, String>> list_teacher = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_teacher_list);
		ViewUtils.inject(this);
		// Uses the same nested form as Act_SienceDetail: a String inside a Bundle extra, both
		// stored under "sience_id".
		Channel_Id = getIntent().getBundleExtra("sience_id").getString("sience_id");
		title_bar.setTitle("师资力量");
		title_bar.setLeftImageResource(R.drawable.ease_mm_title_back);
		title_bar.setLeftLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Called after Channel_Id is set, because the request sends it.
		GetData();
	}

	private void GetData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("sience_id", Channel_Id);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, ConstantUrl.BASE_URL
				+ ConstantUrl.GETTEACHERLIST, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(context, R.string.Network_error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONArray jsonArray = new JSONObject(responseInfo.result)
							.getJSONArray(ConstantString.LIST);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						HashMap<String, String> hashMap = new HashMap<String, String>();
						hashMap.put("teacher_name", object.getString("teacher_name"));
						// Title and intro share one text view on two lines, so "Professor" and
						// "Teaches X" become "Professor\nTeaches X".
						hashMap.put("teacher_intro", object.getString("teacher_title") + "\n"
								+ object.getString("teacher_intro"));
						list_teacher.add(hashMap);
					}
					// The adapter is set after the loop, so all rows appear at once; if a
					// JSONException is thrown part-way through, no adapter is set.
					lv_teacher.setAdapter(new SimpleAdapter(context, list_teacher, R.layout.item_teacher,
							new String[] { "teacher_name", "teacher_intro" },
							new int[] { R.id.tv_teacher_name, R.id.tv_content }));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
