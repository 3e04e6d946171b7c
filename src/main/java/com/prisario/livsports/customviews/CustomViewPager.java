/*
 * Watches each gesture in dispatchTouchEvent and then passes it on unchanged, so paging works as
 * usual. The down event records where the gesture began and whether the pager was on its last
 * page, and the up event decides whether to call the listener.
 */
package com.prisario.livsports.customviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A ViewPager that tells its listener when the user swipes on past the last page.
 */
public class CustomViewPager extends ViewPager {

	public interface OnSwipeOutListener {
		public void onSwipeOutAtEnd();
	}

	private OnSwipeOutListener mOnSwipeOutListener = null;

	/**
	 * Minimum leftward travel, in pixels scaled to the screen density, that counts as a swipe.
	 */
	private final int mSwipeSlop;

	/*
	 * Where the gesture started, and whether it started on the last page.
	 */
	private float mDownX;
	private boolean mDownOnLastPage = false;

	public CustomViewPager(Context context) {
		this(context, null);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSwipeSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
	}

	public void setOnSwipeOutListener(OnSwipeOutListener listener) {
		mOnSwipeOutListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownOnLastPage = isOnLastPage();
			break;
		case MotionEvent.ACTION_UP:
			// A right-to-left drag that starts and ends on the last page asks for a page after it.
			if (mDownOnLastPage && isOnLastPage() && mDownX - ev.getX() > mSwipeSlop
					&& mOnSwipeOutListener != null) {
				// Example: with a slop of 16, a drag from x 300 to x 250 travels 50 and fires; a
				// left-to-right drag gives a negative distance and never does.
				mOnSwipeOutListener.onSwipeOutAtEnd();
			}
			mDownOnLastPage = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			mDownOnLastPage = false;
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isOnLastPage() {
		// False without an adapter, and also with an empty one, because no page index equals -1.
		return getAdapter() != null && getCurrentItem() == getAdapter().getCount() - 1;
	}
}
