/*
 * Shows the signed-in user's profile values held by MyApp, opens an edit or change screen when a
 * row is tapped, and logs out after the user confirms. InitView fills the text fields from MyApp
 * and turns the stored science and major ids into names through the local channel and major
 * tables. onResume calls InitView again, so values changed on other screens show when the user
 * returns. Logout goes through the chat SDK first and clears local user data only once the SDK
 * reports success.
 */
package com.allelix.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.easemob.easeui.widget.EaseTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.allelix.app.MyApp;
import com.allelix.bean.Chanel;
import com.allelix.constant.ConstantString;
import com.allelix.intro.R;
import com.allelix.model.MajorManager;
import com.allelix.model.SienceChannelManage;
import com.allelix.model.UserManager;

import java.util.List;

public class Act_MyInfo extends BaseActivity implements View.OnClickListener
{

	@ViewInject(R.id.tv_email)
	TextView tv_email;

	@ViewInject(R.id.tv_major)
	TextView tv_major;

	@ViewInject(R.id.tv_mm)
	TextView tv_mm;

	@ViewInject(R.id.tv_phone)
	TextView tv_phone;

	@ViewInject(R.id.tv_qq)
	TextView tv_qq;

	@ViewInject(R.id.tv_sience)
	TextView tv_sience;

	@ViewInject(R.id.title_bar)
	EaseTitleBar title_bar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_myinfo);
		ViewUtils.inject(this);
		InitView();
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
	}

	@Override
	public void onClick(View v)
	{
		// Each edit row sends a fixed code with the text now shown, e.g. the QQ row sends code 3
		// and the QQ value. The two change rows send a different number instead.
		switch (v.getId())
		{
		case R.id.rl_2:
			GoToEdit(1, tv_email.getText().toString());
			break;
		case R.id.rl_3:
			GoToEdit(3, tv_qq.getText().toString());
			break;
		case R.id.rl_4:
			GoToEdit(2, tv_phone.getText().toString());
			break;
		case R.id.rl_5:
			GoToEdit(4, tv_mm.getText().toString());
			break;
		case R.id.rl_6:
			ChangeSienceMajor(5654);
			break;
		case R.id.rl_7:
			ChangeSienceMajor(5444);
			break;
		case R.id.btn_logout:
			// Only an OK press with confirmed true starts logout; the other two buttons do
			// nothing.
			EaseAlertDialog alertDialog = new EaseAlertDialog(context, null, "确实要退出么？", null, new EaseAlertDialog.AlertDialogUser()
			{

				@Override
				public void onClickOk(boolean confirmed, Bundle bundle)
				{
					if (confirmed)
					{
						LogOut();
					}
				}

				@Override
				public void onClickDel(boolean confirmed, Bundle bundle)
				{
				}

				@Override
				public void onClickCancel(boolean confirmed, Bundle bundle)
				{
				}
			}, true, false);
			alertDialog.show();
			break;
		}

	}

	private void ChangeSienceMajor(int changeType)
	{
		// The number travels as text under USER_ID, and request code 78 tags the result from this
		// screen.
		startActivityForResult(new Intent(context, Act_Change_Sience.class).putExtra(ConstantString.USER_ID,
				changeType + ""), 78);
	}

	private void GoToEdit(int who, String data)
	{
		// The code travels as text under USER_NAME and the current value under USER_ID.
		startActivity(new Intent(context, Act_EditMyInfo.class).putExtra(ConstantString.USER_NAME, who + "").putExtra(
				ConstantString.USER_ID, data));
	}

	/**
	 * Runs from both onCreate and onResume, so on first start the fields are filled twice.
	 */
	public void InitView()
	{
		title_bar.setLeftImageResource(R.drawable.ease_mm_title_back);
		title_bar.setTitle("我的信息");
		tv_email.setText(MyApp.GetUserEmail());
		tv_mm.setText(MyApp.GetUserMM());
		tv_phone.setText(MyApp.GetUserPhone());
		tv_qq.setText(MyApp.GetUserQQ());

		SienceChannelManage sienceManage = SienceChannelManage.getManage(MyApp.getInstance().getSQLHelper());
		List<Chanel> listSience = sienceManage.getUserChannel();
		// The stored science id must be empty or numeric text, since parseInt throws on anything
		// else. The loop does not stop at a match, so the last match names the field; with no
		// match the field keeps its earlier text.
		if (!MyApp.GetUserSience().equals(""))
		{
			for (int i = 0; i < listSience.size(); i++)
			{
				if (listSience.get(i).getId() == Integer.parseInt(MyApp.GetUserSience()))
				{
					tv_sience.setText(listSience.get(i).getName() + "");
				}
			}
		}
		if (!MyApp.GetUserMajor().equals(""))
		{
			MajorManager majorManager = MajorManager.getManage(MyApp.getInstance().getSQLHelper());
			// Majors are searched only among those under the stored science id, so a major id from
			// another science finds no name.
			List<Chanel> listMajor = majorManager.getUserChannel(MyApp.GetUserSience());
			for (int i = 0; i < listMajor.size(); i++)
			{
				if (listMajor.get(i).getId() == Integer.parseInt(MyApp.GetUserMajor()))
				{
					tv_major.setText(listMajor.get(i).getName());
				}
			}
		}
	}

	/**************************************************
	 * 功能: 修改成功后重新加载
	 **************************************************/
	@Override
	protected void onResume()
	{
		super.onResume();
		InitView();
	}

	/**************************************************
	 * 功能: 用户登出
	 **************************************************/
	private void LogOut()
	{
		ShowDialog();
		EMChatManager.getInstance().logout(new EMCallBack()
		{
			@Override
			public void onSuccess()
			{
				// Local user info and the channels stored through UserManager are removed only
				// after the SDK logout succeeds. Result code 1200 tells the caller that logout
				// happened.
				MyApp.ClearUserInfo();
				UserManager userManager = UserManager.getManage(MyApp.getInstance().getSQLHelper());
				userManager.deleteAllChannel();
				CloseDialog();
				setResult(1200);
				finish();
			}

			@Override
			public void onProgress(int progress, String status)
			{
			}

			@Override
			public void onError(final int code, final String error)
			{
				// On error nothing local is cleared and the screen stays open.
				CloseDialog();
			}
		});
	}

}
