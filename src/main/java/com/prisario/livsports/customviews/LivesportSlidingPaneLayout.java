/*
 * A SlidingPaneLayout that tracks whether its pane is open and limits where a swipe can start. The
 * base class may intercept a touch only when swiping is enabled and either the pane is open or the
 * touch starts in the leftmost fifth of the width. The open or closed state is kept by a wrapping
 * PanelSlideListener, which setPanelSlideListener installs on the base class.
 */
package com.prisario.livsports.customviews;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LivesportSlidingPaneLayout extends SlidingPaneLayout {
	
	public interface PaneState {
		int PANE_CLOSE = 0;
		int PANE_OPEN = 1;
	}
	
	private int mPaneState = PaneState.PANE_CLOSE;

	private boolean mShouldSwipe = true;
	
	private PanelSlideListener mPanelSlideListener;
	
	public LivesportSlidingPaneLayout(Context context) {
		super(context);
		mPaneState = PaneState.PANE_CLOSE;
	}

	public LivesportSlidingPaneLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaneState = PaneState.PANE_CLOSE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Example: the width is 1000 and the pane is closed. A touch at x=300 is past 200, so it
		// is never intercepted and reaches the children; a touch at x=150 is left for the base
		// class to decide.
		boolean shouldHandle = (!mShouldSwipe
				|| (!isPaneOpen() && (event.getX() > getWidth() / 5)) ? false
				: true);

		if (shouldHandle)
			return super.onInterceptTouchEvent(event);
		return false;
	}

	/**
	 * Public so callers can set the state directly; the wrapping listener also sets it on every
	 * open and close.
	 */
	public void setPaneState(int paneState) {
		mPaneState = paneState;
	}

	public boolean isPaneOpen() {
		return PaneState.PANE_OPEN == mPaneState;
	}
	
	public void shouldSwipe(boolean shouldSwipe) {
		this.mShouldSwipe = shouldSwipe;
	}

	public void setPanelSlideListener(PanelSlideListener listener) {
		// The base class gets the wrapper, which updates mPaneState and then forwards the call.
		// The caller's listener is stored to receive those forwarded calls.
		super.setPanelSlideListener(initPanelSlideListener());
		this.mPanelSlideListener = listener;
	}

	private PanelSlideListener initPanelSlideListener() {
		return new PanelSlideListener() {

			@Override
			public void onPanelSlide(View view, float slideOffset) {
				// Each callback forwards without a null check, so setPanelSlideListener must be
				// given a non-null listener.
				mPanelSlideListener.onPanelSlide(view, slideOffset);
			}

			@Override
			public void onPanelOpened(View view) {
				// The state is updated before forwarding, so isPaneOpen() already returns true
				// inside the caller's onPanelOpened.
				setPaneState(PaneState.PANE_OPEN);
				mPanelSlideListener.onPanelOpened(view);
			}

			@Override
			public void onPanelClosed(View view) {
				setPaneState(PaneState.PANE_CLOSE);
				mPanelSlideListener.onPanelClosed(view);
			}
		};
	}

}
