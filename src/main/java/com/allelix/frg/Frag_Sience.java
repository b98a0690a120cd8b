/*
 * Builds the home page for one channel. On each resume it reads a channel id and a model number
 * from the fragment arguments, posts them to the home-page endpoint, and fills the injected views
 * with the returned activity, news and question entries and a picture carousel. The click
 * listeners set in onCreateView read ids and texts that the response handler writes into fields
 * and views, so before the first successful response they pass null ids or the layout's initial
 * text. GetViewPagerView, GetData and onDestroyView share the handler and runnable fields, and the
 * last two cancel the pending auto-advance.
 */
package com.allelix.frg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.easeui.utils.EaseUserUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.allelix.act.Act_AcitivtyDetail;
import com.allelix.act.Act_ActivityList;
import com.allelix.act.Act_MajorsList;
import com.allelix.act.Act_NewsDetail;
import com.allelix.act.Act_NewsList;
import com.allelix.act.Act_NoticeList;
import com.allelix.act.Act_QuestionDetail;
import com.allelix.act.Act_QuestionList;
import com.allelix.act.Act_SienceDetail;
import com.allelix.act.Act_TeacherList;
import com.allelix.adapter.Adapter_ImageTurn;
import com.allelix.app.MyApp;
import com.allelix.constant.ConstantString;
import com.allelix.constant.ConstantUrl;
import com.allelix.intro.R;
import com.allelix.utils.TimeUtils;
import com.allelix.widget.TransformerForViewPager_two;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Frag_Sience extends Base_Fragment {
	/**
	 * Refreshed from the arguments on every GetData call, then forwarded by the list-page
	 * listeners.
	 */
	private String Channel_Id;
	/**
	 * Chooses both the request parameter (0 sends sience_id, 1 sends ORZ_ID) and how the response
	 * is parsed; only 0 fills any views.
	 */
	private int Which_model;
	private View view;
	@ViewInject(R.id.iv_sience_intro)
	LinearLayout iv_sience_intro;// 专业介绍

	@ViewInject(R.id.iv_marjors)
	LinearLayout iv_marjors;// 查看专业

	@ViewInject(R.id.iv_teacher)
	LinearLayout iv_teacher;// 师资力量

	@ViewInject(R.id.iv_notice)
	LinearLayout iv_notice;// 竞赛通知

	@ViewInject(R.id.tv_new_more)
	TextView tv_new_more;// 更多新闻
	
	@ViewInject(R.id.tv_question_more)
	TextView tv_question_more;//更多案例
	
	@ViewInject(R.id.rl_news)
	RelativeLayout rl_news;//内容新闻
	
	@ViewInject(R.id.tv_news_title)
	TextView tv_news_title;//内容新闻主题
	
	@ViewInject(R.id.tv_news_content)
	TextView tv_news_content;
	
	@ViewInject(R.id.tv_news_time)
	TextView tv_news_time;
	
	@ViewInject(R.id.lv_question)
	LinearLayout lv_question;//问题标题
	
	@ViewInject(R.id.tv_question)
	TextView tv_question;//问题标题
	
	@ViewInject(R.id.tv_answer)
	TextView tv_answer;//解答
	
	@ViewInject(R.id.linear_joiner)
	LinearLayout linear_joiner;//报名成员
	
	@ViewInject(R.id.joinner)
	TextView joinner;
	
	@ViewInject(R.id.tv_activity_more)
	TextView tv_activity_more;//更多活动
	
	@ViewInject(R.id.rl_activity)
	LinearLayout rl_activity;//内容活动
	
	@ViewInject(R.id.tv_activity_title)
	TextView tv_activity_title;//活动标题
	
	@ViewInject(R.id.tv_activity_content)
	TextView tv_activity_content;//活动内容
	
	@ViewInject(R.id.tv_time)
	TextView tv_time;//时间
	
	@ViewInject(R.id.item_activity)
	LinearLayout item_activity;//活动区域
	
	@ViewInject(R.id.item_news)
	LinearLayout item_news;
	
	@ViewInject(R.id.iv_state)
	ImageView iv_state;
			
	/**
	 * Written by the response handler from the last entry of each array and read by the click
	 * listeners; activity_endtime is also compared with today's date to pick the state icon.
	 */
	private String activity_id,News_id,Question_id,activity_endtime;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();	
		// Fetching here rather than in onCreate makes every return to this page reload its content
		// and rebuild the carousel.
		GetData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_home, container, false);
		// Fields marked @ViewInject are null until this binds them, so it must precede
		// SetOnClickListener.
		ViewUtils.inject(this, view);
		// Both callbacks in GetData call CloseDialog, on success as well as on failure.
		ShowDialog();
		SetOnClickListener();
		return view;
	}

	private void SetOnClickListener() {
		// 专业介绍
		iv_sience_intro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_sience_intro = new Intent(getActivity(),
						Act_SienceDetail.class);
				// Each list listener uses this pattern: a Bundle is nested under the extra key
				// "sience_id", so the target activity must read that bundle extra before its
				// fields. Concatenating with "" turns the int into text, and turns a null
				// Channel_Id into the text null.
				Bundle bd_sience_intro = new Bundle();
				bd_sience_intro.putString("sience_id", Channel_Id + "");
				bd_sience_intro.putString(ConstantString.WHICH_MODEL, Which_model
						+ "");
				intent_sience_intro.putExtra("sience_id", bd_sience_intro);
				startActivity(intent_sience_intro);
			}
		});

		// 查看专业
		iv_marjors.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						Act_MajorsList.class);
				Bundle bundle = new Bundle();
				bundle.putString("sience_id", Channel_Id + "");
				bundle.putString(ConstantString.WHICH_MODEL, Which_model
						+ "");
				intent.putExtra("sience_id", bundle);
				startActivity(intent);
			}
		});

		// 师资力量
		iv_teacher.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						Act_TeacherList.class);
				Bundle bundle = new Bundle();
				bundle.putString("sience_id", Channel_Id + "");
				bundle.putString(ConstantString.WHICH_MODEL, Which_model
						+ "");
				intent.putExtra("sience_id", bundle);
				startActivity(intent);
			}
		});

		// 竞赛通知
		iv_notice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						Act_NoticeList.class);
				Bundle bundle = new Bundle();
				bundle.putString("sience_id", Channel_Id + "");
				bundle.putString(ConstantString.WHICH_MODEL, Which_model
						+ "");
				intent.putExtra("sience_id", bundle);
				startActivity(intent);
			}
		});
	

		// 更多新闻
		tv_new_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_new_more = new Intent(getActivity(),
						Act_NewsList.class);
				Bundle bundle = new Bundle();
				bundle.putString("sience_id", Channel_Id + "");
				bundle.putString(ConstantString.WHICH_MODEL, Which_model
						+ "");
				intent_new_more.putExtra("sience_id", bundle);
				startActivity(intent_new_more);
			}
		});
		//查看更多案例
		tv_question_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),Act_QuestionList.class);
				Bundle bundle = new Bundle();
				bundle.putString("sience_id", Channel_Id + "");
				bundle.putString(ConstantString.WHICH_MODEL, Which_model
						+ "");
				intent.putExtra("sience_id", bundle);
				startActivity(intent);
			}
		});
		
		//案例内容
		lv_question.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),Act_QuestionDetail.class);
				Bundle bundle = new Bundle();
				// Question_id belongs to the last question parsed. The title and answer are copied
				// from the views instead of being kept in fields.
				bundle.putString("question_id", Question_id);
				bundle.putString("question_title", tv_question.getText().toString());
				bundle.putString("question_answer", tv_answer.getText().toString());
				intent.putExtra("question", bundle);
				startActivity(intent);
			}
		});
		//新闻内容
		rl_news.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),Act_NewsDetail.class);
				Bundle bundle = new Bundle();
				// The shown texts are sent as they are, so the detail page gets the date already
				// converted by TimeUtils.ConvertDateToYMD.
				bundle.putString("news_title", tv_news_title.getText().toString());
				bundle.putString("news_content", tv_news_content.getText().toString());
				bundle.putString("news_time", tv_news_time.getText().toString());
				intent.putExtra("news", bundle);
				startActivity(intent);
			}
		});
		
		//查看更多活动
		tv_activity_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						Act_ActivityList.class);
				Bundle bundle = new Bundle();
				// Unlike the other list listeners, this one passes Channel_Id without
				// concatenation and sends no model number.
				bundle.putString("sience_id", Channel_Id);
				intent.putExtra("sience_id", bundle);
				startActivity(intent);
			}
		});
		
		rl_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Here the extras go directly on the Intent instead of a nested Bundle, and
				// activity_id and activity_endtime belong to the last activity parsed.
				startActivity(new Intent(context, Act_AcitivtyDetail.class)
				.putExtra("activity_title",tv_activity_title.getText().toString())
				.putExtra("activity_id", activity_id)
				.putExtra("activity_endtime", activity_endtime)
				.putExtra("activity_content",tv_activity_content.getText().toString())
				.putExtra("activity_pic","https://ss1.baidu.com/6ONXsjip0QIZ8tyhnq/it/u=1439530246,2158246987&fm=80")
				.putExtra("activity_time",tv_time.getText().toString()));
			}
		});
	}

	private void GetData() {
		// Arguments are a precondition: the bundle is used without a null check.
		Bundle bundle = getArguments();
		Channel_Id = bundle.getString(ConstantString.CHANNEL_ID);
		// Bundle.getInt returns 0 for an absent key, so a missing WHICH_MODEL selects the
		// sience_id branch below.
		Which_model = bundle.getInt(ConstantString.WHICH_MODEL);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter(ConstantString.WHICH_MODEL, Which_model + "");
		switch (Which_model) {
		case 0:
			params.addBodyParameter("sience_id", Channel_Id);
			break;
		case 1:
			params.addBodyParameter(ConstantString.ORZ_ID, Channel_Id);
			break;
		default:
			break;
		}

		httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.BASE_URL
				+ ConstantUrl.GETHOMEPAGE, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						CloseDialog();		
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						CloseDialog();
						// A page that has left its screen has nothing to fill.
						if (!isAdded()) return;
						try {
							// Expected shape: an object whose LIST array holds entries with
							// sience_pics, sience_pics_intro, activity, news and question. A
							// missing key throws JSONException, which is caught below before the
							// carousel is rebuilt, so views not yet reached keep their old
							// content.
							JSONObject object = new JSONObject(responseInfo.result);
							JSONArray jsonArray = object
									.getJSONArray(ConstantString.LIST);
							switch (Which_model) {
							case 0:
								for (int i = 0; i < jsonArray.length(); i++) {
									// Split on commas: "a.jpg,b.jpg" gives two pictures and so two
									// carousel pages. Captions are split the same way and matched
									// to pictures by index.
									pics = jsonArray.getJSONObject(i)
											.getString("sience_pics").split(",");
									image_intro = jsonArray.getJSONObject(i).getString("sience_pics_intro").split(",");
									JSONArray array_activity = jsonArray
											.getJSONObject(i).getJSONArray(
													"activity");
									
									// Each pass writes into the same views, so with several
									// activities the card shows the last one, and the listeners
									// send the last one.
									for (int s = 0; s < array_activity.length(); s++) {
										tv_activity_title.setText(array_activity
												.getJSONObject(s).getString("activity_title"));
										tv_activity_content.setText(array_activity.getJSONObject(s)
												.getString("activity_content"));
										tv_time.setText(TimeUtils.ConvertDateToYMD
												(array_activity.getJSONObject(s).getString("activity_time")));
										activity_id = array_activity.getJSONObject(s).getString("activity_id");
										//判断是否过期
										activity_endtime = array_activity.getJSONObject(s).getString("activity_endtime");
										//设置报名人数
										JSONArray array_joiner = array_activity.getJSONObject(s).getJSONArray("joiner");
										// Clearing first stops avatars from piling up when
										// onResume fetches again.
										linear_joiner.removeAllViews();
										// The count comes first: three joiners give "3" followed
										// by the joiner string resource.
										joinner.setText(array_joiner.length()+getResources().getString(R.string.joiner));
										for (int j = 0; j < array_joiner.length(); j++) {
											FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
											// Avatars are added to linear_joiner in the same order
											// as the joiner array.
											ImageView who = new ImageView(context);
											who.setLayoutParams(params);
											EaseUserUtils.setUserAvatar(context, array_joiner.getJSONObject(j).getString(ConstantString.USER_NAME),who);
											linear_joiner.addView(who);
										}
										
										// Example: joiners [other, current user] and a comparison
										// of 0 or more. At j=0 the icon is hidden; at j=1 the name
										// matches, so the checked icon shows and the loop stops.
										// With a negative comparison every pass shows the over
										// icon. An empty joiner list leaves iv_state as it was.
										for (int j = 0; j < array_joiner.length(); j++) {
											// The end date is compared with today formatted as
											// yyyy-MM-dd; the result is the same on every pass.
											int compare_date = TimeUtils.compare_date(array_activity.getJSONObject(s).getString("activity_endtime"),new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis()));
											if(array_joiner.getJSONObject(j).getString(ConstantString.USER_NAME).equals(MyApp.GetUserName())&&compare_date>=0){
												iv_state.setVisibility(View.VISIBLE);
												iv_state.setImageResource(R.drawable.icon_event_status_checked);
												break;
											}else if(compare_date<0){
												iv_state.setVisibility(View.VISIBLE);
												iv_state.setImageResource(R.drawable.icon_event_status_over);
											}else{
												iv_state.setVisibility(View.GONE);
											}
										}
										
									}	
									// An empty activity array hides the whole activity area, and a
									// non-empty one shows it again after an earlier hide.
									if(array_activity.length()==0){
										item_activity.setVisibility(View.GONE);
									}else{
										item_activity.setVisibility(View.VISIBLE);
									}
									//新闻
									JSONArray array_news = jsonArray.getJSONObject(i).getJSONArray("news");
									// As with activities, the last news entry is what the card
									// shows.
									for (int j= 0; j < array_news.length(); j++) {
										News_id = array_news.getJSONObject(j).getString("news_id");
										tv_news_title.setText(array_news.getJSONObject(j).getString("news_title"));
										tv_news_content.setText(array_news.getJSONObject(j).getString("news_content"));
										tv_news_time.setText(TimeUtils.ConvertDateToYMD(array_news.getJSONObject(j).getString("news_time")));
									}
									// News gets the same show-or-hide rule as activities.
									if(array_news.length()==0){
										item_news.setVisibility(View.GONE);
									}else{
										item_news.setVisibility(View.VISIBLE);
									}
					 				//案例
									JSONArray array_question = jsonArray.getJSONObject(i).getJSONArray("question");
									// Only the last question ends up in the views and in
									// Question_id.
									for (int m = 0; m < array_question.length(); m++) {
										Question_id = array_question.getJSONObject(m).getString("question_id");
										tv_question.setText(array_question.getJSONObject(m).getString("question_title"));
										tv_answer.setText(array_question.getJSONObject(m).getString("question_answer"));
									}
									
								}
								break;
							default:
								break;
							}

							// This must run after parsing, because GetViewPagerView reads pics and
							// image_intro, which are set above; without pictures there is no carousel.
							lv_head_turn.removeAllViews();
							// The previous carousel's runnable is cancelled before the new one is
							// built, so only one timer drives the pager.
							handler.removeCallbacks(runnable);
							if (pics != null) lv_head_turn.addView(GetViewPagerView());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Index of the page whose dot is red; onPageSelected uses it to turn the previous dot white.
	 */
	private int position = 0;
	/**
	 * Each page keeps its own pictures and captions; its carousel reads them as it turns.
	 */
	private String[] pics;// 图片路径
	private String[] image_intro;
	@ViewInject(R.id.lv_head_turn)
	LinearLayout lv_head_turn;

	/**
	 * Delay in milliseconds between auto-advance steps, and after a touch ends.
	 */
	private int TIME = 3000;
	private Handler handler = new Handler();
	/**
	 * Replaced by each carousel build; onDestroyView and GetData cancel whichever is current.
	 */
	private Runnable runnable;

	/** 轮播页 */
	@SuppressLint("InflateParams")
	private View GetViewPagerView() {
		final List<View> views = new ArrayList<View>();
		// Inflated without a parent, so the header's size is set explicitly below.
		View mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.viewpager_turn, null);
		final ViewPager viewPager = (ViewPager) mHeader.findViewById(R.id.vp_lunbo);
		final LinearLayout pointLinear = (LinearLayout) mHeader.findViewById(R.id.gallery_point_linear);
		LinearLayout ll_content = (LinearLayout) mHeader.findViewById(R.id.ll_content);
		final TextView tv_image_intro = (TextView) mHeader.findViewById(R.id.tv_image_intro);
		// Resetting matters because onResume rebuilds the carousel while this field keeps the old
		// page index.
		position = 0; // the new carousel starts on page 0
		tv_image_intro.setText(image_intro[0]==null?"":image_intro[0]);
	    ll_content.setBackgroundColor(Color.argb(100, 135, 135, 152));
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The header is a quarter of the display height: on a 1920-pixel-high display it is 480
		// pixels.
		mHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,wm.getDefaultDisplay().getHeight() / 4));
		for (int i = 0; i < pics.length; i++) {
			// 添加图片
			ImageView iv = new ImageView(getActivity());
			iv.setScaleType(ImageView.ScaleType.FIT_XY);

			// 添加点
			ImageView iv_point = new ImageView(getActivity());
			// Each dot is 40 pixels wide with 10 pixels of padding on each side.
			iv_point.setLayoutParams(new LinearLayout.LayoutParams(
					40, LinearLayout.LayoutParams.MATCH_PARENT));
			iv_point.setPadding(10, 0, 10, 0);
			// Only the first dot starts red, matching page 0.
			if (i == 0) {
				iv_point.setImageResource(R.drawable.icon_red);
			} else {
				iv_point.setImageResource(R.drawable.icon_white);
			}
			pointLinear.addView(iv_point);
			iv.setLayoutParams(mParams);
			// Picasso loads each image asynchronously from BASE_URL + SIENCE_IMAGE_URL + the file
			// name and shows the default icon if loading fails.
			Picasso.with(getActivity())
					.load(ConstantUrl.BASE_URL
							+ ConstantUrl.SIENCE_IMAGE_URL + pics[i])
					.error(R.drawable.icon_image_default)
					.into(iv);
			// 添加图片
			views.add(iv);
		}
		viewPager.setAdapter(new Adapter_ImageTurn(views));
		viewPager.setPageTransformer(true, new TransformerForViewPager_two());

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			boolean isAutoPlay = false;

			@Override
			public void onPageSelected(int page) {
				// Example: position 0 and page 1 turn dot 0 white, turn dot 1 red and set position
				// to 1. If either dot is missing, position stays unchanged.
				ImageView pointView = (ImageView) pointLinear.getChildAt(position);
				ImageView curPointView = (ImageView) pointLinear.getChildAt(page);
				if (pointView != null && curPointView != null) {
					pointView.setImageResource(R.drawable.icon_white);
					curPointView.setImageResource(R.drawable.icon_red);
					position = page;
				}
				// Captions are indexed by page, so image_intro needs at least as many entries as
				// pics.
				tv_image_intro.setText(image_intro[page]);
			}

			@Override
			public void onPageScrolled(int page, float offset, int offsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

				// When the pager goes idle on the last or first page after a drag, it wraps to the
				// other end. A settle sets isAutoPlay, which suppresses the wrap after a completed
				// page change.
				switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:
					// With three pages, a drag that reaches idle on page 2 without a settle jumps
					// to page 0, and one that reaches idle on page 0 jumps to page 2.
					if (viewPager.getCurrentItem() == viewPager.getAdapter()
							.getCount() - 1 && !isAutoPlay) {
						viewPager.setCurrentItem(0);
					} else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
						viewPager.setCurrentItem(viewPager.getAdapter()
								.getCount() - 1);
					}
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:// 手势拖动中
					isAutoPlay = false;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
					isAutoPlay = true;
					break;
				}
			}
		});

		runnable = new Runnable() {
			public void run() {
				// Reposting before advancing keeps the cycle going: every 3000 ms three pages go
				// 0, 1, 2, then back to 0.
				handler.postDelayed(this, TIME);
				if (viewPager.getCurrentItem() == views.size() - 1) {
					viewPager.setCurrentItem(0);
				} else {
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				}
			}
		};
		// First step after one full delay; after that the runnable reposts itself.
		handler.postDelayed(runnable, TIME);
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A finger down stops auto-advance and lifting it (or a cancelled touch) restarts the
				// countdown.
				// Returning false lets the ViewPager still handle the swipe.
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					handler.postDelayed(runnable, TIME);
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					handler.removeCallbacks(runnable);
				}
				return false;
			}
		});
		return mHeader;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Without this the handler would keep advancing a pager whose view has been torn down.
		handler.removeCallbacks(runnable);
	}
}
