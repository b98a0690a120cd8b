/*
 * Shows help posts from the GETHELPLIST endpoint in a pull-to-refresh list, one page per request.
 * The shared page counter drives paging: refresh sets it to 1, load-more increments it, and a
 * failed request steps it back so the same page is asked for again. Results go into list_help, the
 * adapter's backing list. A row click opens Act_HelpDeatil with that post's fields. Act_Fun
 * subclasses this without changes.
 */
package com.allelix.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.allelix.widget.JazzyListView;
import com.allelix.widget.UpSlideInEffect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交流圈: paged help posts; page 1 replaces the rows, later pages are appended.
 */
public class Act_Help extends BaseActivity {
	@ViewInject(R.id.title_bar)
	EaseTitleBar title_bar;
	@ViewInject(R.id.lv_result)
	JazzyListView lv_result;

	/**
	 * Backing list of adapter; a non-empty page 1 replaces its contents and later pages append to
	 * it.
	 */
	List<HashMap<String, String>> list_help = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter adapter;
	/**
	 * One-based page number sent with each request; it is shared by refresh, load-more and the
	 * failure rollback.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_help);
		ViewUtils.inject(this);
		InitView();
		SetOnClickListener();
		GetData();
	}

	private void InitView() {
		// Inside Act_Main's tab the main title bar is shown instead.
		if (getParent() != null) {
			title_bar.setVisibility(View.GONE);
		} else {
			title_bar.setTitle("交流圈");
			title_bar.setLeftImageResource(R.drawable.ease_mm_title_back);
		}
		lv_result.setTransitionEffect(new UpSlideInEffect());
		// Enables both the pull-down refresh and the pull-up load-more that the listener set below
		// handles.
		lv_result.setPullLoadEnable(true);
		lv_result.setPullRefreshEnable(true);
		adapter = new SimpleAdapter(context, list_help, R.layout.item_help,
				new String[] { "username", "help_content", "help_time" },
				new int[] { R.id.tv_username, R.id.tv_help_content, R.id.tv_help_time });
		lv_result.setAdapter(adapter);
	}

	private void SetOnClickListener() {
		title_bar.setLeftLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the refresh header row.
				HashMap<String, String> map = list_help.get(position - 1);
				// The poster's username is passed under the "userId" key.
				startActivity(new Intent(context, Act_HelpDeatil.class)
						.putExtra("help_id", map.get("help_id"))
						.putExtra("help_content", map.get("help_content"))
						.putExtra("help_time", map.get("help_time"))
						.putExtra("userId", map.get("username")));
			}
		});
		lv_result.setXListViewListener(new JazzyListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Reset first so that GetData asks for page 1 and the success path clears the old
				// rows.
				page = 1;
				GetData();
			}

			@Override
			public void onLoadMore() {
				// Advanced before the request is sent; onFailure undoes this if the request fails.
				page++;
				GetData();
			}
		});
	}

	private void GetData() {
		RequestParams params = new RequestParams();
		// Sent as a string; for example, page 3 becomes "3".
		params.addBodyParameter(ConstantString.PAGE, page + "");
		new HttpUtils().send(HttpRequest.HttpMethod.POST, ConstantUrl.BASE_URL
				+ ConstantUrl.GETHELPLIST, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// Both indicators are stopped because the callback can't tell whether a refresh or
				// a load-more started the request.
				lv_result.stopRefresh();
				lv_result.stopLoadMore();
				// Rolls back a failed load-more, for example from 3 to 2, so the next pull asks
				// for 3 again; page 1 stays 1.
				if (page > 1) page--;
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				lv_result.stopRefresh();
				lv_result.stopLoadMore();
				try {
					JSONArray jsonArray = new JSONObject(responseInfo.result)
							.getJSONArray(ConstantString.LIST);
					// An empty page shows the end-of-list toast and leaves both the rows and page
					// unchanged.
					if (jsonArray.length() == 0) {
						Toast.makeText(context, "已经到底啦", Toast.LENGTH_SHORT).show();
						return;
					}
					// Rows are cleared only once a non-empty page 1 has arrived, so a refresh that
					// fails or comes back empty keeps the old rows visible.
					if (page == 1) {
						list_help.clear();
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						HashMap<String, String> hashMap = new HashMap<String, String>();
						// Each item must carry all four keys; getString throws JSONException for a
						// missing one, and that exception is caught below.
						hashMap.put("help_id", object.getString("help_id"));
						hashMap.put("username", object.getString("username"));
						hashMap.put("help_content", object.getString("help_content"));
						hashMap.put("help_time", object.getString("help_time"));
						list_help.add(hashMap);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
