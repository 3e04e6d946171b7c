/*
 * Builds a 50 dp control bar anchored to the bottom of a player layout, with play/pause, elapsed
 * and total time, a seek bar, a zoomable timeline of event markers, team labels and a live button.
 * Call prepareFor and setSporttype before addToParent, because the layout decisions read them
 * there. Then setPlayer wires the player's event emitter: progress events keep mTotalDuration and
 * mCurrentPlayerDuration current, and the markers, seek labels and analytics callbacks all read
 * those two fields. setAdPlayer must come before any ad slot. playAds swaps the content view and
 * the ad view through resumeDeviceAdPlayer and resumePlayer, and each analytics-plugin call is
 * wrapped so that a missing plugin is ignored.
 */
package com.vf.fifa.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.VideoView;

import com.akamai.android.analytics.AnalyticsPlugin;
import com.akamai.android.analytics.ErrorCodes;
import com.akamai.android.analytics.PluginCallBacks;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.CuePoint;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcoveVideoView;
import com.brightcove.player.view.SeamlessVideoView;
import com.prisario.livsports.LiveSportsApplication;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsportsphone.R;
import com.vf.fifa.PlayerBrightCoveActivity;
import com.vf.fifa.data.MarkerParsedData;
import com.vf.fifa.data.SquadTeam;
import com.vf.fifa.network.DownloadScheduler;
import com.vf.fifa.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import se.videoplaza.kit.adrequestor.ContentMetadata;
import se.videoplaza.kit.adrequestor.RequestSettings;
import se.videoplaza.kit.model.Ad;

/**
 * Acts as the pinch listener for the timeline and as the click listener for the three ad surfaces
 * registered at the end of addToParent.
 */
public class DeviceMediaController implements PinchView.onScaleListener, OnClickListener {

	private Context mContext;
	private RelativeLayout mParent;
	private MediaControllerListener mListener;
	private String mSportsType;
	private RelativeLayout mRootView;

	private TextView mZoomInText;
	private TextView mZoomOutText;
	private TextView mLiveText;
	private TextView mPlayPauseText;
	private TextView mCurrentDurationText;
	private TextView mTotalDurationText;
	private TextView mTeamAText;
	private TextView mTeamBText;
	private ProgressBar mProgressBar;
	private ProgressBar mAdProgressBar;
	private StringBuilder mFormatBuilder;
	private Formatter mFormatter;
	private RelativeLayout mLiveNow;
	private RelativeLayout mTeamLayout;
	private RelativeLayout mPlayLayout;
	private LinearLayout mMarkerLayout;
	private LayoutInflater mInflater;
	private HorizontalScrollView mMarkerScrollArea;
	private RelativeLayout mMarkerTopLayout;
	private RelativeLayout mMarkerBottomLayout;
	private PinchView mPinchArea;
	private SeekBar mVideoSeekbar;
	/**
	 * Timeline width in pixels, computed once in addToParent. updateWidth keeps every timeline
	 * view between this value and this value times mPinchScale.
	 */
	private int mMinimumPinchArea;
	private int margin32;
	private int margin10;
	private RelativeLayout mZoomInLayout;
	private RelativeLayout mZoomOutLayout;

	protected static final int START_TO_PLAY_VIDEO = 1;
	public boolean isAdPlaying = false;
	/**
	 * Maximum zoom factor: the timeline can grow to ten times its minimum width.
	 */
	private int mPinchScale = 10;
	protected static final int PLAY_MID_ROLL = 2;
	/**
	 * Gap in milliseconds between mid-roll cue points, which is 7 minutes.
	 */
	private final int MIDROLL_INTERVAL = 420000;
	private PlayerBrightCoveActivity mActivity;
	private AnalyticsPlugin akaPlugin;
	private VideoView mAdPlayer;
	/**
	 * Built by setAdPlayer. playAds dereferences it, so setAdPlayer must run before any ad slot is
	 * requested.
	 */
	public AdPlayer mAdHelper;

	private BrightcoveVideoView mPlayer; // Player

	/**
	 * Playback position in ms from the latest progress event. The seek bar, the time label and the
	 * analytics head position all read it.
	 */
	private int mCurrentPlayerDuration = 0;

	private EventEmitter mEventEmitter;

	/**
	 * Stream length in ms from the latest progress event. It stays 0 until the player reports a
	 * duration, and addMarker draws nothing while it is 0.
	 */
	private int mTotalDuration = 0;
	private int mSeekposition = 0;
	/**
	 * Compared with "live" and "vod". The empty default matches neither, so addToParent takes the
	 * non-live layout without the VOD-only steps.
	 */
	private String mVideoType = new String();

	/**
	 * The context is cast to the player activity, so any other kind of context throws
	 * ClassCastException here. Ad clicks are forwarded to that activity.
	 */
	public DeviceMediaController(Context context) {
		mContext = context;
		mActivity = (PlayerBrightCoveActivity) mContext;
		mInflater = LayoutInflater.from(mContext);

	}

	@Override
	public void onScalingplus() {
		// A pinch outward widens the timeline by 50 dp, the same step as the zoom-in button.
		resizeMarkerControls(CommonUtils.dpToPx(mContext.getResources(), 50));

	}

	@Override
	public void onScalingminus() {
		// A pinch inward narrows the timeline by 50 dp. updateWidth stops it at mMinimumPinchArea.
		resizeMarkerControls(-CommonUtils.dpToPx(mContext.getResources(), 50));
	}

	@Override
	public void onClick(View v) {
		Log.v("On ad click",
				"*************** On Ad click ********************************");

		// Any tap on the ad layout, the transparent overlay or the ad video view asks the activity
		// to show the ad banner. Taps on other views do nothing here.
		if (v.getId() == R.id.ad_video_layout
				|| v.getId() == R.id.transparent_view
				|| v.getId() == R.id.ad_video_view) {
			Log.v("On ad click",
					"*************** On Ad click ********************************");
			mActivity.callAdBanner();

		}

	}

	/**
	 * Run once an ad slot has finished playing, or at once when the ad request returns no ads.
	 */
	public interface AdSlotCompletionListener {
		public abstract void onAdSlotCompletion();
	}

	public void setMediaControllerListener(MediaControllerListener listner) {
		mListener = listner;
	}

