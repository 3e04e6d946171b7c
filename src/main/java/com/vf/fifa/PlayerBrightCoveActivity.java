/*
 * Ties the Brightcove player, the app's controller and five overlay views to the shared download
 * scheduler and the application-wide response fields. onCreate builds the views, starts the
 * extra's video, clears the static responses and asks for the config. Each dataUpdated call then
 * goes one of two ways: a config update sets up sharing, cameras and analytics and requests the
 * other feeds, while any other update is fanned out to every overlay and then the controller.
 * Picking a camera replays through play, which swaps in a fresh player view. The share view and
 * controller get the activity's lifecycle calls forwarded.
 */
package com.vf.fifa;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcoveVideoView;
import com.prisario.livsports.LiveSportsApplication;
import com.prisario.livsportsphone.R;
import com.vf.fifa.data.ConfigDetails;
import com.vf.fifa.network.DownloadScheduler;
import com.vf.fifa.utils.CommonUtils;
import com.vf.fifa.views.AdPlayer;
import com.vf.fifa.views.ChatterView;
import com.vf.fifa.views.DeviceMediaController;
import com.vf.fifa.views.MediaControllerListener;
import com.vf.fifa.views.MultiCamView;
import com.vf.fifa.views.OverLayEventListener;
import com.vf.fifa.views.ShareView;
import com.vf.fifa.views.SquadView;
import com.vf.fifa.views.StatsView;

/**
 * Plays a video (extras VIDEOID, VIDEOTYPE, MATCHID and delayed) in the Brightcove player under the
 * app's media controller, with the match's overlays: cameras, chatter, stats, squads and sharing.
 * The download scheduler fetches the config feed, then the feeds it names, and each update goes to
 * the overlays and the controller.
 */
