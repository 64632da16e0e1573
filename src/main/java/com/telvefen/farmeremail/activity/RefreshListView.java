/*
 * A ListView that turns drags into pull-to-refresh at the top and load-more at the bottom,
 * reporting both to an OnLoadMoreListener. onTouchEvent tracks each gesture in pullState: 0 until
 * the first move picks a direction, 1 while the header is pulled down from the first item, and -1
 * once a push up starts at the last item. A started load sets loading, which passes every touch
 * straight to ListView until hideLoadingViews clears it. addHeaderAndFooter must run before pulls
 * can show anything.
 */
package com.telvefen.farmeremail.activity;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.telvefen.farmeremail.R;
import com.telvefen.log.TraceLogger;

public class RefreshListView extends ListView {
	private OnLoadMoreListener refreshListener = null;
	private View headerView = null;
	private View footerView = null;
	private boolean loading = false;
	private int footerThreshold = 20;
	private int headerThreshold = 200;
	/**
	 * 0 = direction not chosen, 1 = pulling the header, -1 = pushing at the bottom; reset on each
	 * ACTION_DOWN.
	 */
	private int pullState = 0;
	private int touchStartY = 0;
	/**
	 * Set while the header is pulled at least headerThreshold pixels; it decides whether release
	 * leaves the header open with a spinner.
	 */
	private boolean headerReady = false;

	// overScroll支持
	int overScrollOffset = 0;
	int scrollAmount = 0;

	boolean overScrollAllowed = true;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Build.VERSION.SDK is a string, hence the parse; from API level 9 the platform's
		// over-scroll effect is turned off.
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
			setOverScrollMode(OVER_SCROLL_NEVER);
		}

	}

	public final void hideLoadingViews() {
		if (headerView != null) {
			headerView.setVisibility(View.GONE);
		}

		if (footerView != null) {
			footerView.setVisibility(View.GONE);
		}

		loading = false;
	}

	/**
	 * Each view is wrapped in a header_temp container and added as unselectable, so the inner view
	 * can be set to GONE while the wrapper stays in the list. A headerViewId of 0 skips the
	 * header, and each call adds another wrapper.
	 */
	public final void addHeaderAndFooter(Context context, int headerViewId) {
		if (headerViewId != 0) {
			LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.header_temp, null);
			headerView = LayoutInflater.from(context).inflate(headerViewId, null);
			linearLayout.addView(headerView);
			headerView.setVisibility(GONE);
			addHeaderView(linearLayout, null, false);
		}

		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.header_temp, null);
		footerView = LayoutInflater.from(context).inflate(R.layout.page_setting, null);
		linearLayout.addView(footerView);
		footerView.setVisibility(GONE);
		addFooterView(linearLayout, null, false);
	}

	/**
	 * Call when a load of the next page starts: shows the footer and ignores pulls until
	 * hideLoadingViews.
	 */
	public final void showLoadingFooter() {
		if (footerView != null) {
			footerView.setVisibility(View.VISIBLE);
		}

		loading = true;
	}

	public final void setRefreshListener(OnLoadMoreListener listener) {
		refreshListener = listener;
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		// Acts only when overScrollAllowed is false, scrolling by half of overScrollOffset; with
		// the default offset of 0 this scrolls nothing.
		if (!overScrollAllowed) {
			scrollBy(0, overScrollOffset / 2);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a listener, or while a load runs, pulling is off.
		if (loading || refreshListener == null) {
			return super.onTouchEvent(event);
		}
		int offsetY = (int) event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pullState = 0;
			touchStartY = (int) event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (pullState == 1 && headerView != null) { // 滚动到了顶端
				// Release needs more than headerThreshold (200) pixels of pull to call
				// loadMore(true), and its return value becomes loading.
				if (offsetY - touchStartY > headerThreshold) {
					loading = refreshListener.loadMore(true);
				}
				if (headerReady) {
					ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
					layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					headerView.setLayoutParams(layoutParams);

					ImageView headerIcon = (ImageView) headerView.findViewById(R.id.headerIcon);
					headerIcon.setVisibility(View.GONE);
					headerIcon.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scrolltoback));

					ProgressBar progressBar = (ProgressBar) headerView.findViewById(R.id.progressBar);
					progressBar.setVisibility(VISIBLE);
				} else {
					headerView.setVisibility(View.GONE);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (pullState == 1 && headerView != null) { // 滚动到了顶端
				headerView.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
				// Header height follows the finger. From y 100, y 350 gives 250, at least 200, so
				// headerReady is set and the icon animates once. Moving back to y 280 (180) clears
				// it and plays the reverse animation.
				layoutParams.height = offsetY - touchStartY;
				headerView.setLayoutParams(layoutParams);
				TraceLogger.logInfo("onTouchEvent:" + layoutParams.height + ":" + headerReady);
				if (layoutParams.height >= headerThreshold) {
					if (!headerReady) {
						headerReady = true;
						Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scrolltotop);
						ImageView headerIcon = (ImageView) headerView.findViewById(R.id.headerIcon);
						headerIcon.startAnimation(animation);
					}
				} else {
					if (headerReady) {
						headerReady = false;
						TraceLogger.logInfo("Hello I'm in");
						Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scrolltoback);
						ImageView headerIcon = (ImageView) headerView.findViewById(R.id.headerIcon);
						headerIcon.startAnimation(animation);
					}
				}
			} else if (pullState == -1 && footerView != null) {
				// A push of more than 20 pixels sets loading before asking for the next page.
				// Pulls therefore stay off until hideLoadingViews, even when loadMore(false)
				// returns false and the footer stays hidden.
				if (touchStartY - offsetY > footerThreshold) {
					loading = true;
					if (refreshListener.loadMore(false)) {
						footerView.setVisibility(View.VISIBLE);
					}
				}
			} else if (pullState == 0) {
				// The first downward move with the first item visible arms the header: icon shown,
				// spinner hidden. touchStartY moves to this point, so header height counts from
				// here.
				if (offsetY > touchStartY) {
					// 向下
					if (headerView != null && getFirstVisiblePosition() == 0) {
						// 滚动到了顶端
						headerReady = false;
						((ImageView) headerView.findViewById(R.id.headerIcon)).setVisibility(View.VISIBLE);
						((ProgressBar) headerView.findViewById(R.id.progressBar)).setVisibility(View.GONE);
						pullState = 1;
					}
					touchStartY = (int) event.getY();
				} else if (offsetY < touchStartY) {
					// An upward move arms the footer only when the last list position is visible.
					if (footerView != null && getLastVisiblePosition() == getCount() - 1) {
						pullState = -1;
					}
					touchStartY = (int) event.getY();
				}
			}
			break;
		}

		return super.onTouchEvent(event);
	}
}
