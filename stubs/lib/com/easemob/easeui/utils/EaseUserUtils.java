// Stand-in for the chat UI kit's EaseUserUtils: shows the default avatar for a user.
package com.easemob.easeui.utils;

import android.content.Context;
import android.widget.ImageView;

public class EaseUserUtils {
	public static void setUserAvatar(Context context, String username, ImageView imageView) {
		int id = context.getResources().getIdentifier("ease_default_avatar", "drawable", context.getPackageName());
		if (id != 0) imageView.setImageResource(id);
	}
}