public class PlayerBrightCoveActivity extends Activity implements MediaControllerListener,
		MultiCamView.onMultiCamSelected, DownloadScheduler.DownloadSchedulerEventListener, View.OnClickListener {

	private RelativeLayout mParent;
	private BrightcoveVideoView mPlayer;
	private DeviceMediaController mMediaController;
	private MultiCamView mMultiCamView;
	private ShareView mShareView;
	/** In the order of their buttons: cameras, chatter, stats, squads, share. */
	private OverLayEventListener[] mOverlays;

	private String mMatchId;
	private String mVideoId;
	private String mVideoType;
	/**
	 * Read from the delayed extra, false when absent; configUpdated uses it to pick the delayed
	 * camera ids and the delay minutes.
	 */
	private boolean mDelayed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_brightcove);
		// With no extras an empty bundle is read, so every lookup below gives null, empty or false
		// instead of throwing.
		Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		mMatchId = extras.getString("MATCHID");
		mVideoId = extras.getString("VIDEOID");
		// Defaults to empty, not null, so prepareFor and the live check get a string.
		mVideoType = extras.getString("VIDEOTYPE", "");
		mDelayed = extras.getBoolean("delayed");
		CommonUtils.initTypefaces(this);

		mParent = (RelativeLayout) findViewById(R.id.player_parent);
		mMediaController = new DeviceMediaController(this);
		mMediaController.prepareFor(mVideoType);
		mMediaController.addToParent(mParent);
		mMediaController.setProgressBar((ProgressBar) findViewById(R.id.player_progress));
		mMediaController.setAdPlayer((VideoView) findViewById(R.id.ad_video_view));
		mMediaController.setMediaControllerListener(this);

		mMultiCamView = new MultiCamView(this);
		mMultiCamView.setParent(mParent);
		mMultiCamView.setListener(this);
		mMultiCamView.setDefaultVideoID(mVideoId);
		ChatterView chatterView = new ChatterView(this);
		chatterView.setParent(mParent);
		StatsView statsView = new StatsView(this);
		statsView.setParent(mParent);
		SquadView squadView = new SquadView(this);
		squadView.setParent(mParent);
		mShareView = new ShareView(this);
		mShareView.setParent(mParent);
		mShareView.onCreate(savedInstanceState);
		// The overlay at index i is paired with the button at index i, so both arrays must keep
		// the same order. The loop runs over buttons, so mOverlays needs at least as many entries.
		mOverlays = new OverLayEventListener[] { mMultiCamView, chatterView, statsView, squadView, mShareView };
		int[] buttons = { R.id.multicam_button, R.id.chatter_button, R.id.stats_button, R.id.squad_button, R.id.share_button };
		for (int i = 0; i < buttons.length; i++) {
			ImageView button = (ImageView) findViewById(buttons[i]);
			// The tag is how onClick finds the overlay behind a clicked button.
			button.setTag(mOverlays[i]);
			button.setOnClickListener(this);
			mOverlays[i].setDisplayButton(button);
		}

		// play hands the new player to mMediaController and mShareView, so both must be built
		// above before this call.
		play(mVideoId);

		// A new player starts from no match data; the scheduler brings the config, then the feeds.
		LiveSportsApplication.configResponse = null;
		LiveSportsApplication.scoreResponse = null;
		LiveSportsApplication.preMatchResponse = null;
		LiveSportsApplication.squadResponse = null;
		LiveSportsApplication.markerResponse = null;
		LiveSportsApplication.PlayerStatsResponse = null;
		LiveSportsApplication.chatterResponse = null;
		// The listener is set before polling and the config request, so the first update already
		// reaches this activity.
		LiveSportsApplication.downloadScheduler.setEventListener(this);
		LiveSportsApplication.downloadScheduler.Poll(true);
		LiveSportsApplication.downloadScheduler.download(DownloadScheduler.CONFIG);
	}

	/** Plays the video in a new player view, which replaces the one playing before. */
	private void play(String videoId) {
		// Stopping and removing the old view leaves only one video playing and one player in the
		// layout.
		if (mPlayer != null) {
			mPlayer.stopPlayback();
			mParent.removeView(mPlayer);
		}
		mPlayer = new BrightcoveVideoView(this);
		// Index 0 puts the player beneath the controller and overlays already added to mParent, so
		// they draw over it.
		mParent.addView(mPlayer, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		findViewById(R.id.player_progress).setVisibility(View.VISIBLE);
		// The controller and share view hold the player object, so both are repointed each time
		// play replaces it.
		mMediaController.setPlayer(mPlayer);
		mShareView.setVideoParent(mPlayer);
		// The video id is formatted into the player_video_url string resource to give the address
		// that is played.
		mPlayer.add(Video.createVideo(getString(R.string.player_video_url, videoId)));
		mPlayer.start();
	}

	@Override
	public void dataUpdated(int respType) {
		// The config never reaches the overlays; it only triggers configUpdated, which requests
		// the other feeds.
		if (respType == DownloadScheduler.CONFIG) {
			configUpdated();
			return;
		}
		// Every non-config update goes to all five overlays first and then to the controller.
		for (OverLayEventListener overlay : mOverlays) {
			overlay.dataUpdated(respType);
		}
		mMediaController.dataUpdated(respType);
	}

	/**
	 * With the config in, the feeds are asked for this video's match, a delayed video's feeds that
	 * many minutes back; a live or delayed video also offers the match's cameras.
	 */
	private void configUpdated() {
		// Without parsed settings, nothing is set up and no feed is requested.
		if (LiveSportsApplication.configResponse == null || LiveSportsApplication.configResponse.response == null
				|| LiveSportsApplication.configResponse.response.settings == null) {
			return;
		}
		ConfigDetails settings = LiveSportsApplication.configResponse.response.settings;
		if (!TextUtils.isEmpty(mMatchId)) {
			// The intent's match id overwrites the shared settings, so the feeds requested below
			// are for this video's match. With no MATCHID, the config's own id is kept.
			settings.matchId = mMatchId;
		}
		// Reset on every config update, so a non-delayed video never keeps an earlier delay.
		// Example: a delayed video with delayedTimeIntervalInMins "5" gives 5, while null, "" or
		// "5m" leaves 0.
		LiveSportsApplication.delayedMin = 0;
		if (mDelayed) {
			try {
				LiveSportsApplication.delayedMin = Integer.parseInt(settings.delayedTimeIntervalInMins);
			} catch (NumberFormatException e) {
			}
		}
		// A delayed video counts as live whatever its VIDEOTYPE. Otherwise only "live", in any
		// case, does; everything else gets the VOD share text and no cameras.
		boolean live = mDelayed || "live".equalsIgnoreCase(mVideoType);
		mShareView.setShareMessage(live ? settings.shareMessage : settings.shareMessageVOD);
		if (live) {
			// Each of the four slots takes its delayed or live id. addCamera skips empty ids, so a
			// config may offer fewer cameras.
			addCamera(mDelayed ? settings.delayedMulticastTeamAVideoId : settings.multicastTeamAVideoId, "Team A camera");
			addCamera(mDelayed ? settings.delayedMulticastTeamBVideoId : settings.multicastTeamBVideoId, "Team B camera");
			addCamera(mDelayed ? settings.delayedMulticastPlayerAVideoId : settings.multicastPlayerAVideoId, "Player A camera");
			addCamera(mDelayed ? settings.delayedMulticastPlayerBVideoId : settings.multicastPlayerBVideoId, "Player B camera");
		}
		mMediaController.createAkamaiAnalytics();
		// Requests every feed type numbered from PLAYERSTATS through SQUAD inclusive, so the feeds
		// meant for this loop must have consecutive constants in that range.
		for (int type = DownloadScheduler.PLAYERSTATS; type <= DownloadScheduler.SQUAD; type++) {
			LiveSportsApplication.downloadScheduler.download(type);
		}
	}

	private void addCamera(String videoId, String name) {
		// A null or empty id adds no camera.
		if (!TextUtils.isEmpty(videoId)) {
			mMultiCamView.assignMulticamId(R.drawable.multicam1, videoId, "Now switching to " + name);
		}
	}

	@Override
	public void onMultiCamSelected(String id) {
		// The chosen camera replaces the current player view with one playing that id; the
		// overlays and the scheduler carry on unchanged.
		play(id);
	}

	@Override
	public void onClick(View v) {
		OverLayEventListener overlay = (OverLayEventListener) v.getTag();
		// The state is read before everything is closed. A click on the open overlay's button
		// therefore just closes it, and a click on any other leaves only that one open.
		boolean open = overlay.isOpen();
		for (OverLayEventListener other : mOverlays) {
			other.close();
		}
		if (!open) {
			overlay.open();
		}
	}

	/** A click on a playing ad opens its page. */
	public void callAdBanner() {
		AdPlayer ad = mMediaController.mAdHelper;
		// Nothing happens unless an ad is playing and it has a click-through URL; the click is
		// tracked before the page is opened.
		if (mMediaController.isAdPlaying && ad.getClickThroughUrl() != null) {
			ad.getTracker().track(ad.getCreative(), "clickThrough");
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getClickThroughUrl())));
		}
	}

	@Override
	public void toggleFullScreen(boolean isFullscreen) {
		// Every overlay gets fullscreen() on each toggle; the isFullscreen value is not passed on.
		for (OverLayEventListener overlay : mOverlays) {
			overlay.fullscreen();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The controller sees every touch that reaches the activity; the return value still comes
		// from the default handling.
		mMediaController.OnTouch(event);
		return super.onTouchEvent(event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mShareView.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mShareView.onResume();
		mMediaController.onResume();
	}

	@Override
	protected void onPause() {
		mMediaController.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		mShareView.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The scheduler is closed first, so no further update arrives while the controller and
		// player are torn down.
		LiveSportsApplication.downloadScheduler.close();
		mMediaController.onDestroy();
		mPlayer.stopPlayback();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mShareView.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mShareView.onSaveInstanceState(outState);
	}
}
