/*
 * Shows school information as an expandable list fetched from the server, topped by an
 * auto-scrolling image carousel. onCreate builds the adapter over the shared groupData and
 * childData lists, starts the POST request and installs the click handlers. onSuccess fills the
 * lists with four groups per element of the response list, keeps the carousel picture names and
 * captions in the static arrays, then adds the carousel header, sets the adapter and expands every
 * group. A Handler runnable moves the carousel every TIME milliseconds until onDestroy removes it,
 * and two back presses within two seconds open an exit confirmation.
 */
package com.allelix.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.easeui.widget.EaseAlertDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.allelix.adapter.Adapter_ExpandableListView;
import com.allelix.adapter.Adapter_ImageTurn;
import com.allelix.constant.ConstantString;
import com.allelix.constant.ConstantUrl;
import com.allelix.intro.R;
import com.allelix.widget.TransformerForViewPager_two;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Activity showing the school information
 */

public class Act_Orz extends BaseActivity{
	/**
	 * Static, so both arrays outlive this activity and are shared by every instance; onSuccess
	 * fills them from comma-separated school_intro fields, and GetViewPagerView makes one page per
	 * element of pics and shows the caption at the same index of image_intro.
	 */
	private static String pics[] ; //header carousel images and their captions
	private static String image_intro[] ;
	@ViewInject(R.id.lv_head_turn)			LinearLayout lv_head_turn;
	@ViewInject(R.id.lv_result)				ExpandableListView lv_result;

	private Adapter_ExpandableListView adapter;	

