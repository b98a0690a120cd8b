// Stand-in for the chat UI kit's EaseTitleBar: blue bar with a left image, centred title and right text, built in code.
package com.easemob.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EaseTitleBar extends RelativeLayout {
	private final ImageView left;
	private final TextView title, right;
	private final int dp48;

	public EaseTitleBar(Context context) {
		this(context, null);
	}

	public EaseTitleBar(Context context, AttributeSet attrs) {
		// The AttributeSet goes only to RelativeLayout, so custom XML attributes that the UI kit's
		// title bar reads (title, left image, background) are ignored here; set them in code
		// instead.
		super(context, attrs);
		dp48 = (int) (48 * getResources().getDisplayMetrics().density);
		setBackgroundColor(Color.rgb(0x1e, 0x88, 0xe5));
		left = new ImageView(context);
		left.setScaleType(ImageView.ScaleType.CENTER);
		LayoutParams lp = new LayoutParams(dp48, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_LEFT);
		addView(left, lp);
		title = new TextView(context);
		title.setTextColor(Color.WHITE);
		title.setTextSize(18);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(title, lp);
		right = new TextView(context);
		right.setTextColor(Color.WHITE);
		right.setTextSize(16);
		right.setGravity(Gravity.CENTER);
		right.setPadding(dp48 / 4, 0, dp48 / 4, 0);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		addView(right, lp);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(dp48, MeasureSpec.EXACTLY)); // always 48dp high
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setLeftImageResource(int resId) {
		left.setImageResource(resId);
	}

	public void setLeftLayoutClickListener(OnClickListener listener) {
		left.setOnClickListener(listener);
	}

	public void setRightLayoutClickListener(OnClickListener listener) {
		right.setOnClickListener(listener);
	}

	public void setRightText(String text) {
		right.setText(text);
	}
}
