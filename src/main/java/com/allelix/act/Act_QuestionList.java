/*
 * Shows a paged list of questions for one channel and opens the detail screen for a tapped row.
 * onCreate first reads the channel id and binds the adapter to list_question, then requests page
 * 1. Each successful response appends its rows to list_question and refreshes the adapter.
 * Pull-to-refresh resets page to 1 and clears the list before fetching again, and load-more asks
 * for the next page.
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
import com.allelix.adapter.Adapter_QuestionList;
import com.allelix.constant.ConstantString;
import com.allelix.constant.ConstantUrl;
import com.allelix.intro.R;
import com.allelix.widget.JazzyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *	Question list
 */
public class Act_QuestionList extends BaseActivity {
	@ViewInject(R.id.title_bar) EaseTitleBar title_bar;
	@ViewInject(R.id.lv_question) JazzyListView lv_question;
	/**
	 * Rows shared with the adapter, each holding question_id, question_title and question_answer,
	 * appended in arrival order across pages.
	 */
	List<HashMap<String, String>> list_question = new ArrayList<HashMap<String,String>>();
	private Adapter_QuestionList adapter_question;
	private String Channel_Id;
	/**
	 * Page number sent with each request, starting at 1.
	 */
	private int page  = 1;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_question_list);
		ViewUtils.inject(this);

		GetIntent();

		GetData();
		
		SetOnClickListener();

	}

	private void SetOnClickListener() {
		lv_question.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,Act_QuestionDetail.class);
				Bundle bundle = new Bundle();
				// Rows are read at position-1, so tapping list position 1 opens entry 0 of
				// list_question.
				bundle.putString("question_id", list_question.get(position-1).get("question_id"));
				bundle.putString("question_title", list_question.get(position-1).get("question_title"));
				bundle.putString("question_answer", list_question.get(position-1).get("question_answer"));
				// All three fields go in one bundle under "question", which Act_QuestionDetail
				// reads.
				intent.putExtra("question", bundle);
				startActivity(intent);
			}
		});
		lv_question.setXListViewListener(new JazzyListView.IXListViewListener() {
			@Override public void onRefresh() {
				page = 1;
				// Clearing and notifying before the request empties the list at once, so the
				// page-1 rows are not appended after the old ones.
				list_question.clear();
				adapter_question.notifyDataSetChanged();
				GetData();
			}
			@Override public void onLoadMore() {
				// page advances before the request (and goes back if it fails), and the new page's
				// rows are appended to list_question.
				page++;
				GetData();
			}
		});
		title_bar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				finish();
			}
		});
	}

	private void GetData() {
		RequestParams params = new RequestParams();
		// The channel id and page number are sent as POST body fields, with page as text such as
		// "2".
		params.addBodyParameter("sience_id", Channel_Id);
		params.addBodyParameter(ConstantString.PAGE, page+"");
		final HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.BASE_URL+ConstantUrl.GETQUESTIONLIST,params,new RequestCallBack<String>() {
			@Override public void onFailure(HttpException error, String msg) {
				// Both indicators are stopped because either a refresh or a load-more may have
				// started this request.
				lv_question.stopLoadMore();
				lv_question.stopRefresh();
				if (page > 1) page--;
			}
			@Override public void onSuccess(ResponseInfo<String> info) {
				lv_question.stopRefresh();
				lv_question.stopLoadMore();
				try {
					JSONObject jsonObject = new JSONObject(info.result);
					JSONArray jsonArray = jsonObject.getJSONArray(ConstantString.LIST);
					// An empty list, such as a page past the last one, leaves the rows unchanged
					// and only shows a toast; page is not stepped back here.
					if(jsonArray.length()==0){
						Toast.makeText(context, "\u5df2\u7ecf\u5230\u5e95\u5566", Toast.LENGTH_SHORT).show();
					}else{
						for(int i = 0;i<jsonArray.length();i++){
							HashMap<String, String> hashMap = new HashMap<String, String>();
							hashMap.put("question_id", jsonArray.getJSONObject(i).getString("question_id"));
							hashMap.put("question_title", jsonArray.getJSONObject(i).getString("question_title"));
							hashMap.put("question_answer", jsonArray.getJSONObject(i).getString("question_answer"));
							list_question.add(hashMap);
						}
						adapter_question.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void GetIntent() {
		// The adapter is created and set here, once, before GetData runs, because onSuccess uses it.
		lv_question.setPullLoadEnable(true);
		lv_question.setPullRefreshEnable(true);
		adapter_question = new Adapter_QuestionList(context, list_question);
		lv_question.setAdapter(adapter_question);
		//read the channel ID
		Bundle bundle = getIntent().getBundleExtra("sience_id");
		Channel_Id = bundle.getString("sience_id");
		title_bar.setTitle("\u95ee\u9898\u5217\u8868");
		title_bar.setLeftImageResource(R.drawable.ease_mm_title_back);
	}
}