	private View mHeader;
	/**
	 * Index of the page whose dot is currently red; onPageSelected turns that dot white, turns the
	 * new one red and then updates this.
	 */
	private int position = 0;
	/**
	 * Delay in milliseconds before the first automatic step, between steps, and after a touch on
	 * the carousel ends.
	 */
	private int TIME = 3000;
	/**
	 * Created while the activity is constructed, so the carousel steps it posts run on that
	 * thread's looper.
	 */
	private	Handler handler = new Handler();

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_orz);
		ViewUtils.inject(this);
		// InitData must run before GetData, because the success callback sets this adapter on the
		// list.
		InitData();
		
		GetData();

		SetOnClickListener();
	}
	/**
	 * Both lists are shared with the adapter: entry k of groupData holds a group title under key
	 * "G", and entry k of childData holds that group's rows, each under key "C". The two lists
	 * must stay the same length and in the same order.
	 */
	private List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
	private List<List<Map<String, String>>> childData =  new ArrayList<List<Map<String, String>>>();
	private void InitData() {
		adapter = new Adapter_ExpandableListView(context, groupData, childData);
	}

	private void SetOnClickListener() {
		lv_result.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes group clicks, so the groups expanded in onSuccess cannot
				// be collapsed.
				return true;
			}
		});
		lv_result.setOnChildClickListener(new ExpandableListView.OnChildClickListener()  {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent intent = new Intent(context, Act_SchoolInfoDetail.class);
				// The whole "#"-joined title, content and time string built in onSuccess is passed
				// to the detail screen under SCHOOL_INFO.
				String school_info = childData.get(groupPosition).get(childPosition).get("C");
				intent.putExtra(ConstantString.SCHOOL_INFO, school_info);
				context.startActivity(intent);
				return false;
			}
		});
	}
	private void GetData() {
		// Clearing both lists before the request keeps groupData and childData aligned when this
		// runs again.
		groupData.clear();
		childData.clear();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.BASE_URL+ConstantUrl.GETSCHOOLINFO, new RequestCallBack<String>() {
			@Override public void onFailure(HttpException error, String msg) {
				// On failure only a short toast is shown; the lists stay empty and no adapter is
				// set on the list.
				Toast.makeText(context, "\u83b7\u53d6\u6570\u636e\u5931\u8d25", Toast.LENGTH_SHORT).show();
			}
			@Override public void onSuccess(ResponseInfo<String> info) {
				try {

					JSONObject object = new JSONObject(info.result);
					JSONArray jsonArray = object.getJSONArray(ConstantString.LIST);
					// Each element of the response list adds four groups in a fixed order (hot
					// news, school news, jobs, admissions), so a response with two elements gives
					// eight groups.
					for(int i = 0;i<jsonArray.length();i++){
						//hot news
						List<Map<String, String>> list = new ArrayList<Map<String,String>>();
						JSONArray array_movement = jsonArray.getJSONObject(i).getJSONArray("school_movement");
						for(int j = 0;j<array_movement.length();j++){
							Map<String, String> curChildMap = new HashMap<String, String>();
							// Child text is the title, content and time joined by "#", so title A,
							// content B and time C give "A#B#C". getString throws JSONException
							// for a missing key, which skips the rest of onSuccess, so the adapter
							// is then not set.
							curChildMap.put("C", array_movement.getJSONObject(j).getString("school_movement_titile")+"#"
									+array_movement.getJSONObject(j).getString("school_movement_content")+"#"
									+array_movement.getJSONObject(j).getString("school_movement_time"));
							list.add(curChildMap);
						}
						// The child list is added before its group title, but both lists grow by
						// one in each block, which keeps index k paired.
						childData.add(list);
						Map<String, String> School_Movement = new HashMap<String, String>();
						School_Movement.put("G", "\u70ed\u70b9\u65b0\u95fb");
						groupData.add(School_Movement);


						//school news
						JSONArray array_school_news = jsonArray.getJSONObject(i).getJSONArray("school_news");
						List<Map<String, String>> children = new ArrayList<Map<String,String>>();
						for(int j = 0;j<array_school_news.length();j++){
							Map<String, String> curChildMap = new HashMap<String, String>();
							curChildMap.put("C", array_school_news.getJSONObject(j).getString("shcool_news_titile")+"#"
									+array_school_news.getJSONObject(j).getString("school_news_content")+"#"
									+array_school_news.getJSONObject(j).getString("school_news_time"));
							children.add(curChildMap);
						}
						childData.add(children);
						Map<String, String> School_News = new HashMap<String, String>();
						School_News.put("G", "\u5b66\u9662\u52a8\u6001");
						groupData.add(School_News);

						//job information
						List<Map<String, String>> list_job = new ArrayList<Map<String,String>>();
						JSONArray array_job = jsonArray.getJSONObject(i).getJSONArray("job");
						for(int j = 0;j<array_job.length();j++){
							Map<String, String> curChildMap = new HashMap<String, String>();
							curChildMap.put("C", array_job.getJSONObject(j).getString("job_titile")+"#"
									+array_job.getJSONObject(j).getString("job_content")+"#"
									+array_job.getJSONObject(j).getString("job_time"));
							list_job.add(curChildMap);
						}
						childData.add(list_job);
						Map<String, String> School_Job = new HashMap<String, String>();
						School_Job.put("G", "\u5c31\u4e1a\u4fe1\u606f");
						groupData.add(School_Job);

						//admission information
						List<Map<String, String>> list_admission = new ArrayList<Map<String,String>>();
						JSONArray array_admission = jsonArray.getJSONObject(i).getJSONArray("addmission");
						for(int j = 0;j<array_admission.length();j++){
							Map<String, String> curChildMap = new HashMap<String, String>();
							curChildMap.put("C", array_admission.getJSONObject(j).getString("addmission_title") +"#"
									+array_admission.getJSONObject(j).getString("addmission")+"#"
									+array_admission.getJSONObject(j).getString("addmission_time"));
							list_admission.add(curChildMap);
						}
						childData.add(list_admission);
						Map<String, String> School_Admission = new HashMap<String, String>();
						School_Admission.put("G", "\u62db\u751f\u4fe1\u606f");
						groupData.add(School_Admission);

						JSONArray school_intro = jsonArray.getJSONObject(i).getJSONArray("school_intro");
						// Each pass overwrites pics and image_intro, so only the last school_intro
						// entry of the last list element is kept.
						for (int j = 0; j < school_intro.length(); j++) {
							// split on commas yields one picture name per entry, so
							// "a.jpg,b.jpg,c.jpg" gives three carousel pages.
							pics = school_intro.getJSONObject(j).getString("school_intro_pics").split(",");
							image_intro = school_intro.getJSONObject(j).getString("school_intro_content").split(",");
						}

					}

					// The header is added before setAdapter because older ListView versions reject
					// addHeaderView after an adapter is set. Every successful call adds one more
					// header, once school pictures have been received.
					if (pics != null) lv_result.addHeaderView(GetViewPagerView());
					lv_result.setAdapter(adapter);
					// Every group is expanded once the adapter is set, and the group click
					// listener keeps them open.
					for (int i = 0; i < groupData.size(); i++) {
						lv_result.expandGroup(i);
					}
					adapter.notifyDataSetChanged();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}
	/**
	 * Builds the carousel header from pics and image_intro, with one image page and one indicator
	 * dot per picture name, the first dot red and the first caption shown. It also creates the
	 * stepping runnable and posts its first step, so each call starts a new auto-play chain kept
	 * in the runnable field.
	 */
	@SuppressLint("InflateParams") 
	private View GetViewPagerView() {
		final List<View> views = new ArrayList<View>();
		mHeader = LayoutInflater.from(context).inflate(R.layout.viewpager_turn, null);
		final ViewPager viewPager = (ViewPager) mHeader.findViewById(R.id.vp_lunbo);
		final LinearLayout pointLinear = (LinearLayout) mHeader.findViewById(R.id.gallery_point_linear);
		LinearLayout ll_content = (LinearLayout) mHeader.findViewById(R.id.ll_content);
		final TextView tv_image_intro = (TextView) mHeader.findViewById(R.id.tv_image_intro);
		tv_image_intro.setText(image_intro[0]==null ? "":image_intro[0]);
		ll_content.setBackgroundColor(Color.argb(100, 135, 135, 152));
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The header fills the list width and takes a quarter of the default display height, e.g.
		// 480 pixels on a display 1920 pixels high.
		mHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, wm.getDefaultDisplay().getHeight()/4));

		for (int i = 0; i < pics.length; i++) {
			final ImageView iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);

			//indicator dot
			final ImageView iv_point = new ImageView(context);
			// Each dot is 40 pixels wide, with 10 pixels of padding on the left and right.
			iv_point.setLayoutParams(new LinearLayout.LayoutParams(40, LinearLayout.LayoutParams.MATCH_PARENT));
			iv_point.setPadding(10, 0, 10, 0);
			if(i==0){
				iv_point.setImageResource(R.drawable.icon_red);
			}else{
				iv_point.setImageResource(R.drawable.icon_white);
			}
			pointLinear.addView(iv_point);

			//image
			iv.setLayoutParams(mParams);
			// Picasso loads each image asynchronously from the server image path plus the picture
			// name, and shows the default icon if loading fails.
			Picasso.with(context)
			.load(ConstantUrl.BASE_URL+ConstantUrl.SCHOOL_IMAGE_URL+pics[i])
			.error(R.drawable.icon_image_default)
			.into(iv);	
			views.add(iv);
		}

		viewPager.setAdapter(new Adapter_ImageTurn(views));
		viewPager.setPageTransformer(true, new TransformerForViewPager_two());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int page) {

				// getChildAt returns null for an index past the last dot, and in that case the
				// dots and position are left unchanged.
				ImageView pointView = (ImageView) pointLinear.getChildAt(position);//dot of the previous page
				ImageView curPointView = (ImageView) pointLinear.getChildAt(page);//dot of the current page
				if (pointView != null && curPointView != null) {
					pointView.setImageResource(R.drawable.icon_white);
					curPointView.setImageResource(R.drawable.icon_red);
					position = page;
				}
				// The caption is looked up by page index, the same way as caption 0 when the
				// header is built.
				tv_image_intro.setText(image_intro[page]);
			}

			public void onPageScrolled(int page, float offset, int offsetPixels) {}
			// Set to false when the user drags and to true when the pager settles; the idle case
			// reads it to decide whether to wrap.
			boolean isAutoPlay = false;
			public void onPageScrollStateChanged(int state) {
				switch (state) {
				case ViewPager.SCROLL_STATE_DRAGGING:// dragged by the user
					isAutoPlay = false;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:// settling
					isAutoPlay = true;
					break;
				case ViewPager.SCROLL_STATE_IDLE:// idle
					// wrap around when the user swipes past either end
					if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
						viewPager.setCurrentItem(0);
					} else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
						viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
					}
					break;
				}
			}

		});

		// The runnable posts itself again before moving, so it keeps stepping every TIME ms until
		// it is removed; from the last page it returns to 0, giving 0, 1, 2, 0 for three pages.
		runnable = new Runnable() {
			@Override public void run() {
				handler.postDelayed(this, TIME);
				if (viewPager.getCurrentItem() == views.size()-1) {
					viewPager.setCurrentItem(0);
				}else{
					viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
				}
			}
		};
		handler.postDelayed(runnable, TIME);
		// ACTION_DOWN removes pending steps so the carousel pauses while touched, and ACTION_UP or
		// ACTION_CANCEL restarts it. Returning false leaves the swipe to the ViewPager.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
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
	/**
	 * Set by GetViewPagerView and removed from handler by the touch listener and by onDestroy.
	 */
	private Runnable runnable;
	/**
	 * Time of the last back press that showed the hint; starting at 0 means the first press always
	 * shows the hint.
	 */
	private long exitTime = 0;

	@Override //stop the carousel
	protected void onDestroy() {
		super.onDestroy();
		// Removing the runnable stops the self-posting carousel chain once the activity is
		// destroyed.
		handler.removeCallbacks(runnable);
	}
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// A first back press, or one more than 2000 ms after the last hint, only shows the
			// hint and records the time. A second press within 2000 ms opens the exit dialog,
			// whose OK finishes the activity when confirmed.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(context, getResources().getString(R.string.again_login_out), Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
				return true;
			}
			new EaseAlertDialog(context, null, "\u786e\u5b9e\u8981\u9000\u51fa\u4e48\uff1f", null, new EaseAlertDialog.AlertDialogUser() {
				@Override public void onClickOk(boolean confirmed, Bundle bundle) {
					if (confirmed) {
						finish();
					}
				}
				@Override public void onClickDel(boolean confirmed, Bundle bundle) {}
				@Override public void onClickCancel(boolean confirmed, Bundle bundle) {}
			}, true, false).show();
			// Returning true consumes the back key, so the default back handling does not also
			// close the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
