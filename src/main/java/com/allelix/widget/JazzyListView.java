/*
 * Adds a pull-down header and a tap-or-pull-up footer to a ListView and passes refresh and
 * load-more requests to an IXListViewListener. On the way down, a touch move resizes the header
 * when at the top, or adds to the upward drag when at the bottom. Releasing past threshold starts
 * a refresh, and load-more starts once the drag passes threshold or the footer is tapped. The
 * refreshing and loading flags block repeats until the owner calls stopRefresh or stopLoadMore.
 */
package com.allelix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.allelix.intro.R;

/**
 * ListView with a pull-to-refresh header row (always position 0), a load-more footer and an
 * effect for rows as they appear.
 */
public class JazzyListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private UpSlideInEffect effect;
	private TextView headerHint, footer;
	private boolean refreshEnable, loadEnable, refreshing, loading;
	private int headerHeight, threshold;
	private float lastY = -1, pullUp;
	// positions shown at the last scroll or layout
	private int firstShown = 0, lastShown = -1;

	public JazzyListView(Context context) {
		super(context);
		init(context);
	}

	public JazzyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// This is 60 dp in pixels, for example 120 px at density 2. It is both the header height
		// that arms a refresh and the upward drag that starts load-more.
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerHint.setText("下拉刷新");
		// The false flag makes the header unselectable, so item click listeners never fire for it.
		addHeaderView(header, null, false);
		footer = (TextView) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		footer.setText("查看更多");
		footer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int count, int total) {
				int last = first + count - 1;
				for (int i = first; effect != null && i <= last; i++) {
					// Only data rows animate, and only those outside the range seen last time. For
					// example, with rows 1 to 6 shown before and 2 to 7 now, only row 7 slides in.
					boolean isRow = i >= getHeaderViewsCount() && i < total - getFooterViewsCount();
					if (isRow && (i < firstShown || i > lastShown)) {
						// getChildAt takes a child index, so the adapter position is offset by the
						// first visible position.
						effect.apply(getChildAt(i - first));
					}
				}
				firstShown = first;
				lastShown = last;
			}
		});
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setTransitionEffect(UpSlideInEffect effect) {
		this.effect = effect;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		// The loadEnable check stops the same footer from being added twice or removed when it was
		// never added.
		if (enable && !loadEnable) {
			addFooterView(footer, null, false);
		} else if (!enable && loadEnable) {
			removeFooterView(footer);
		}
		loadEnable = enable;
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			headerHint.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("查看更多");
	}

	private void startLoadMore() {
		if (loadEnable && !loading && listener != null) {
			loading = true;
			footer.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		// Clamped at 0 because upward moves pass negative deltas.
		headerHeight = Math.max(height, 0);
		headerHint.getLayoutParams().height = headerHeight;
		headerHint.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A value of -1 means no gesture is in progress, so a move that arrives without a prior
		// down starts from its own position instead of jumping.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (headerHeight > 0 || dy > 0)) {
				// pull down at the top: the header grows
				setHeaderHeight(headerHeight + (int) (dy / 2));
				headerHint.setText(headerHeight > threshold ? "松开刷新" : "下拉刷新");
				setSelection(0);
			} else if (loadEnable && dy < 0 && getLastVisiblePosition() == getCount() - 1) {
				// pull up at the bottom
				pullUp -= dy;
				if (pullUp > threshold) {
					startLoadMore();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			pullUp = 0;
			// A release with the header taller than threshold, for example 130 px against 120,
			// starts a refresh and holds the header at threshold height until stopRefresh. A
			// shorter pull collapses it.
			if (!refreshing && headerHeight > threshold && listener != null) {
				refreshing = true;
				headerHint.setText("正在刷新...");
				setHeaderHeight(threshold);
				listener.onRefresh();
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
