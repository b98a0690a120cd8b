/*
 * Loads one page of notices for the science channel id in the "sience_id" bundle extra. It posts
 * the id and page number to the notice list endpoint and shows the rows in a pull-to-refresh list.
 * Refresh returns to page 1 and load-more moves to the next page; each non-empty reply replaces
 * the rows on screen. Each row holds the notice id, title, content and time as strings.
 */
package com.allelix.act;

import android.os.Bundle;
import android.view.View;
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
import com.allelix.adapter.Adapter_NoticeList;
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

public class Act_NoticeList extends BaseActivity
{

	@ViewInject(R.id.title_bar)
	EaseTitleBar title_bar;
	@ViewInject(R.id.lv_notice)
	JazzyListView lv_notice;
	/**
	 * Read once in GetIntent, which must run before GetData sends it.
	 */
	private String Channel_Id;
	/**
	 * Starts at 1; refresh resets it and load-more raises it before GetData reads it.
	 */
	private int page=1;

	/**
	 * Cleared and refilled on each non-empty reply, then handed to a fresh adapter.
	 */
	List<HashMap<String, String>> list_notice = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_notice);
		ViewUtils.inject(this);
		GetIntent();
		GetData();
		SetOnClickListener();
	}

	private void SetOnClickListener()
	{
		title_bar.setLeftLayoutClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		lv_notice.setXListViewListener(new JazzyListView.IXListViewListener()
		{
			
			@Override
			public void onRefresh()
			{
				page=1;
				GetData();
			}
			
			@Override
			public void onLoadMore()
			{
				page=page+1;
				GetData();
			}
		});
	}

	private void GetData()
	{
		RequestParams params = new RequestParams();
		params.addBodyParameter("sience_id", Channel_Id);
		params.addBodyParameter(ConstantString.PAGE, page+"");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.BASE_URL
				+ ConstantUrl.GETNOTICELIST, params,
				new RequestCallBack<String>()
				{

					@Override
					public void onFailure(HttpException error, String msg)
					{
						lv_notice.stopRefresh();
						lv_notice.stopLoadMore();
						// Moves page back after a failed load-more so the next one asks for the
						// same page again. For example, if page 4 fails, page becomes 3 and the
						// next load-more requests 4; a failed page 1 stays 1.
						if (page > 1) page--;
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						lv_notice.stopRefresh();
						lv_notice.stopLoadMore();
						try
						{
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							JSONArray jsonArray = jsonObject
									.getJSONArray(ConstantString.LIST);
							// With no rows the old list stays on screen, and page keeps its raised
							// value.
							if(jsonArray.length()==0)
							{
								Toast.makeText(context, "已经到底啦", Toast.LENGTH_SHORT).show();
								return;
							}
							list_notice.clear();
							for (int i = 0; i < jsonArray.length(); i++)
							{
								HashMap<String, String> hashMap = new HashMap<String, String>();
								hashMap.put("notice_id", jsonArray
										.getJSONObject(i).getString("notice_id"));
								hashMap.put("notice_title", jsonArray
										.getJSONObject(i).getString(
												"notice_title"));
								hashMap.put("notice_content", jsonArray
										.getJSONObject(i).getString(
												"notice_content"));
								hashMap.put("notice_time", jsonArray
										.getJSONObject(i).getString(
												"notice_time"));
								list_notice.add(hashMap);
							}
							// A new adapter is built and set on every success, which redraws the
							// list without a separate notify call.
							Adapter_NoticeList adapter_notice = new Adapter_NoticeList(
									context, list_notice);
							lv_notice.setAdapter(adapter_notice);
						} catch (JSONException e)
						{
							// If the reply has no list array, the list was not yet cleared, so the
							// rebuilt adapter shows the earlier rows.
							e.printStackTrace();
							// the rows read so far replace the cleared ones on screen too
							lv_notice.setAdapter(new Adapter_NoticeList(context, list_notice));
						}
					}
				});
	}

	private void GetIntent()
	{
		lv_notice.setTransitionEffect(new UpSlideInEffect());
		lv_notice.setPullLoadEnable(true);
		lv_notice.setPullRefreshEnable(true);
		Channel_Id = getIntent().getBundleExtra("sience_id")
				.getString("sience_id");
		title_bar.setTitle("消息中心");
		title_bar.setLeftImageResource(R.drawable.ease_mm_title_back);
	}
}