	public void prepareFor(String videoType) {
		// Read in addToParent and in the player event handlers, so it has to be set before both.
		mVideoType = videoType;
	}

	/**
	 * Inflates the bar and binds its views, then sizes the timeline from the screen width. Example
	 * for live: width 1080, margin32 64, "LIVE NOW" 90 and "00:00:00" 80 give 1080 − (256 + 90 +
	 * 80) = 654. Subtracting 4 × margin2 (say 4) then gives 638.
	 */
	public void addToParent(RelativeLayout parent) {

		mParent = parent;
		mRootView = (RelativeLayout) mInflater.inflate(
				R.layout.mediacontroller, null);
		RelativeLayout.LayoutParams rootparams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(
						mContext.getResources(), 50));
		rootparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mRootView.setLayoutParams(rootparams);
		margin32 = (int) mContext.getResources().getDimension(
				R.dimen.margin32);
		margin10 = (int) mContext.getResources().getDimension(
				R.dimen.margin16);

		mParent.addView(mRootView);
		mPlayLayout = (RelativeLayout) mRootView
				.findViewById(R.id.mediacontroller_play_pause);
		mPlayLayout.setOnClickListener(mPlay_PauseClickListener);
		mPlayPauseText = ((TextView) mRootView
				.findViewById(R.id.mediacontroller_play_pause_text));
		mPlayPauseText.setTypeface(CommonUtils.entypo);

		mTeamLayout = (RelativeLayout) mRootView
				.findViewById(R.id.mediacontroller_teams);
		mTeamAText = ((TextView) mRootView
				.findViewById(R.id.mediacontroller_team1_text));
		mTeamAText.setTypeface(CommonUtils.AlegreyaSans_Bold);
		mTeamBText = ((TextView) mRootView
				.findViewById(R.id.mediacontroller_team2_text));
		mTeamBText.setTypeface(CommonUtils.AlegreyaSans_Bold);
		mCurrentDurationText = ((TextView) mRootView
				.findViewById(R.id.mediacontroller_currentduration));
		mCurrentDurationText.setTypeface(CommonUtils.AlegreyaSans_Medium);
		mMarkerScrollArea = ((HorizontalScrollView) mRootView
				.findViewById(R.id.horizontalscroll));
		mPinchArea = ((PinchView) mRootView.findViewById(R.id.pinchview));
		mVideoSeekbar = ((SeekBar) mRootView.findViewById(R.id.videoseekbar));
		mMarkerLayout = (LinearLayout) mRootView
				.findViewById(R.id.markerlayout);
		mMarkerTopLayout = (RelativeLayout) mRootView
				.findViewById(R.id.markertoplayout);
		mMarkerBottomLayout = (RelativeLayout) mRootView
				.findViewById(R.id.markerbottomlayout);
		mTotalDurationText = ((TextView) mRootView
				.findViewById(R.id.mediacontroller_totalduration));
		mTotalDurationText.setTypeface(CommonUtils.AlegreyaSans_Medium);
		mMarkerScrollArea.setOnTouchListener(mMarkerScrollAreaTouchListener);
		mPinchArea.setListener(this);

		mZoomInLayout = (RelativeLayout) mRootView
				.findViewById(R.id.mediacontroller_zoomin);
		mZoomInLayout.setOnClickListener(mZoomInListener);
		mZoomInText = ((TextView) mRootView
				.findViewById(R.id.mediacontroller_zoomin_text));
		mZoomInText.setTypeface(CommonUtils.font_awesome);
		mZoomOutLayout = (RelativeLayout) mRootView
				.findViewById(R.id.mediacontroller_zoomout);
		mZoomOutLayout.setOnClickListener(mZoomOutListener);
		mZoomOutText = ((TextView) mRootView
				.findViewById(R.id.mediacontroller_zoomout_text));
		mZoomOutText.setTypeface(CommonUtils.font_awesome);
		mLiveNow = (RelativeLayout) mRootView
				.findViewById(R.id.mediacontroller_livenow);
		mLiveNow.setOnClickListener(mLiveNowClickListener);
		mLiveText = ((TextView) mRootView
				.findViewById(R.id.mediacontroller_livenow_text));
		mLiveText.setTypeface(CommonUtils.AlegreyaSans_Regular);
		mLiveText.setText(" LIVE ");

		mFormatBuilder = new StringBuilder();
		// The Formatter writes into mFormatBuilder. stringForTime empties that buffer before each
		// use, so labels do not pile up.
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		initVideoSeekBar();

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int width = dm.widthPixels;

		// Tight text bounds of sample strings at the label sizes, used to reserve room for the
		// live button and the time labels.
		int livenowTextSize = getTextWidth("LIVE NOW", Typeface.DEFAULT,
				(int) mContext.getResources().getDimension(
						R.dimen.textsize_14));
		int seektime = getTextWidth("00:00:00", Typeface.DEFAULT,
				(int) mContext.getResources().getDimension(
						R.dimen.textsize_10));
		if (mVideoType.equalsIgnoreCase("live")) {
			// live
			mMinimumPinchArea = width
					- (4 * margin32 + livenowTextSize + seektime);
			mTotalDurationText.setVisibility(View.GONE);

		} else {
			// Non-live streams reserve room for two time labels. The live button shrinks to 1 dp
			// and is made invisible, so it still takes part in layout but uses almost no width.
			mMinimumPinchArea = width - (4 * margin32 + 2 * seektime);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					CommonUtils.dpToPx(mContext.getResources(), 1),
					LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mLiveNow.setLayoutParams(params);
			mLiveNow.setVisibility(View.INVISIBLE);
		}

		// Sports other than football collapse the team labels the same way. A null sport type
		// leaves them shown.
		if (mSportsType != null && !mSportsType.equalsIgnoreCase("football")) {

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTeamLayout
					.getLayoutParams();
			params.width = CommonUtils.dpToPx(mContext.getResources(), 1);
			mTeamLayout.setLayoutParams(params);
			mTeamLayout.setVisibility(View.INVISIBLE);
		}

