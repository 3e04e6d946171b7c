package com.vf.fifa.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar that moves only while its thumb is dragged. Taps on the track are swallowed, so the user
 * cannot jump ahead.
 */
public class NoSkipSeekBar extends SeekBar {

	public interface onSeekListener {
		public void onSeekToNewPosition();
	}

	public onSeekListener mListener;

	public NoSkipSeekBar(Context context) {
		super(context);
	}

	public NoSkipSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoSkipSeekBar(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
	}

	/**
	 * Sets a listener that is notified when the user releases the seek bar.
	 * 
	 * @param l
	 *            The seek bar notification listener
	 * @see onSeekListener
	 */
	public void setListener(onSeekListener l) {
		mListener = l;
	}

	/**
	 * Posts the seek notification to the listener on the main thread.
	 */
	public void delayedEvent() {

		Handler mHandler = new Handler(Looper.getMainLooper());
		// Posting runs the listener after the current touch handling has finished.
		mHandler.post(new Runnable() {
			public void run() {
				if (mListener != null) {
					mListener.onSeekToNewPosition();
				}
			}
		});
	}

	/** true while the thumb is being dragged */
	private boolean isDragging;

	// thumb drawable, used for hit-testing touches
	private Drawable mThumb;

	private boolean isWithinThumb(MotionEvent evt) {
		return mThumb.getBounds().contains((int) evt.getX(), (int) evt.getY());
	}

	@Override
	public void setThumb(Drawable thumb) {
		// Touch hit-testing needs this reference. Until it is set, touches get the default SeekBar
		// behaviour.
		mThumb = thumb;
		super.setThumb(thumb);
	}

	/**
	 * Moves the thumb one step by simulating a d-pad key press.
	 * 
	 * @param direction
	 */
	private void increment(int direction) {
		// Only the sign counts: negative steps left, positive steps right, zero does nothing.
		if (direction != 0) {
			int action = direction < 0 ? KeyEvent.KEYCODE_DPAD_LEFT
					: KeyEvent.KEYCODE_DPAD_RIGHT;
			KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, action);

			onKeyDown(keyEvent.getKeyCode(), keyEvent);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		boolean consumed = false;

		if (!isEnabled() || mThumb == null) {
			// allow super to process
			super.onTouchEvent(e);
		} else {
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// check whether thumb was pressed
				if (!isWithinThumb(e)) {
					// A press outside the thumb is consumed and leaves progress unchanged.
					consumed = true;
				} else {
					isDragging = true;
					super.onTouchEvent(e);
				}

				break;
			case MotionEvent.ACTION_MOVE:
				if (isDragging) {
					consumed = true;
					super.onTouchEvent(e);
				}
				break;
			case MotionEvent.ACTION_UP:
				isDragging = false;
				// This fires on every release, even when the press missed the thumb.
				delayedEvent();
				break;
			case MotionEvent.ACTION_CANCEL:
				isDragging = false;
				break;
			}
		}

		return consumed;
	}
}
