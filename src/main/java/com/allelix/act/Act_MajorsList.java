/*
 * Lists the majors of one science: the science id from the intent is POSTed as "sience_id" to
 * GETMAJORSLIST. The JSON reply is parsed into maps of majors_id, majors_name and majors_intro and
 * bound to the ListView through Adapter_MajorsList. Tapping a row sends that row's map to
 * Act_MajorsDetail as the "majors" bundle. A loading dialog covers the request and is closed in
 * both callbacks.
 */
package com.allelix.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.easeui.widget.EaseTitleBar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.allelix.adapter.Adapter_MajorsList;
import com.allelix.constant.ConstantString;
import com.allelix.constant.ConstantUrl;
import com.allelix.intro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Act_MajorsList extends BaseActivity {

	@ViewInject(R.id.lv_marjors)
	ListView lv_marjors;
	@ViewInject(R.id.title_bar)
	EaseTitleBar title_bar;
	
	private String Channel_Id;
	/**
	 * Written by the response callback and read by position in the item-click handler. Positions
	 * line up because the adapter is built from this same list.
	 */
	List<HashMap<String, String>>list_majors=new ArrayList<HashMap<String, String>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_majors_list);
		ViewUtils.inject(this);
		// The dialog opened here is closed in both onFailure and onSuccess.
		ShowDialog();
		// GetIntent has to run before GetData, since Channel_Id becomes the request parameter.
		GetIntent();
		GetData();
		SetOnClickListener();
	}

	private void SetOnClickListener() {
		lv_marjors.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(context,Act_MajorsDetail.class);
				Bundle bundle=new Bundle();
				bundle.putString("majors_id", list_majors.get(position).get("majors_id"));
				bundle.putString("majors_name", list_majors.get(position).get("majors_name"));
				bundle.putString("majors_intro", list_majors.get(position).get("majors_intro"));
				intent.putExtra("majors", bundle);
				startActivity(intent);
			}
		});
		
		
		this.title_bar.setLeftLayoutClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Act_MajorsList.this.finish();
			}
		});
	}

	private void GetData() {
		RequestParams params=new RequestParams();
		params.addBodyParameter("sience_id", Channel_Id);
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.BASE_URL+ConstantUrl.GETMAJORSLIST, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				CloseDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> resultInfo) {
				// Closing before the parse means the dialog is dismissed even when the JSON is
				// malformed.
				CloseDialog();
				try{
					// The expected reply is an object with an array under ConstantString.LIST,
					// where each element has three string fields. A missing key throws
					// JSONException and skips setAdapter, although rows added earlier stay in
					// list_majors.
					JSONObject jsonObject=new JSONObject(resultInfo.result);
					JSONArray jsonArray=jsonObject.getJSONArray(ConstantString.LIST);
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, String>map=new HashMap<String, String>();
						map.put("majors_id", jsonArray.getJSONObject(i).getString("majors_id"));
						map.put("majors_name", jsonArray.getJSONObject(i).getString("majors_name"));
						map.put("majors_intro", jsonArray.getJSONObject(i).getString("majors_intro"));
						list_majors.add(map);
					}
					// The adapter is created once, after every row has been added.
					Adapter_MajorsList adapter_Majors=new Adapter_MajorsList(context, list_majors);
					lv_marjors.setAdapter(adapter_Majors);
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void GetIntent() {
		// Both the extra's name and the key inside its bundle are "sience_id".
		Bundle bundle=getIntent().getBundleExtra("sience_id");
		Channel_Id=bundle.getString("sience_id");
		this.title_bar.setTitle("专业列表");
		this.title_bar.setLeftImageResource(R.drawable.ease_mm_title_back);
	}

	protected void InitView() {
		this.title_bar.setTitle("专业列表");
		this.title_bar.setLeftImageResource(R.drawable.ease_mm_title_back);
	}


}
