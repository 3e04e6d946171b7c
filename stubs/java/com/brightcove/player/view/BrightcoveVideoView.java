// Stand-in for the Brightcove player view (com.brightcove.player.view.BrightcoveVideoView): a
// FrameLayout holding an android.widget.VideoView that plays the URLs of the videos added to it
// (Video.URL), the first one added first. Its EventEmitter carries the player's events:
// - emitted: videoSizeKnown, videoDurationChanged and didSetVideo when the VideoView has prepared;
//   didPlay when playback starts; progress every 500 ms while playing, and cuePoint (cue_point) as
//   playback passes a cue point; bufferedUpdate when the VideoView starts buffering; didPause,
//   didStop, didSeekTo (seekPosition), completed, and error (errorCode);
// - obeyed: seekTo (seekPosition, in ms) and setCuePoint (cue_point, a CuePoint).
package com.brightcove.player.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.CuePoint;
import com.brightcove.player.model.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrightcoveVideoView extends FrameLayout {

	private static final int PROGRESS_INTERVAL = 500;

	private final VideoView mVideoView;
	private final EventEmitter mEventEmitter = new EventEmitter();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<Video> mVideos = new ArrayList<Video>();
	private final List<CuePoint> mCuePoints = new ArrayList<CuePoint>();
	private int mCurrentIndex = -1;
	private boolean mPrepared;
	private boolean mStopped;
	private boolean mPlayWhenPrepared;
	private int mVideoWidth;
	private int mVideoHeight;
	private int mLastPosition;

	private final Runnable mProgress = new Runnable() {
		@Override
		public void run() {
			int position = mVideoView.getCurrentPosition();
			Map<String, Object> properties = new HashMap<String, Object>();
			properties.put("playheadPosition", position);
			properties.put("duration", getDuration());
			mEventEmitter.emit("progress", properties);
			for (CuePoint cuePoint : new ArrayList<CuePoint>(mCuePoints)) {
				if (cuePoint.getPosition() > mLastPosition && cuePoint.getPosition() <= position) {
					Map<String, Object> cue = new HashMap<String, Object>();
					cue.put("cue_point", cuePoint);
					mEventEmitter.emit("cuePoint", cue);
				}
			}
			mLastPosition = position;
			scheduleProgress();
		}
	};

	public BrightcoveVideoView(Context context) {
		this(context, null);
	}

	public BrightcoveVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mVideoView = new VideoView(context);
		addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mPrepared = true;
				if (mp != null) {
					mVideoWidth = mp.getVideoWidth();
					mVideoHeight = mp.getVideoHeight();
				}
				emit("videoSizeKnown");
				emit("videoDurationChanged");
				emit("didSetVideo");
				if (mPlayWhenPrepared) {
					mPlayWhenPrepared = false;
					playing();
				}
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mHandler.removeCallbacks(mProgress);
				emit("completed");
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mHandler.removeCallbacks(mProgress);
				Map<String, Object> properties = new HashMap<String, Object>();
				properties.put("errorCode", what);
				mEventEmitter.emit("error", properties);
				return true;
			}
		});
		mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					emit("bufferedUpdate");
				}
				return false;
			}
		});
		// Only seekTo and setCuePoint are obeyed here; Brightcove's view also acts on play, pause
		// and stop events emitted on its emitter, which this stub ignores.
		mEventEmitter.on("seekTo", new EventListener() {
			@Override
			public void processEvent(Event event) {
				int position = event.getIntegerProperty("seekPosition");
				mVideoView.seekTo(position);
				mLastPosition = position;
				Map<String, Object> properties = new HashMap<String, Object>();
				properties.put("seekPosition", position);
				mEventEmitter.emit("didSeekTo", properties);
			}
		});
		mEventEmitter.on("setCuePoint", new EventListener() {
			@Override
			public void processEvent(Event event) {
				mCuePoints.add((CuePoint) event.getProperty("cue_point"));
			}
		});
	}

	public EventEmitter getEventEmitter() {
		return mEventEmitter;
	}

	/** The stand-in shows no controls of its own; the caller's controller drives it through events. */
	public void setMediaController(BrightcoveMediaController controller) {
	}

	/** The first video added becomes the current one and is opened. */
	public void add(Video video) {
		mVideos.add(video);
		if (mCurrentIndex < 0) {
			open(mVideos.size() - 1);
		}
	}

	public Video get(int index) {
		return mVideos.get(index);
	}

	public int getCurrentIndex() {
		return mCurrentIndex;
	}

	private void open(int index) {
		mCurrentIndex = index;
		mPrepared = false;
		mStopped = false;
		mLastPosition = 0;
		mCuePoints.clear();
		mVideoView.setVideoURI(Uri.parse(String.valueOf(mVideos.get(index).getProperties().get(Video.URL))));
	}

	/** Plays at once when prepared, else when the VideoView has prepared; a stopped video is opened again. */
	public void start() {
		if (mStopped && mCurrentIndex >= 0) {
			open(mCurrentIndex);
		}
		mVideoView.start();
		if (mPrepared) {
			playing();
		} else {
			mPlayWhenPrepared = true;
		}
	}

	private void playing() {
		emit("didPlay");
		scheduleProgress();
	}

	private void scheduleProgress() {
		mHandler.removeCallbacks(mProgress);
		if (mVideoView.isPlaying()) {
			mHandler.postDelayed(mProgress, PROGRESS_INTERVAL);
		}
	}

	public void pause() {
		mVideoView.pause();
		mPlayWhenPrepared = false;
		mHandler.removeCallbacks(mProgress);
		emit("didPause");
	}

	public void stopPlayback() {
		mVideoView.stopPlayback();
		mPrepared = false;
		mStopped = true;
		mPlayWhenPrepared = false;
		mHandler.removeCallbacks(mProgress);
		emit("didStop");
	}

	public boolean isPlaying() {
		return mVideoView.isPlaying();
	}

	public int getDuration() {
		return mVideoView.getDuration();
	}

	public int getCurrentPosition() {
		return mVideoView.getCurrentPosition();
	}

	public int getVideoWidth() {
		return mVideoWidth;
	}

	public int getVideoHeight() {
		return mVideoHeight;
	}

	private void emit(String type) {
		Map<String, Object> properties = new HashMap<String, Object>();
		if (mCurrentIndex >= 0) {
			properties.put("video", mVideos.get(mCurrentIndex));
		}
		properties.put("duration", getDuration());
		mEventEmitter.emit(type, properties);
	}
}
