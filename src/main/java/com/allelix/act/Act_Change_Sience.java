/*
 * Lets the user pick a new sience or major from a list loaded from local database managers, then
 * saves the pick on the server. The USER_ID extra is parsed as an int each time it is needed: to
 * build the list and title, and to choose the body field on a tap. CommitChange receives that mode
 * so its success callback can store the new id through the matching MyApp setter before closing
 * the screen.
 */
package com.allelix.act;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.allelix.app.MyApp;
import com.allelix.bean.Chanel;
import com.allelix.constant.ConstantString;
import com.allelix.constant.ConstantUrl;
import com.allelix.intro.R;
import com.allelix.model.MajorManager;
import com.allelix.model.SienceChannelManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// The USER_ID extra carries the change type: 5654 changes the sience, 5444 the major.
public class Act_Change_Sience extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.title_bar) EaseTitleBar title_bar;
	@ViewInject(R.id.lv_result) ListView lv_result;
	
	/**
	 * Rows for the list. "name" is shown and "id" is the value sent to the server.
	 */
	List<HashMap<String, String>> list =new ArrayList<HashMap<String,String>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_act_change_sience_major);
		ViewUtils.inject(this);
		InitViewAndData();
		SetOnClickListener();
	}

	private void SetOnClickListener() {
		title_bar.setLeftLayoutClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_bar.setRightLayoutClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		lv_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The extra must parse as an integer; a null or non-numeric value makes parseInt
				// throw. Any mode other than the two cases does nothing on a tap.
				switch (Integer.parseInt(getIntent().getStringExtra(ConstantString.USER_ID))) {
				case 5654:
					// The body field name and the mode are passed together. The field tells the
					// server what to change, and the mode tells the callback which local value to
					// update.
					CommitChange("sience_id", Integer.parseInt(getIntent().getStringExtra(ConstantString.USER_ID)),list.get(position).get("id"));
					break;
				case 5444:
					CommitChange("majors_id", Integer.parseInt(getIntent().getStringExtra(ConstantString.USER_ID)),list.get(position).get("id"));
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * which_info names the body field and value holds the chosen id. Both are sent with the
	 * current user id.
	 */
	protected void CommitChange(final String which_info, final int which,final String value) {
		ShowDialog();
		RequestParams params=new RequestParams();
		params.addBodyParameter(which_info,value);
		params.addBodyParameter(ConstantString.USER_ID, MyApp.GetUserID());
		HttpUtils httpUtils=new HttpUtils();
		// Sets the client's default cache expiry to 1000 ms before sending.
		httpUtils.configDefaultHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.POST,ConstantUrl.BASE_URL+ConstantUrl.CHANGE_INFO, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				CloseDialog();
				Toast.makeText(context, R.string.Network_error, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				CloseDialog();
			try {
				JSONObject jsonObject=new JSONObject(responseInfo.result);
				// Only a state of "1" updates the local value and finishes the screen. Any other
				// state shows a failure toast. A parse error is only printed, and the dialog is
				// already closed.
				if (jsonObject.getString(ConstantString.STATE).equals("1")) {
					switch (which) {
					case 5654:
						// The local value is the same id string that was sent. For example,
						// picking a row whose id is "7" stores "7".
						MyApp.SetUserSience(value);
						break;
					case 5444:
						MyApp.SetUserMajor(value);
						break;
					default:
						break;
					}
					Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
					finish();
				}else {
					Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}
		});
	}

	private void InitViewAndData() {
		title_bar.setLeftImageResource(R.drawable.ease_mm_title_back);
		// The list is emptied before rebuilding so rows are not added twice.
		list.clear();
		switch (Integer.parseInt(getIntent().getStringExtra(ConstantString.USER_ID))) {
		case 5654:
			title_bar.setTitle(getResources().getString(R.string.change_siecne));
			// Sience mode lists all user channels from SienceChannelManage.
			List<Chanel> list_sience = SienceChannelManage.getManage(
					MyApp.getInstance().getSQLHelper()).getUserChannel();
			for (Chanel chanel : list_sience) {
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("name", chanel.getName());
				// The numeric id is turned into a string so it fits the String map the adapter and
				// CommitChange read.
				map.put("id", chanel.getId()+"");
				list.add(map);
			}
			break;
		case 5444:
			title_bar.setTitle(getResources().getString(R.string.change_major));
			// Major mode lists only the majors under the user's current sience.
			List<Chanel> list_major = MajorManager.getManage(
					MyApp.getInstance().getSQLHelper()).getUserChannel(MyApp.GetUserSience());
			for (Chanel chanel : list_major) {
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("name", chanel.getName());
				map.put("id", chanel.getId()+"");
				list.add(map);
			}
			break;

		// An unknown mode leaves the title unset and the list empty.
		default:
			break;
		}
		// SimpleAdapter shows each row's "name" value in the platform's single text view.
		lv_result.setAdapter(new SimpleAdapter(context, list, android.R.layout.simple_list_item_1, new String[]{"name"},new int[]{android.R.id.text1}));
	}

	@Override
	public void onClick(View v) {
		
	}
}
