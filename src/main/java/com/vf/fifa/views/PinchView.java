/*
 * Relative layout that detects two-finger pinches and reports, once each gesture ends, whether the
 * fingers moved apart or together. The span at the start of the scale is stored and compared with
 * the span at its end.
 */
package com.vf.fifa.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.RelativeLayout;

public class PinchView extends RelativeLayout {

	private ScaleGestureDetector mScaleDetector;
	/**
	 * Finger span at the start of the current pinch, set in onScaleBegin and read in onScaleEnd.
	 */
	float startSpan = 0;
	private onScaleListener mListener;

	public void setListener(onScaleListener lis) {

		mListener = lis;
	}

	public PinchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Create our ScaleGestureDetector
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
	}

	public PinchView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Create our ScaleGestureDetector
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
	}

	public PinchView(Context context) {
		super(context);

		// Create our ScaleGestureDetector
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
	}

	public interface onScaleListener {
		public void onScalingplus();

		public void onScalingminus();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Let the ScaleGestureDetector inspect all events.
		boolean mPointerdown = false;
		// The event counts as consumed, and the view is redrawn, only when the detector reports
		// that it did not handle the event.
		if (mScaleDetector.onTouchEvent(ev)) {

		} else {
			invalidate();
			mPointerdown = true;
		}
		return mPointerdown;
	}

	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			startSpan = detector.getCurrentSpan();
			return super.onScaleBegin(detector);
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			// A wider end span calls onScalingplus, a narrower one calls onScalingminus, and an
			// equal one calls nothing; a span going from 200 to 350 pixels counts as plus. The
			// listener must be set first, because it is called without a null check.
			if (startSpan < detector.getCurrentSpan()) {
				mListener.onScalingplus();
			} else if (startSpan > detector.getCurrentSpan()) {
				mListener.onScalingminus();
			}

			super.onScaleEnd(detector);
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			return super.onScale(detector);
		}
	}
}