		// VOD hides both zoom buttons and hands their 2 × margin32 back to the timeline width.
		if (mVideoType.equalsIgnoreCase("vod")) {
			// VOD
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mZoomInLayout
					.getLayoutParams();
			params.width = CommonUtils.dpToPx(mContext.getResources(), 1);
			mZoomInLayout.setLayoutParams(params);
			mZoomInLayout.setVisibility(View.INVISIBLE);
			params = (RelativeLayout.LayoutParams) mZoomOutLayout
					.getLayoutParams();
			params.width = CommonUtils.dpToPx(mContext.getResources(), 1);
			mZoomOutLayout.setLayoutParams(params);
			mZoomOutLayout.setVisibility(View.INVISIBLE);
			mMinimumPinchArea += margin32 * 2;
		}

		mMinimumPinchArea -= (int) mContext.getResources().getDimension(
				R.dimen.margin2) * 4;
		if (mVideoType.equalsIgnoreCase("vod")) {
			// VOD starts with markers off, so fillMarkers draws nothing until
			// onMarkerVisiblity(true).
			mShowMarkers = false;
		}
		// The timeline, seek bar and marker container get the computed width, and the two marker
		// rows get it minus margin10.
		initMarkerAreaWidth(mMinimumPinchArea);

		mRootView.findViewById(R.id.transparent_view).setOnClickListener(this);
		// The parent must contain ad_video_layout and progressAdBar. findViewById returns null
		// otherwise, and the click-listener call would throw.
		mParent.findViewById(R.id.ad_video_layout).setOnClickListener(this);
		mAdProgressBar = (ProgressBar) mParent.findViewById(R.id.progressAdBar);
	}

	/**
	 * On any failure, including missing config, akaPlugin stays null. Each later plugin call sits
	 * in its own try/catch, so analytics then does nothing.
	 */
	public void createAkamaiAnalytics() {
		try {
			akaPlugin = new AnalyticsPlugin(mContext.getApplicationContext(),
					LiveSportsApplication.configResponse.response.settings.akamaiAnalyticsConfigURL);
			akaPlugin.handleSessionInit(akaCallBacks, false);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the width of the tight bounding box of the glyphs, which can be slightly less than
	 * the text's advance width.
	 */
	private int getTextWidth(String text, Typeface face, int textSize) {
		Paint p = new Paint();
		Rect r = new Rect();
		p.setTypeface(face);
		p.setTextSize(textSize);
		p.getTextBounds(text, 0, text.length(), r);
		return r.width();
	}

	/**
	 * Returns the width from the layout params, not the measured width. It is meaningful because
	 * initMarkerAreaWidth and updateWidth set explicit pixel widths.
	 */
	private int getViewWidth(View v) {
		ViewGroup.LayoutParams params = v.getLayoutParams();
		return params.width;
	}

	public void setProgressBar(ProgressBar progressBar) {
		mProgressBar = progressBar;

	}

	/**
	 * Turns off the player's built-in controller and routes its emitter events into this bar, the
	 * analytics plugin and the ad flow.
	 */
	public void setPlayer(BrightcoveVideoView player) {
		mPlayer = player;

		mEventEmitter = mPlayer.getEventEmitter();
		mPlayer.setMediaController((BrightcoveMediaController) null);
		// Playback has started: buffering ends for analytics and play is reported. The loading bar
		// is hidden, so setProgressBar must have been called, and the button shows the pause
		// glyph.
		mEventEmitter.on("didPlay", new EventListener() {
			@Override
			public void processEvent(Event event) {
				try {
					akaPlugin.handleBufferEnd();
				} catch (Exception e) {
				}
				try {
					akaPlugin.handlePlay();
				} catch (Exception e) {
				}
				
				mProgressBar.setVisibility(View.GONE);
				mPlayPauseText.setText(R.string.code_pause);
			}
		});

		// Each buffered update is reported to analytics as the start of buffering. didPlay later
		// reports the end.
		mEventEmitter.on("bufferedUpdate", new EventListener() {
			@Override
			public void processEvent(Event event) {
				try {
					akaPlugin.handleBufferStart();
				} catch (Exception e) {
				}
			}
		});

		mEventEmitter.on("didPause", new EventListener() {
			@Override
			public void processEvent(Event event) {
				try {
					akaPlugin.handlePause();
				} catch (Exception e) {
				}
				mPlayPauseText.setText(R.string.code_play);
			}
		});

		mEventEmitter.on("didStop", new EventListener() {
			@Override
			public void processEvent(Event event) {
				// Lets the next progress event with a known duration draw the markers again.
				firstTime = true;
			}
		});

		mEventEmitter.on("progress", new EventListener() {
			@Override
			public void processEvent(Event event) {
					// The first progress event with a non-zero duration draws the markers once.
					// Later ticks only refresh the time labels and the seek bar, whose max is in
					// ms to match the position.
					mTotalDuration = mPlayer.getDuration();
					if (mTotalDuration != 0) {
						FirstTimefillMarkers();

					}

					
					mCurrentPlayerDuration = mPlayer.getCurrentPosition();
					setProgress();
					mVideoSeekbar.setMax(mTotalDuration);
				
				
			}

		});

		mEventEmitter.on("videoDurationChanged", new EventListener() {
			@Override
			public void processEvent(Event event) {

			}
		});

		mEventEmitter.on("videoSizeKnown", new EventListener() {
			@Override
			public void processEvent(Event event) {
			}
		});

		mEventEmitter.on("didSeekTo", new EventListener() {
			@Override
			public void processEvent(Event event) {
			}
		});

		mEventEmitter.on("seekTo", new EventListener() {
			@Override
			public void processEvent(Event event) {
			}
		});

		// Every cue point starts a mid-roll slot, whatever its type or properties. Content resumes
		// when the slot ends.
		mEventEmitter.on("cuePoint", new EventListener() {
			@Override
			public void processEvent(Event event) {
				Log.d("cue points", "cueeeeeeeee pointsssss");
				adPlayerEvent(event);
			}
		});

		mEventEmitter.on("didSetVideo", new EventListener() {
			@Override
			public void processEvent(Event event) {

				// This equals check is case-sensitive, so only exactly "live" skips the mid-roll
				// cue points.
				if (!mVideoType.equals("live")) {
					setAdCuePoints();
				}
			}
		});

		mEventEmitter.on("error", new EventListener() {
			@Override
			public void processEvent(Event event) {

				try {
					// The integer error code is passed on as a string.
					akaPlugin.handleError("" + event.getIntegerProperty("errorCode"));
				} catch (Exception e) {
				}

			}
		});

		// At the end of content a post-roll ("po") slot is requested. Once it finishes, or if no
		// ad is returned, the content view and the controller come back in place of the ad, and
		// the content is stopped.
		mEventEmitter.on("completed", new EventListener() {
			@Override
			public void processEvent(Event event) {
				playAds("po", new AdSlotCompletionListener() {
					@Override
					public void onAdSlotCompletion() {
						mPlayer.setVisibility(View.VISIBLE);
						mAdPlayer.setVisibility(View.GONE);
						mPlayer.stopPlayback();
						mAdPlayer.setZOrderOnTop(false);
						isAdPlaying = false;
						mRootView.setVisibility(View.VISIBLE);
						if (mParent != null) {
							mParent.findViewById(R.id.ad_video_layout).setVisibility(View.GONE);
						}
					}
				});
			}
		});

	}

	/**
	 * Does the same wiring as the other overload, including the post-roll handling on completion.
	 * The view is stored in the same field, so SeamlessVideoView has to be assignable to
	 * BrightcoveVideoView.
	 */
	public void setPlayer(SeamlessVideoView player) {
		mPlayer = player;

		mEventEmitter = mPlayer.getEventEmitter();
		mPlayer.setMediaController((BrightcoveMediaController) null);
		mEventEmitter.on("didPlay", new EventListener() {
			@Override
			public void processEvent(Event event) {
				try {
					akaPlugin.handleBufferEnd();
				} catch (Exception e) {
				}
				try {
					akaPlugin.handlePlay();
				} catch (Exception e) {
				}
				
				mProgressBar.setVisibility(View.GONE);
				mPlayPauseText.setText(R.string.code_pause);
			}
		});

		mEventEmitter.on("bufferedUpdate", new EventListener() {
			@Override
			public void processEvent(Event event) {
				try {
					akaPlugin.handleBufferStart();
				} catch (Exception e) {
				}
			}
		});

		mEventEmitter.on("didPause", new EventListener() {
			@Override
			public void processEvent(Event event) {
				try {
					akaPlugin.handlePause();
				} catch (Exception e) {
				}
				mPlayPauseText.setText(R.string.code_play);
			}
		});

		mEventEmitter.on("didStop", new EventListener() {
			@Override
			public void processEvent(Event event) {
				firstTime = true;
			}
		});

		mEventEmitter.on("progress", new EventListener() {
			@Override
			public void processEvent(Event event) {
					mTotalDuration = mPlayer.getDuration();
					if (mTotalDuration != 0) {
						FirstTimefillMarkers();

					}

					
					mCurrentPlayerDuration = mPlayer.getCurrentPosition();
					setProgress();
					mVideoSeekbar.setMax(mTotalDuration);
				
				
			}

		});

		mEventEmitter.on("videoDurationChanged", new EventListener() {
			@Override
			public void processEvent(Event event) {

			}
		});

		mEventEmitter.on("videoSizeKnown", new EventListener() {
			@Override
			public void processEvent(Event event) {
			}
		});

		mEventEmitter.on("didSeekTo", new EventListener() {
			@Override
			public void processEvent(Event event) {
			}
		});

		mEventEmitter.on("seekTo", new EventListener() {
			@Override
			public void processEvent(Event event) {
			}
		});

		mEventEmitter.on("cuePoint", new EventListener() {
			@Override
			public void processEvent(Event event) {
				Log.d("cue points", "cueeeeeeeee pointsssss");
				adPlayerEvent(event);
			}
		});

		mEventEmitter.on("didSetVideo", new EventListener() {
			@Override
			public void processEvent(Event event) {

				// As in the other overload, only the exact value "live" skips the cue points.
				if (!mVideoType.equals("live")) {
					setAdCuePoints();
				}
			}
		});

		mEventEmitter.on("error", new EventListener() {
			@Override
			public void processEvent(Event event) {

				try {
					akaPlugin.handleError("" + event.getIntegerProperty("errorCode"));
				} catch (Exception e) {
				}

			}
		});

		mEventEmitter.on("completed", new EventListener() {
			@Override
			public void processEvent(Event event) {
				playAds("po", new AdSlotCompletionListener() {
					@Override
					public void onAdSlotCompletion() {
						mPlayer.setVisibility(View.VISIBLE);
						mAdPlayer.setVisibility(View.GONE);
						mPlayer.stopPlayback();
						mAdPlayer.setZOrderOnTop(false);
						isAdPlaying = false;
						mRootView.setVisibility(View.VISIBLE);
						if (mParent != null) {
							mParent.findViewById(R.id.ad_video_layout).setVisibility(View.GONE);
						}
					}
				});
			}
		});

	}

	// Places an ad cue point every MIDROLL_INTERVAL ms of the video.
	private void setAdCuePoints() {
		String cuePointType = "ad";
		Map<String, Object> properties = new HashMap<String, Object>();
		Map<String, Object> cue_point_details = new HashMap<String, Object>();

		// Example: a duration of 1,000,000 ms gives cue points at 420,000 and 840,000. A video
		// shorter than 420,000 ms gets none. Each pass replaces the single "cue_point" entry after
		// the previous one was emitted.
		for (int position = MIDROLL_INTERVAL; position <= mPlayer.getDuration(); position += MIDROLL_INTERVAL) {
			CuePoint cuePoint = new CuePoint(position,
					cuePointType, properties);
			cue_point_details.put("cue_point", cuePoint);
			mEventEmitter.emit("setCuePoint",
					cue_point_details);
			Log.d("DEVICE MEDIA CONTROLLER", "cue point details2: "
					+ cue_point_details);
		}
	}

	/**
	 * Creates the ad helper around the given video view, using the vp_host string. It must run
	 * before playAds.
	 */
	public void setAdPlayer(VideoView player) {
		mAdPlayer = player;
		mAdHelper = new AdPlayer(mAdPlayer, mContext.getString(R.string.vp_host), mContext, this);

	}

	public void setSporttype(String sports) {
		mSportsType = sports;

	}

	/**
	 * Ignores the event's contents and requests a mid-roll ("m") slot. When the slot ends, content
	 * playback and the bar come back.
	 */
	private void adPlayerEvent(Event adevent) {
		Log.v("Ad is showing",
				"Ad is showing **********************************************");
		playAds("m", new AdSlotCompletionListener() {

			@Override
			public void onAdSlotCompletion() {
				resumePlayer();
			}

		});
	}

	/**
	 * Turns the configured minutes into milliseconds: "90" gives 5,400,000. A missing or
	 * unparsable value gives 0.
	 */
	private int getForcedTotalDuration() {
		int forcedMins = 0;
		try {
			forcedMins = Integer
					.parseInt(LiveSportsApplication.configResponse.response.settings.estimatedStreamMinutes);
			forcedMins *= 60000;
		} catch (Exception e) {
		}
		return forcedMins;
	}

	private void seekPlayer(int position) {
		// A non-empty live label means live mode is active, so a seek away switches the button to
		// its "GO LIVE" state. An empty label, set by hideGoLive, leaves the button alone.
		if (mLiveText.getText().toString().trim().length() != 0) {
			mLiveText.setText("GO LIVE");
			mLiveNow.setBackgroundResource(R.drawable.mediacontroller_button1);
		}
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("seekPosition", position);
		// The seek position is in milliseconds, the same unit as the seek bar progress.
		mEventEmitter.emit("seekTo", properties);
	}

	/**
	 * The layout must supply a NoSkipSeekBar, or this cast throws. The seek runs only when that
	 * bar reports a finished seek, using the position onProgressChanged stored. A stored 0 means
	 * nothing was chosen, so dragging to the very start does not seek.
	 */
	private void initVideoSeekBar() {
		NoSkipSeekBar customSkip = (NoSkipSeekBar) mVideoSeekbar;
		customSkip.setListener(new NoSkipSeekBar.onSeekListener() {
			@Override
			public void onSeekToNewPosition() {
				if (userChoosenPostion != 0) {
					seekPlayer(userChoosenPostion);
				}
				userChoosenPostion = 0;
			}
		});
		mVideoSeekbar.setOnSeekBarChangeListener(mVideoSeekBarListener);

	}

	/**
	 * The seek bar follows the player position in ms. Both labels are formatted from the same two
	 * fields.
	 */
	private void setProgress() {

		mVideoSeekbar.setProgress(mCurrentPlayerDuration);

		if (mTotalDurationText != null)
			mTotalDurationText.setText(stringForTime(mTotalDuration));
		if (mCurrentDurationText != null)
			mCurrentDurationText.setText(stringForTime(mCurrentPlayerDuration));
	}

	/**
	 * Example: 3,725,000 ms is 3725 s, shown as "1:02:05". 125,000 ms has zero hours and shows as
	 * "02:05".
	 */
	private String stringForTime(int time) {
		int totalSeconds = time / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		mFormatBuilder.setLength(0);
		return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes,
				seconds).toString() : mFormatter.format("%02d:%02d", minutes,
				seconds).toString();
	}

	public void hidemediacontroller() {
		CommonUtils.hideView(mRootView);
	}

	public boolean isVisible() {
		return mRootView.getVisibility() == View.VISIBLE;
	}

	/**
	 * Showing the bar also gives markers a chance to draw, for example once the rows have been
	 * laid out.
	 */
	public void showMediaController() {
		CommonUtils.showView(mRootView);
		fillMarkers();
	}

	private OnClickListener mLiveNowClickListener = new OnClickListener() {
		public void onClick(View v) {
			// Works only while the live label has text. It seeks to the last known duration, the
			// live edge, and restores the " LIVE " text. The background set by seekPlayer is not
			// changed here.
			if (mLiveText.getText().toString().trim().length() != 0) {
				seekPlayer(mTotalDuration);
				mLiveText.setText(" LIVE ");

			}
		}
	};

	private OnClickListener mPlay_PauseClickListener = new OnClickListener() {
		public void onClick(View v) {
			// The glyph is set at once. The didPlay and didPause events also set it, so both paths
			// agree.
			if (mPlayer.isPlaying()) {
				mPlayPauseText.setText(R.string.code_play);
				mPlayer.pause();
			} else {
				mPlayer.start();
				mPlayPauseText.setText(R.string.code_pause);
			}
		}
	};

	/**
	 * Position in ms that the user dragged to and that has not been sought yet. 0 means none.
	 */
	private int userChoosenPostion = 0;
	private OnSeekBarChangeListener mVideoSeekBarListener = new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			// Only user drags are stored. Progress set by the player's own progress events is
			// logged and ignored.
			if (fromUser) {
				userChoosenPostion = progress;
				if (mCurrentDurationText != null)
					mCurrentDurationText.setText(stringForTime(progress));
			}
			Log.d("Test", "progress changed = " + progress + " fromUser ="
					+ fromUser);

		}

	};

	/**
	 * Reset by didStop, so that markers are drawn once per playback.
	 */
	private boolean firstTime = true;

	public void FirstTimefillMarkers() {

		if (firstTime) {
			firstTime = false;
			fillMarkers();
		}

	}

	List<MarkerParsedData> markerParsedData = new ArrayList<MarkerParsedData>();

	/**
	 * Draws the markers only when markers are enabled in config, marker data exists, it has not
	 * been drawn yet, and markers are shown. addMarker sets dataDrawn, so repeated calls do
	 * nothing until reDrawMarkers or onMarkerVisiblity clears it.
	 */
	private void fillMarkers() {

		if (LiveSportsApplication.configResponse != null
				&& LiveSportsApplication.configResponse.response != null
				&& LiveSportsApplication.configResponse.response.settings != null
				&& LiveSportsApplication.configResponse.response.settings.isMarkerEnabled
				&& LiveSportsApplication.markerResponse != null
				&& LiveSportsApplication.markerResponse.response != null
				&& !LiveSportsApplication.markerResponse.response.dataDrawn
				&& mShowMarkers) {

			markerParsedData = new ArrayList<MarkerParsedData>();

			CommonUtils.prepareMarkerData(markerParsedData);

			mMarkerTopLayout.removeAllViews();
			mMarkerBottomLayout.removeAllViews();

			// getWidth is 0 until the row has been laid out. In that case the rows are only
			// cleared, dataDrawn stays false, and a later call tries again.
			int width = mMarkerTopLayout.getWidth();
			if (width != 0) {
				for (MarkerParsedData data : markerParsedData) {
					// Team A markers go in the top row and all others in the bottom row.
					if (data.isTeamA) {
						addMarker(data.resid, mMarkerTopLayout, data.gapFromStart);

					} else {
						addMarker(data.resid, mMarkerBottomLayout,data.gapFromStart);

					}

				}
			}
		}
	}

	/**
	 * Turns a marker's offset in seconds into a left margin. The row's width spans (max(estimated
	 * minutes, duration minutes) + extension minutes). Example: estimate 90, duration 6,000,000 ms
	 * (100 min), extension 10 give 110 minutes over 1100 px, which is 10 px a minute, so 1800 s
	 * lands at 300 px.
	 */
	private void addMarker(int resid, RelativeLayout layout,
			double gapInSeconds) {
		int estimateTime = 0;
		int timelineExtension = 0;
		try {
			estimateTime = Integer
					.parseInt(LiveSportsApplication.configResponse.response.settings.estimatedStreamMinutes);
			timelineExtension = Integer
					.parseInt(LiveSportsApplication.configResponse.response.settings.timelineExtensionMinutes);
		} catch (Exception e) {
		}

		// Nothing is drawn while the estimate is unset, the config is unparsable, or the duration
		// is still 0, and dataDrawn is left unchanged.
		if (estimateTime > 0 && mTotalDuration > 0) 
		{

			int playerDurationInMins = mTotalDuration / 60000;

			if (playerDurationInMins > estimateTime) {
				// This raises the estimate to the player's duration in whole minutes whenever the
				// stream has run longer.
				estimateTime += playerDurationInMins - estimateTime;

			}

			double totalseekbarwidth = estimateTime+timelineExtension;
			double markerlayoutSize = getViewWidth(layout);
			double eachunitlength = (markerlayoutSize / totalseekbarwidth);
			double calculatedGap = eachunitlength * (gapInSeconds / 60);

			Log.e("Markers", " t = "
					+ totalseekbarwidth + " m = " + markerlayoutSize + " e ="
					+ eachunitlength + " c =" + calculatedGap + " co ="
					+ CommonUtils.dpToPx(mContext.getResources(), (float)calculatedGap) + " to ="
					+ mTotalDuration);

			// Setting this flag on the first marker drawn stops later fillMarkers calls from
			// drawing the whole set again.
			LiveSportsApplication.markerResponse.response.dataDrawn = true;

			ImageView imageView = (ImageView) mInflater.inflate(
					R.layout.markerimage, null);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					(int) mContext.getResources().getDimension(
							R.dimen.margin16), (int) mContext.getResources()
							.getDimension(R.dimen.margin16));

			// The fractional pixels are truncated. The icon is margin16 square and centred
			// vertically in its row.
			params.leftMargin = (int) calculatedGap;
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			imageView.setLayoutParams(params);

			try {
				imageView.setImageResource(resid);
			} catch (Exception e) {
			}

			// The view id holds the marker offset in seconds, used as the seek target.
			imageView.setId((int) gapInSeconds);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Map<String, Object> properties = new HashMap<String, Object>();
					// Turns seconds back into ms for the seek. An id of 1800 seeks to 1,800,000.
					// Fractional seconds were already lost when the id was set.
					properties.put("seekPosition", v.getId() * 1000);

					mEventEmitter.emit("seekTo", properties);

					if (mLiveText.getText().toString().trim().length() != 0) {
						mLiveText.setText("GO LIVE");
						mLiveNow.setBackgroundResource(R.drawable.mediacontroller_button1);

					}
				}
			});
			
			layout.addView(imageView);

		}
	}

	/**
	 * Clears the drawn flag so that fillMarkers rebuilds every marker, for example after the rows
	 * change width.
	 */
	public void reDrawMarkers() {

		if (LiveSportsApplication.markerResponse != null
				&& LiveSportsApplication.markerResponse.response != null) {
			LiveSportsApplication.markerResponse.response.dataDrawn = false;
		}
		fillMarkers();

	}

	/**
	 * A marker update redraws the markers. A squad update fills the team labels from the first two
	 * squad teams, for any video type except VOD.
	 */
	public void dataUpdated(int type) {
		if (type == DownloadScheduler.MARKER) {
			fillMarkers();
		} else if (type == DownloadScheduler.SQUAD) {
			// A null video type is treated as not VOD. At least two squad teams are needed, and
			// the first two fill labels A and B in that order.
			if ((mVideoType == null || !mVideoType.equalsIgnoreCase("vod"))
					&& LiveSportsApplication.squadResponse != null
					&& LiveSportsApplication.squadResponse.response != null
					&& LiveSportsApplication.squadResponse.response.teams != null
					&& LiveSportsApplication.squadResponse.response.teams.size() >= 2) {
				SquadTeam TeamA = LiveSportsApplication.squadResponse.response.teams
						.get(0);
				SquadTeam TeamB = LiveSportsApplication.squadResponse.response.teams
						.get(1);

				if (mTeamAText != null && TeamA.abbrName != null) {
					String toCaps = TeamA.abbrName;
					toCaps = toCaps.toUpperCase();
					// Keeps the first three upper-case letters, so "Brazil" becomes "BRA". A
					// shorter name makes substring throw, and the full upper-case name is used, so
					// "US" stays "US".
					try {
						toCaps = toCaps.substring(0, 3);
					} catch (Exception ex) {
					}
					mTeamAText.setText(toCaps);
				}

				if (mTeamBText != null && TeamB.abbrName != null) {
					String toCaps = TeamB.abbrName;
					toCaps = toCaps.toUpperCase();
					try {
						toCaps = toCaps.substring(0, 3);
					} catch (Exception ex) {
					}
					mTeamBText.setText(toCaps);
				}

			}
		}

	}

	/**
	 * Turned off for VOD in addToParent and switched by onMarkerVisiblity. fillMarkers checks it
	 * last.
	 */
	private boolean mShowMarkers = true;

	private View.OnClickListener mZoomInListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			resizeMarkerControls(CommonUtils.dpToPx(mContext.getResources(),
					50));

		}

	};
	private View.OnClickListener mZoomOutListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			resizeMarkerControls(-CommonUtils.dpToPx(mContext.getResources(),
					50));
		}

	};

	private OnTouchListener mMarkerScrollAreaTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The pinch view gets each touch first, and the seek bar gets it only when the pinch
			// view does not consume it. Returning true stops the scroll view handling that event
			// itself.
			return mPinchArea.onTouchEvent(event)
					|| mVideoSeekbar.onTouchEvent(event);

		}
	};

	/**
	 * Only the finger-down action toggles the bar. Move and up events are ignored.
	 */
	public void OnTouch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (mRootView.getVisibility() == View.VISIBLE) {
				hidemediacontroller();
			} else {
				showMediaController();
			}
		}
	}

	/**
	 * Requests an ad slot of the given insertion type and sizes the ad view to the device. Only
	 * mid-rolls ("m") send a playback position. If ads come back, the content view is swapped for
	 * the ad view and the slot plays. Otherwise the completion callback runs at once.
	 */
	public void playAds(String adType, final AdSlotCompletionListener adCompletionListener) {
		Log.v("In play ads", "In play ads method");
		Log.d("11111111111111111", "111111111111111");
		ContentMetadata contentDesc = getContentDesc();
		RequestSettings adRequestsettings = new RequestSettings();

		int videoHeight = AndroidUtils.getDeviceHeight((Activity) mContext);
		int videoWidth = AndroidUtils.getDeviceWidth((Activity) mContext);

		if (adType.equals("m")) {
			adRequestsettings.setPlaybackPositions(getPositionList());
		}

		RelativeLayout.LayoutParams videoviewlp = new LayoutParams(videoWidth,
				videoHeight);
		
		mAdPlayer.setLayoutParams(videoviewlp);
		mAdPlayer.invalidate();

		adRequestsettings.setWidth(videoHeight);
		adRequestsettings.setHeight(videoWidth);


		Log.i("Height :", "Height :" + mAdPlayer.getHeight());
		Log.i("Width :", "Height :" + mAdPlayer.getWidth());
		
		Log.d("222222222222222", "22222222222");

		// Caps the bitrate of the requested ads at 400.
		adRequestsettings.setMaxBitRate(400);
		
		adRequestsettings.addInsertionPointType(adType);

		mAdHelper.requestSlot(contentDesc, adRequestsettings,new AdPlayer.AdsRequestListener() {
			
				@Override
				public void onRequestSuccess(List<Ad> adsList) {
					Log.d("4444444444", "444444444444");
					if (adsList != null && adsList.size() > 0) {
						Log.d("adsList.size()", "" + adsList.size());

						resumeDeviceAdPlayer();

						mAdHelper.playSlot(adsList,
								new AdPlayer.AdSlotCompletedListener() {

									@Override
									public void onComplete() {
										adCompletionListener.onAdSlotCompletion();
									}
								});
					} else {
						// An empty or null ad list goes straight to the completion callback, so
						// the caller's resume or post-roll cleanup still runs.
						if (adCompletionListener != null) {
							Log.d("Ad", "No Ads");
							adCompletionListener.onAdSlotCompletion();
						}
					}
				}
			});

	}

	/**
	 * Only the category from resources is sent as content metadata.
	 */
	private ContentMetadata getContentDesc() {

		ContentMetadata contentMetadata = new ContentMetadata();

		contentMetadata.setCategory(mContext
				.getString(R.string.category));
		return contentMetadata;
	}

	/**
	 * Mid-roll requests always report a single playback position of 60.0.
	 */
	private List<Double> getPositionList() {

		List<Double> durationList = new ArrayList<Double>();
		durationList.add(60.0);

		return durationList;
	}

	/**
	 * Switches to ad mode: the content is paused and hidden, the bar and the ad spinner are
	 * hidden, and the ad view is shown and drawn on top. isAdPlaying stays true until resumePlayer
	 * or the post-roll cleanup.
	 */
	public void resumeDeviceAdPlayer() {

		mPlayer.pause();
		mPlayer.setVisibility(View.GONE);
		mAdProgressBar.setVisibility(View.GONE);
		Log.d("mAdPlayer height",mAdPlayer.getHeight()+"");
		mAdPlayer.setVisibility(View.VISIBLE);
		isAdPlaying = true;
		mAdPlayer.setZOrderOnTop(true);
		mRootView.setVisibility(View.GONE);
		if (mParent != null) {
			mParent.findViewById(R.id.ad_video_layout).setVisibility(
					View.VISIBLE);
		}
	}

	/**
	 * Undoes resumeDeviceAdPlayer: it stops the ad, drops its z-order, shows and restarts the
	 * content and the bar, and hides the ad layout.
	 */
	public void resumePlayer() {
		mAdPlayer.stopPlayback();
		mAdPlayer.setZOrderOnTop(false);
		mAdPlayer.setVisibility(View.GONE);
		mAdProgressBar.setVisibility(View.GONE);
		isAdPlaying = false;
		mPlayer.start();
		mPlayer.setVisibility(View.VISIBLE);
		mRootView.setVisibility(View.VISIBLE);
		if (mParent != null) {
			mParent.findViewById(R.id.ad_video_layout).setVisibility(View.GONE);
		}
	}

	/**
	 * The Boolean is unboxed, so passing null throws.
	 */
	public void showProgressBar(Boolean bShow) {
		if (bShow) {
			mAdProgressBar.setVisibility(View.VISIBLE);
		} else {
			mAdProgressBar.setVisibility(View.GONE);
		}

	}

	/**
	 * Sets one explicit pixel width on the timeline views. updateWidth and getViewWidth rely on
	 * those explicit widths. The marker rows are narrower by margin10.
	 */
	private void initMarkerAreaWidth(int pinchArea) {

		ViewGroup.LayoutParams params = mPinchArea.getLayoutParams();
		params.width = pinchArea;
		mPinchArea.setLayoutParams(params);

		params = mVideoSeekbar.getLayoutParams();
		params.width = pinchArea;
		mVideoSeekbar.setLayoutParams(params);

		params = mMarkerLayout.getLayoutParams();
		params.width = pinchArea;
		mMarkerLayout.setLayoutParams(params);

		params = mMarkerTopLayout.getLayoutParams();
		params.width = pinchArea - margin10;
		mMarkerTopLayout.setLayoutParams(params);

		params = mMarkerBottomLayout.getLayoutParams();
		params.width = pinchArea - margin10;
		mMarkerBottomLayout.setLayoutParams(params);
	}

	/**
	 * Adds a delta and clamps the result. Example: minimum 638 and scale 10 allow 638 to 6380, so
	 * a width of 700 − 150 becomes 638, and 6300 + 150 becomes 6380.
	 */
	private void updateWidth(View v, int addToWidth) {
		ViewGroup.LayoutParams params = v.getLayoutParams();
		int newwidth = params.width + addToWidth;
		if (newwidth < mMinimumPinchArea) {
			params.width = mMinimumPinchArea;
		} else if (newwidth >= mMinimumPinchArea * mPinchScale) {
			params.width = mMinimumPinchArea * mPinchScale;
		} else {
			params.width = newwidth;
		}
		v.setLayoutParams(params);
	}

	/**
	 * The marker rows change by margin10 less in size than the other views. With margin10 48, a
	 * +150 step grows the rows by 102 and a −150 step shrinks them by 102. Markers are then
	 * redrawn to fit the new width.
	 */
	private void resizeMarkerControls(int width) {
		updateWidth(mPinchArea, width);
		updateWidth(mVideoSeekbar, width);
		updateWidth(mMarkerLayout, width);
		int tempWidth = width;
		if (width > 0) {
			tempWidth -= margin10;
		} else {
			tempWidth += margin10;
		}
		updateWidth(mMarkerTopLayout, tempWidth);
		updateWidth(mMarkerBottomLayout, tempWidth);
		reDrawMarkers();
	}

	public void onMarkerVisiblity(boolean showmarkers) {
		mShowMarkers = showmarkers;

		// Hiding markers also disables seeking through the bar and clears both rows.
		if (!mShowMarkers) {
			mVideoSeekbar.setEnabled(false);
			mMarkerTopLayout.removeAllViews();
			mMarkerBottomLayout.removeAllViews();
		} else {
			// Showing markers only clears the drawn flag. Drawing waits for the next fillMarkers
			// call.
			mVideoSeekbar.setEnabled(true);

			if (LiveSportsApplication.markerResponse != null
					&& LiveSportsApplication.markerResponse.response != null) {
				LiveSportsApplication.markerResponse.response.dataDrawn = false;
			}

		}
	}

	public void onResume() {
	}

	public void onPause() {
		try {
			// Tells analytics that the app went to the background.
			akaPlugin.handleEnterBackground();
		} catch (Exception e) {
		}
	}

	public void onDestroy() {
		try {
			// Closing the screen is reported to analytics through its error call, with the
			// application-close code.
			akaPlugin.handleError(ErrorCodes.Application_Close.toString());
		} catch (Exception e) {
		}

	}

	/**
	 * State that the analytics plugin reads from the player. Values this class does not track come
	 * back as 0 or null.
	 */
	PluginCallBacks akaCallBacks = new PluginCallBacks() {
		@Override
		public String viewSize() {
			// The view size in pixels as "WxH". It stays null if the player is not set.
			String reponse = null;
			try {
				reponse = mPlayer.getWidth() + "x"
						+ mPlayer.getHeight();
			} catch (Exception ex) {
			}
			return reponse;
		}

		@Override
		public boolean isPlaying() {
			return mPlayer.isPlaying();
		}

		@Override
		public float playBackRate() {
			return 0;
		}

		// Reads the current video's frameRate as a float. It returns 0 when there is no video or
		// the text does not parse.
		@Override
		public float getFps() {
			// Returns 0 when no video can be read or the frameRate text does not parse.
			float frameRate = 0;
			Video video = null;
			try {
				video = mPlayer
						.get(mPlayer.getCurrentIndex());
			} catch (Exception ex) {
			}

			if (video != null) {
				String res = CommonUtils.getField(video, "frameRate");
				try {
					frameRate = Float.parseFloat(res);
				} catch (Exception ex) {
				}
			}
			return frameRate;
		}

		@Override
		public int droppedFrames() {
			return 0;
		}

		@Override
		public long bytesLoaded() {
			return 0;
		}

		@Override
		public String videoSize() {
			// The stream's pixel size as "WxH", or null if reading it throws.
			String reponse = null;
			try {
				reponse = mPlayer.getVideoWidth() + "x"
						+ mPlayer.getVideoHeight();
			} catch (Exception ex) {
			}
			return reponse;
		}

		@Override
		public String streamURL() {
			Video vid = null;
			try {
				vid = mPlayer
						.get(mPlayer.getCurrentIndex());
			} catch (Exception ex) {
			}
			// Reads the URL field of the current video. It is null when no video can be read.
			return vid != null ? CommonUtils.getField(vid, Video.URL) : null;
		}

		@Override
		public float streamLength() {
			// Both values are in ms and come from the latest progress event.
			return mTotalDuration;
		}

		@Override
		public float streamHeadPosition() {
			return mCurrentPlayerDuration;
		}

		@Override
		public boolean isLive() {
			// Case-insensitive, unlike the "live" check in the didSetVideo handlers.
			return mVideoType.equalsIgnoreCase("live");
		}

		@Override
		public String serverIP() {
			return null;
		}
	};

	/**
	 * Adds a full-size error overlay to the parent. Each call adds another overlay, and nothing
	 * here removes it.
	 */
	public void showError() {
		
		RelativeLayout v = (RelativeLayout)mInflater.inflate(R.layout.playererror, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		v.setLayoutParams(params);
		TextView error0 = (TextView)v.findViewById(R.id.error_text0);
		error0.setTypeface(CommonUtils.AlegreyaSans_Medium);
		TextView error1 = (TextView)v.findViewById(R.id.error_text1);
		error1.setTypeface(CommonUtils.AlegreyaSans_Medium);
		error1.setText(Html.fromHtml("<font color=\"white\">this video cannot be streamed in your country currently.<br>For details on availablity in your region,click <\font><font color=color:red><u>here<u><\font>"));
		TextView error2 = (TextView)v.findViewById(R.id.error_text2);
		error2.setTypeface(CommonUtils.AlegreyaSans_Medium);
		error2.setText(Html.fromHtml("<font color=\"white\">if you have received this message in error,please click <\font><font color=\"red\"><u>here<u><\font>"));
		mParent.addView(v);
		
	}

/**
 * An empty live label turns off the live-now click and the "GO LIVE" switch in seekPlayer and in
 * marker clicks, because all of them check for non-empty text.
 */
public void hideGoLive() {
	
	mLiveText.setText("");
	mLiveText.setClickable(false);
}



}
