/*
 * Shows one help request (its text, time and poster, read from the launching intent) as a list
 * header above a paged list of comments loaded by POST, and lets a logged-in user add a comment or
 * open a chat with the poster. onCreate sets up the input bar, reads the extras and builds the
 * header and adapter, wires the listeners, then loads page 1. The comment list, the page counter
 * and the header view are shared by every callback. Pull-to-refresh and load-more detach the
 * header before they fetch, and each fetch callback attaches it again. Posting, replying and
 * chatting need a chat login and otherwise open Act_Login.
 */
package com.allelix.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChat;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.allelix.adapter.Adapter_Help_Common;
import com.allelix.app.MyApp;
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

public class Act_HelpDeatil extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.lv_help_common)
	JazzyListView lv_help_common;
	@ViewInject(R.id.tv_username)
	TextView tv_username;
	@ViewInject(R.id.iv_user)
	ImageView iv_user;
	@ViewInject(R.id.title_bar)
	EaseTitleBar title_bar;
	@ViewInject(R.id.iv_talk)
	ImageView iv_talk;
	@ViewInject(R.id.lv_talk)
	LinearLayout lv_talk;

	@ViewInject(R.id.btn_set_mode_keyboard)
	Button btn_set_mode_keyboard;
	@ViewInject(R.id.btn_set_mode_voice)
	Button btn_set_mode_voice;
	@ViewInject(R.id.edittext_layout)
	RelativeLayout edittext_layout;
	@ViewInject(R.id.et_sendmessage)
	EditText editText;
	@ViewInject(R.id.iv_face_normal)
	ImageView iv_face_normal;
	@ViewInject(R.id.iv_face_checked)
	ImageView iv_face_checked;
	@ViewInject(R.id.btn_more)
	Button btn_more;
	@ViewInject(R.id.btn_send)
	Button btn_send;

	/**
	 * Holds the help text, time and comment count; it is attached as a list header only when a
	 * request finishes, and detached before each reload or local insert.
	 */
	private View headerview;
	private String help_id;
	private String help_content;
	private String help_time;
	private String UserId;
	private TextView tv_help_content;
	private TextView tv_help_time;

	Adapter_Help_Common adapter;
	/**
	 * Each row is a map with USER_NAME and "common_content"; it is handed to the adapter in
	 * GetIntentAndInitView, and every change to it here is followed by notifyDataSetChanged.
	 */
	List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	/**
	 * One-based page number: load-more raises it before the request, a failed request lowers it
	 * again, and refresh resets it to 1.
	 */
	private int page=1;
	private TextView tv_common_count;
	private ClipboardManager clipboard;
	private InputMethodManager inputManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_help_detail);
		// Injection must come first, because every later step in onCreate touches the injected
		// views.
		ViewUtils.inject(this);
		InitInputMenu();
		// Must run before GetData, since it sets help_id and creates the adapter and
		// tv_common_count that the response callback uses.
		GetIntentAndInitView();
		SetOnClickListener();
		GetData();

	}
	private void GetData(){
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		httpUtils.configDefaultHttpCacheExpiry(1000l);
		params.addBodyParameter(ConstantString.PAGE, page+"");
		params.addBodyParameter("help_id", help_id);
		
		httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.BASE_URL + ConstantUrl.GETCOMMONLIST, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						lv_help_common.stopLoadMore();
						lv_help_common.stopRefresh();
						// Undoes the increment from onLoadMore, so the next load-more asks for the
						// same page again; on page 1 nothing changes.
						if (page > 1) page--;
						// The header is re-added even on failure, because onRefresh and onLoadMore
						// detached it before calling here.
						lv_help_common.addHeaderView(headerview);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						lv_help_common.stopLoadMore();
						lv_help_common.stopRefresh();

						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							
							JSONArray jsonArray = jsonObject
									.getJSONArray(ConstantString.LIST);
							
							// Rows are appended, so pages accumulate: page 1 with 10 entries and
							// page 2 with 5 give 15 rows. A missing "list" key throws into the
							// catch, which still restores the header.
							for (int i = 0; i < jsonArray.length(); i++) {

								HashMap<String, String> map = new HashMap<String, String>();

								map.put(ConstantString.USER_NAME, jsonArray.getJSONObject(i)
										.getString(ConstantString.USER_NAME));
								map.put("common_content",
										jsonArray.getJSONObject(i).getString(
												"common_content"));

								list.add(map);
							}
							// Shows how many comments are loaded so far, not a server total.
							tv_common_count.setText(list.size()+"");
							lv_help_common.addHeaderView(headerview);
							adapter.notifyDataSetChanged();
							
						} catch (JSONException e) {
							e.printStackTrace();
							lv_help_common.addHeaderView(headerview);
						}
					}
				});
		
	
	}
	private void InitInputMenu(){
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

		getWindow().setSoftInputMode(
		WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Reduces the input bar to the text field and the send button.
		btn_more.setVisibility(View.GONE);
		btn_send.setVisibility(View.VISIBLE);
		iv_face_normal.setVisibility(View.GONE);
		iv_face_checked.setVisibility(View.GONE);
		btn_set_mode_keyboard.setVisibility(View.GONE);
		btn_set_mode_voice.setVisibility(View.GONE);
		editText.setHint("说点什么吧");
		
	}
	private void SetOnClickListener() {

		title_bar.setLeftLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		
		lv_help_common.setXListViewListener(new JazzyListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Detached here and re-attached by GetData's callbacks, so the header is never
				// added twice.
				lv_help_common.removeHeaderView(headerview);
				page=1;
				// Cleared before the fetch so that page 1 replaces the old rows instead of
				// appending to them.
				list.clear();
				GetData();
			}
			
			@Override
			public void onLoadMore() {
				page=page+1;
				lv_help_common.removeHeaderView(headerview);
				GetData();
			}
		});
		
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edittext_layout
							.setBackgroundResource(R.drawable.ease_input_bar_bg_active);
				} else {
					edittext_layout
							.setBackgroundResource(R.drawable.ease_input_bar_bg_normal);
				}

			}
		});
		btn_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// TextUtils.isEmpty only checks length, so text made only of spaces is still sent.
				if (!TextUtils.isEmpty(editText.getText().toString())) {
					SendCommon(editText.getText().toString());
				}else{
					Toast.makeText(context, R.string.please_input_content, Toast.LENGTH_SHORT).show();
				}
			}
		});
		lv_help_common.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
			
				// the rows above the comments are list headers, the row below them the load-more footer
				int index = position - lv_help_common.getHeaderViewsCount();
				// Skips header and footer rows. For example, with two headers, position 2 gives
				// index 0, the first comment, and position 1 gives -1, which is ignored.
				if (index >= 0 && index < list.size()) {

					// Only other users' comments can be replied to. A long press prefills
					// "回复:<name> " and moves the cursor to the end so typing continues after it.
					if (!list.get(index).get(ConstantString.USER_NAME)
							.equals(MyApp.GetUserName())) {
						if (EMChat.getInstance().isLoggedIn()) {
							editText.setText("回复:"+ list.get(index).get(ConstantString.USER_NAME)+" ");
							editText.setSelection(editText.getText().toString().length());
						} else {
							startActivity(new Intent(context, Act_Login.class));
						}	
					}
				}
				// Reports the long click as not consumed.
				return false;
			}
		});
	}
	/**
	 * Needs a chat login. It posts the user name, text and help_id, and on state "1" it inserts
	 * the new comment at the top locally instead of reloading the page.
	 */
	protected void SendCommon(final String content) {
		if (EMChat.getInstance().isLoggedIn()) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			httpUtils.configDefaultHttpCacheExpiry(1000l);
			params.addBodyParameter(ConstantString.USER_NAME, MyApp.GetUserName());
			params.addBodyParameter("common_content", content);
			params.addBodyParameter("help_id", help_id);
			
			httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.BASE_URL + ConstantUrl.SENDCOMMON, params,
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
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								if (jsonObject.getString(ConstantString.STATE).equals("1")) {
									editText.setText("");
									lv_help_common
									.removeHeaderView(headerview);
							HashMap<String, String> map=new HashMap<String, String>();
							map.put(ConstantString.USER_NAME, MyApp.GetUserName());
							map.put("common_content"	,content );
									// Index 0 puts the new comment first, and the count rises by
									// one, for example from 15 to 16.
									list.add(0,map);
									tv_common_count.setText(list.size()+"");
									lv_help_common.addHeaderView(headerview);
									adapter.notifyDataSetChanged();
									Toast.makeText(context,
											R.string.send_common_successful, Toast.LENGTH_SHORT)
											.show();
								} else {
									Toast.makeText(context,
											R.string.common_fail, Toast.LENGTH_SHORT)
											.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});

		} else {
			context.startActivity(new Intent(context, Act_Login.class));
		}
		
	}
	/**
	 * The launching intent must carry extras with "help_id", "help_content", "help_time" and
	 * "userId".
	 */
	private void GetIntentAndInitView() {
		lv_help_common.setTransitionEffect(new UpSlideInEffect());
		lv_help_common.setPullLoadEnable(true);
		lv_help_common.setPullRefreshEnable(true);
		adapter = new Adapter_Help_Common(context, list);
		lv_help_common.setAdapter(adapter);

		headerview = LayoutInflater.from(context).inflate(
				R.layout.include_help_headview, null);
		tv_help_content = (TextView) headerview
				.findViewById(R.id.tv_help_content);
		tv_help_time = (TextView) headerview.findViewById(R.id.tv_help_time);
		tv_common_count=(TextView) headerview.findViewById(R.id.tv_common_count);

		help_id = getIntent().getExtras().getString("help_id");
		help_content = getIntent().getExtras().getString("help_content");
		help_time = getIntent().getExtras().getString("help_time");
		UserId = getIntent().getExtras().getString("userId");
		// The two full-width spaces indent the first line of the help text.
		tv_help_content.setText("　　" + help_content);
		tv_help_time.setText(help_time);
		title_bar.setLeftImageResource(R.drawable.ease_mm_title_back);
		title_bar.setTitle("帮助详情");
		// UserId is shown as the poster's name, used to look up the avatar, and compared with the
		// logged-in name in onResume.
		tv_username.setText(UserId);
		EaseUserUtils.setUserAvatar(context, UserId, iv_user);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Checked on every resume, so coming back from the login screen updates the bar. It is
		// hidden only when the logged-in user is the poster, and it stays visible when logged out
		// so a tap leads to login.
		if (EMChat.getInstance().isLoggedIn()) {
			if (!MyApp.GetUserName().equals(UserId)) {
				lv_talk.setVisibility(View.VISIBLE);
				
			} else {
				lv_talk.setVisibility(View.GONE);
			}	
		}else{
			lv_talk.setVisibility(View.VISIBLE);
		}
		

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_talk:

			if (EMChat.getInstance().isLoggedIn()) {
				// The poster id goes through Unicode_Encoding, the same encoding Act_Login applies
				// to the name for the chat login.
				startActivity(new Intent(context, Act_Chat.class)
						.putExtra("userId", EaseCommonUtils.Unicode_Encoding(UserId)));
			} else {
				startActivity(new Intent(context, Act_Login.class));
			}

			break;

		default:
			break;
		}

	}


}
