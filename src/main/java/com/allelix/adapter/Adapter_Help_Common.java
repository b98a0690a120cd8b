/*
 * Binds help-post comments to item_help_common through SimpleAdapter and adds each commenter's
 * avatar image, which SimpleAdapter's text binding does not set.
 */
package com.allelix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.allelix.intro.R;
import com.easemob.easeui.utils.EaseUserUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Comments of a help post: avatar, user name and comment.
 */
public class Adapter_Help_Common extends SimpleAdapter {
	private Context context;
	/**
	 * The same list the superclass binds, kept here so the username can be read by position for
	 * the avatar.
	 */
	private List<HashMap<String, String>> list;

	public Adapter_Help_Common(Context context, List<HashMap<String, String>> list) {
		super(context, list, R.layout.item_help_common, new String[] { "username", "common_content" },
				new int[] { R.id.tv_username, R.id.tv_help_common });
		this.context = context;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass inflates or reuses the row and fills both texts. The avatar is set
		// afterwards on every call, so a reused row is given this row's user.
		View view = super.getView(position, convertView, parent);
		EaseUserUtils.setUserAvatar(context, list.get(position).get("username"), (ImageView) view.findViewById(R.id.iv_user));
		return view;
	}
}
