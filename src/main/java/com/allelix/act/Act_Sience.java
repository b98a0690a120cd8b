/*
 * Builds a tab pager with one Frag_Sience for each channel that SienceChannelManage returns as the
 * user's channels, read through the app's SQL helper. The channel list is read once in InitView.
 * The pager adapter indexes it by position for the page count, the titles and the fragment
 * arguments, so the list order sets the page order.
 */
package com.allelix.act;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.allelix.app.MyApp;
import com.allelix.bean.Chanel;
import com.allelix.constant.ConstantString;
import com.allelix.frg.Frag_Sience;
import com.allelix.intro.R;
import com.allelix.model.SienceChannelManage;

import java.util.List;

/**
 * 学院: one Frag_Sience page per science channel of the local database.
 */
public class Act_Sience extends BaseActivity {
	@ViewInject(R.id.vp_home)
	ViewPager vp_home;

	/**
	 * Filled once in InitView and indexed by page position in the adapter below.
	 */
	private List<Chanel> list_channel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home);
		ViewUtils.inject(this);
		InitView();
	}

	private void InitView() {
		list_channel = SienceChannelManage.getManage(
				MyApp.getInstance().getSQLHelper()).getUserChannel();
		vp_home.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				// FragmentPagerAdapter calls getItem only when it holds no fragment for that
				// position yet, so the arguments are set once per page.
				Frag_Sience frag = new Frag_Sience();
				Bundle bundle = new Bundle();
				// The id is sent as a string, so id 7 becomes "7"; WHICH_MODEL is fixed at 0 for
				// every page here.
				bundle.putString(ConstantString.CHANNEL_ID, list_channel.get(position).getId() + "");
				bundle.putInt(ConstantString.WHICH_MODEL, 0);
				frag.setArguments(bundle);
				return frag;
			}

			@Override
			public int getCount() {
				return list_channel.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return list_channel.get(position).getName();
			}
		});
	}
}
