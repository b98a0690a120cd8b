/*
 * Lists the activities of one channel page by page in a pull-to-refresh list and opens a detail
 * screen for a tapped row. The page field is state shared by the listeners and the request.
 * Refresh resets it to 1, load-more raises it, and a failed request lowers it again. Each server
 * item is stored as a map of string fields. On a tap, those fields are passed as extras to
 * Act_AcitivtyDetail. onCreate calls GetIntent before GetData because GetIntent creates the
 * adapter and reads the channel id that the request sends.
 */
package com.allelix.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.allelix.adapter.Adapter_ActivityList;
import com.allelix.constant.ConstantString;
import com.allelix.constant.ConstantUrl;
import com.allelix.intro.R;
import com.allelix.widget.JazzyListView;
import com.allelix.widget.UpSlideInEffect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Act_ActivityList extends BaseActivity {

@ViewInject(R.id.lv_activity) JazzyListView lv_activity; 
@ViewInject(R.id.title_bar) EaseTitleBar title_bar;
/**
 * Rows fetched so far. The same list is handed to the adapter at setup; GetData clears or appends
 * to it and then notifies the adapter.
 */
List<HashMap<String, String>> list_activity =new ArrayList<HashMap<String,String>>();
/**
 * One-based page number sent with each request. For example, after two load-mores from a fresh
 * list it is 3.
 */
private int page=1;
Adapter_ActivityList adapter_activity;
/**
 * Channel id read from the intent in GetIntent and sent as the "sience_id" body field.
 */
private String Channel_Id;


@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.act_activity_list);
	ViewUtils.inject(this);
	
	GetIntent();
	GetData();
	SetOnClickListener();
}
private void SetOnClickListener() {
	lv_activity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Click position maps to list element position-1, which assumes one row ahead of the
			// data.
			startActivity(new Intent(context, Act_AcitivtyDetail.class)
			.putExtra("activity_title", list_activity.get(position-1).get("activity_title"))
			.putExtra("activity_content",list_activity.get(position-1).get("activity_content"))
			.putExtra("activity_pic",list_activity.get(position-1).get("activity_pic"))
			.putExtra("activity_time",list_activity.get(position-1).get("activity_time"))
			.putExtra("activity_id",list_activity.get(position-1).get("activity_id"))
			.putExtra("activity_endtime",list_activity.get(position-1).get("activity_endtime")));
		}
	});
	// Both gestures go through GetData. The only difference is the page value set just before the
	// call.
	lv_activity.setXListViewListener(new JazzyListView.IXListViewListener() {
		
		@Override
		public void onRefresh() {
			page=1;
			GetData();
		}
		
		@Override
		public void onLoadMore() {
			// The page advances before the request; it goes back if the request fails, and stays
			// advanced if the page is empty.
			page++;
			GetData();
		}
	});
	title_bar.setLeftLayoutClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	});
}
/**
 * Sends the channel id and current page. A failure or a success response stops both the refresh
 * and load-more indicators, whichever gesture started the request.
 */
private void GetData() {
	RequestParams params=new RequestParams();
	params.addBodyParameter("sience_id", Channel_Id);
	params.addBodyParameter(ConstantString.PAGE, page+"");
	HttpUtils httpUtils=new HttpUtils();
	httpUtils.send(HttpRequest.HttpMethod.POST,ConstantUrl.BASE_URL+ConstantUrl.GETACTIVITYLIST, params, new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException error, String msg) {
			lv_activity.stopLoadMore();
			lv_activity.stopRefresh();
			// For example, if a load-more raised the page to 2 and failed, it goes back to 1, so
			// the next load-more asks for page 2 again. A failed refresh leaves the page at 1.
			if (page > 1) page--;
			Toast.makeText(context, "数据获取失败", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			lv_activity.stopRefresh();
			lv_activity.stopLoadMore();
			try {
				JSONObject jsonObject=new JSONObject(responseInfo.result);	
				// A response without the list key throws JSONException, which is only printed. The
				// indicators were already stopped.
				JSONArray jsonArray=jsonObject.getJSONArray(ConstantString.LIST);
				// A non-empty page 1 replaces the list contents and a later page is appended. An
				// empty page keeps the current rows and only shows the end-of-list toast.
				if (jsonArray.length()!=0) {
					if (page==1) list_activity.clear();
					// Each item must carry all seven keys. A missing key throws partway through.
					// Rows added before it stay in the list, and the adapter is not notified in
					// that pass.
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, String> map=new HashMap<String, String>();
						map.put("activity_id", jsonArray.getJSONObject(i).getString("activity_id"));
						map.put("activity_title", jsonArray.getJSONObject(i).getString("activity_title"));
						map.put("activity_content", jsonArray.getJSONObject(i).getString("activity_content"));
						map.put("activity_pic", jsonArray.getJSONObject(i).getString("activity_pic"));
						map.put("activity_time", jsonArray.getJSONObject(i).getString("activity_time"));
						map.put("activity_endtime", jsonArray.getJSONObject(i).getString("activity_endtime"));
						map.put("joiner", jsonArray.getJSONObject(i).getString("joiner"));
						list_activity.add(map);
					} 
					adapter_activity.notifyDataSetChanged();
				}else {
					Toast.makeText(context, "已经到底啦", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	});
}
/**
 * Sets up the list's transition effect, adapter and pull gestures, plus the title bar. It must run
 * before GetData.
 */
@SuppressWarnings("deprecation")
private void GetIntent() {
	lv_activity.setTransitionEffect(new UpSlideInEffect());
	adapter_activity=new  Adapter_ActivityList(context, list_activity);
	lv_activity.setPullLoadEnable(true);
	lv_activity.setPullRefreshEnable(true);
	
	title_bar.setTitle("活动列表");
	title_bar.setLeftImageResource(R.drawable.ease_mm_title_back);
	// The "sience_id" extra must be a Bundle; if it is absent, getBundleExtra returns null and
	// this line throws.
	Channel_Id = getIntent().getBundleExtra("sience_id").getString("sience_id");
	lv_activity.setAdapter(adapter_activity);
}
}
