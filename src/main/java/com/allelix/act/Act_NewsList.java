/*
 * Loads one page of news for the science channel id passed in the "sience_id" bundle extra. It
 * posts the id and page number to the news list endpoint and shows the returned rows in a
 * pull-to-refresh list. Refresh asks for page 1 again and load-more asks for the next page; each
 * non-empty reply replaces the rows on screen rather than adding to them. Tapping a row opens
 * Act_NewsDetail with that row's title, content and time.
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
import com.allelix.adapter.Adapter_NewList;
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

public class Act_NewsList extends BaseActivity
{

	@ViewInject(R.id.title_bar)
	EaseTitleBar title_bar;
	@ViewInject(R.id.lv_news)
	JazzyListView lv_news;

	private String Channel_Id;
	
	private Adapter_NewList adapter_news;
	
	/**
	 * Page number sent with the next request; it starts at 1, refresh resets it and load-more
	 * raises it.
	 */
	private int page=1;

	/**
	 * adapter_news draws from this same list, so clearing and refilling it changes what the
	 * adapter shows.
	 */
	List<HashMap<String, String>> list_news = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_new_list);
		ViewUtils.inject(this);
		// GetIntent must run before GetData, because it creates the adapter and reads the channel
		// id that the request and its reply handler use.
		GetIntent();
		GetData();
		SetOnClickListener();
	}

	private void SetOnClickListener()
	{
		lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Intent intent = new Intent(context,
						Act_NewsDetail.class);
				Bundle bundle = new Bundle();
				// List positions are offset by one, so the data row at index 0 sits at position 1.
				bundle.putString("news_title",
						list_news.get(position - 1)
								.get("news_title"));
				bundle.putString("news_content",
						list_news.get(position - 1).get(
								"news_content"));
				bundle.putString("news_time",
						list_news.get(position - 1).get(
								"news_time"));
				intent.putExtra("news", bundle);
				startActivity(intent);
			}

		});

		lv_news.setXListViewListener(new JazzyListView.IXListViewListener()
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

		title_bar.setLeftLayoutClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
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
				+ ConstantUrl.GETNEWSLIST, params,
				new RequestCallBack<String>()
				{

					@Override
					public void onFailure(HttpException error, String msg)
					{
						// Both indicators are stopped whichever one started the request, so
						// neither spinner stays on.
						lv_news.stopLoadMore();
						lv_news.stopRefresh();
						// Undoes the raise from load-more so the same page is asked for next time.
						// For example, a failed request for page 3 leaves page at 2, and the next
						// load-more asks for 3 again; a failed page 1 stays 1.
						if (page > 1) page--;
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						lv_news.stopLoadMore();
						lv_news.stopRefresh();
						try
						{
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							JSONArray jsonArray = jsonObject
									.getJSONArray(ConstantString.LIST);
							// An empty page keeps the current rows and only shows the end-of-list
							// toast. Page is not moved back, so a later load-more asks for the
							// page after it.
							if(jsonArray.length()==0)
							{
								Toast.makeText(context, "已经到底啦", Toast.LENGTH_SHORT).show();
								return;
							}
									
							// Rows are cleared only after a non-empty array has been read, so the
							// screen holds only the latest page.
							list_news.clear();
							for (int i = 0; i < jsonArray.length(); i++)
							{
								HashMap<String, String> hashMap = new HashMap<String, String>();
								hashMap.put("news_id", jsonArray
										.getJSONObject(i).getString("news_id"));
								hashMap.put("news_title", jsonArray
										.getJSONObject(i).getString(
												"news_title"));
								hashMap.put("news_content", jsonArray
										.getJSONObject(i).getString(
												"news_content"));
								hashMap.put("news_time", jsonArray
										.getJSONObject(i).getString(
												"news_time"));
								list_news.add(hashMap);
							}
							// The same adapter object is set again on each success before it is
							// told to redraw.
							lv_news.setAdapter(adapter_news);
							adapter_news.notifyDataSetChanged();
						} catch (JSONException e)
						{
							// A reply without the list array lands here before anything is
							// cleared, so the redraw shows the earlier rows unchanged.
							e.printStackTrace();
							// the rows read so far replace the cleared ones on screen too
							adapter_news.notifyDataSetChanged();
						}
					}
				});
	}

	private void GetIntent()
	{
		lv_news.setTransitionEffect(new UpSlideInEffect());
		lv_news.setPullLoadEnable(true);
		lv_news.setPullRefreshEnable(true);
		adapter_news = new Adapter_NewList(context, list_news);
		Channel_Id = getIntent().getBundleExtra("sience_id")
				.getString("sience_id");
		title_bar.setTitle("新闻中心");
		title_bar.setLeftImageResource(R.drawable.ease_mm_title_back);
	}
}
