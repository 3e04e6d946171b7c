/*
 * Exercises the video player screen against the test backend: the loaded video and its controls,
 * camera switching, delayed playback, seek-bar markers, ad breaks, the chatter, stats and squad
 * overlays, recovery of feeds from error answers, and sharing. Feed answers land in static fields
 * of LiveSportsApplication, so tests wait on those fields before touching an overlay that reads
 * them. Some tests change the cached settings in place and ask the DownloadScheduler to fetch
 * again. Playback is driven by calling the shadow VideoView's listeners by hand, because
 * Robolectric decodes no media.
 */
package com.vf.fifa;

import static com.prisario.livsports.Screens.idle;
import static com.prisario.livsports.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.Session;
import com.google.android.gms.plus.AccountChoiceActivity;
import com.prisario.livsports.LiveSportsApplication;
import com.prisario.livsports.Screens;
import com.prisario.livsportsphone.R;
import com.vf.fifa.adapter.ChatterAdapter;
import com.vf.fifa.data.ChatterDetails;
import com.vf.fifa.data.SquadItem;
import com.vf.fifa.network.DownloadScheduler;
import com.vf.fifa.social.CommonMethods;
import com.vf.fifa.social.TwitterApp;
import com.vf.fifa.social.facebookUtil;
import com.vf.fifa.social.googlePlusUtil;
import com.vf.fifa.social.socialResponseComplete;
import com.vf.fifa.social.twitterUtil;
import com.vf.fifa.utils.CommonUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import twitter4j.auth.AccessToken;

@RunWith(RobolectricTestRunner.class)
public class PlayerBrightCoveActivityTest {

	@BeforeClass
	public static void startBackend() {
		Screens.startBackend();
	}

	/** A video with the extras the app's screens give it. */
	private static PlayerBrightCoveActivity open(String matchId, String videoId, String type, boolean delayed) {
		// The extras carry the names the app's screens use. delayed is true only in the
		// delayed-feed test.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerBrightCoveActivity.class)
				.putExtra("MATCHID", matchId).putExtra("VIDEOID", videoId).putExtra("VIDEOTYPE", type)
				.putExtra("delayed", delayed);
		return Robolectric.buildActivity(PlayerBrightCoveActivity.class, intent).setup().get();
	}

	/** The live video of the backend's live match m5, Brazil against Germany. */
	private static PlayerBrightCoveActivity openLiveVideo() {
		return open("m5", "video-v1", "live", false);
	}

	/** The player playing now. */
	private static ViewGroup player(Activity activity) {
		// The current player is the first child of player_parent, read afresh on each call rather
		// than kept.
		return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.player_parent)).getChildAt(0);
	}

	private static ShadowVideoView video(Activity activity) {
		// The player's first child is the VideoView; its shadow records the URI, position and
		// state set on it.
		return shadowOf((VideoView) player(activity).getChildAt(0));
	}

	private static String url(Activity activity, String videoId) {
		return activity.getString(R.string.player_video_url, videoId);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String rowText(Activity activity, int listId, int row, int id) {
		ListView list = (ListView) activity.findViewById(listId);
		// getView with no recycled view builds the row straight from the adapter, so its text can
		// be read even if the list never laid rows out.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	/** Opens the camera list and picks a row, which closes it; answers how many cameras it listed. */
	private static int pickCamera(Activity activity, int row) {
		activity.findViewById(R.id.multicam_button).performClick();
		ListView cameras = (ListView) activity.findViewById(R.id.multicamlist);
		// The count is read before the click, because picking a row removes the camera list from
		// the layout, as the next assertion checks.
		int count = cameras.getAdapter().getCount();
		cameras.performItemClick(null, row, row);
		assertNull(activity.findViewById(R.id.multicamlist));
		return count;
	}

	@Test
	public void playsTheVideoUnderItsController() {
		PlayerBrightCoveActivity activity = openLiveVideo();
		ShadowVideoView video = video(activity);
		assertEquals(url(activity, "video-v1"), video.getVideoURIString());

		// Calling onPrepared by hand plays the part of the media becoming ready. The player then
		// starts, hides its progress, and its toggle shows the pause code.
		video.getOnPreparedListener().onPrepared(null);

		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertEquals(View.GONE, activity.findViewById(R.id.player_progress).getVisibility());
		assertEquals(activity.getString(R.string.code_pause), text(activity, R.id.mediacontroller_play_pause_text));
	}

	@Test
	public void aCameraPickedSwitchesTheVideoAndTheDefaultCameraSwitchesBack() {
		PlayerBrightCoveActivity activity = openLiveVideo();
		// The camera list is built from the config answer, so the test waits for that answer
		// first.
		waitFor(() -> LiveSportsApplication.configResponse != null);

		// Row 1 of four cameras switches to the Team B feed and raises a toast naming it. Row 0,
		// the default, returns to the match's own video and starts it again.
		assertEquals(4, pickCamera(activity, 1));
		assertEquals(url(activity, "cam-team-b"), video(activity).getVideoURIString());
		assertEquals("Now switching to Team B camera", ShadowToast.getTextOfLatestToast());

		assertEquals(4, pickCamera(activity, 0));
		assertEquals(url(activity, "video-v1"), video(activity).getVideoURIString());
		assertEquals(ShadowVideoView.START, video(activity).getCurrentVideoState());
	}

	@Test
	public void aDelayedVideoHasTheFeedsItsMinutesBehindAndTheDelayedCameras() {
		PlayerBrightCoveActivity activity = open("m5", "video-v1", "Delayed", true);
		waitFor(() -> LiveSportsApplication.configResponse != null);

		// Once config has come, delayedMin is 5. The delayed variant lists only 2 cameras, and row
		// 0 plays the delayed Team A feed.
		assertEquals(5, LiveSportsApplication.delayedMin);
		assertEquals(2, pickCamera(activity, 0));
		assertEquals(url(activity, "cam-team-a-delayed"), video(activity).getVideoURIString());
	}

	@Test
	public void theSeekBarMarksTheGoalsAndCardsOfEachTeam() {
		PlayerBrightCoveActivity activity = openLiveVideo();
		ShadowVideoView video = video(activity);
		// A 40-minute duration, 2,400,000 ms, gives the seek bar a span to place markers along.
		video.setDuration(40 * 60000);
		video.getOnPreparedListener().onPrepared(null);
		waitFor(() -> LiveSportsApplication.markerResponse != null && LiveSportsApplication.scoreResponse != null);
		ViewGroup teamA = (ViewGroup) activity.findViewById(R.id.markertoplayout);
		ViewGroup teamB = (ViewGroup) activity.findViewById(R.id.markerbottomlayout);
		// Markers are added as child views only after the marker and score feeds answer, so the
		// wait is on the child counts.
		waitFor(() -> teamA.getChildCount() > 0 && teamB.getChildCount() > 0);

		// Brazil scored at 12', Germany had a yellow card at 27'; the stream began 5 minutes before kickoff.
		assertEquals(R.drawable.goal, shadowOf(((ImageView) teamA.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.yellowcard, shadowOf(((ImageView) teamB.getChildAt(0)).getDrawable()).getCreatedFromResId());
		teamA.getChildAt(0).performClick();
		// Clicking a goal marker seeks to its match minute plus the lead before kickoff: (12 + 5)
		// * 60000 = 1,020,000 ms.
		assertEquals((12 + 5) * 60000, ((VideoView) player(activity).getChildAt(0)).getCurrentPosition());
	}

	@Test
	public void aVideoWithNoAdsToPlayPlaysOnPastItsAdBreakToItsEnd() {
		PlayerBrightCoveActivity activity = open("m3", "video-v3", "vod", false);
		ShadowVideoView video = video(activity);
		video.setDuration(20 * 60000);
		video.getOnPreparedListener().onPrepared(null);

		((VideoView) player(activity).getChildAt(0)).seekTo(8 * 60000);
		// After seeking to 480,000 ms, the idle second lets the controller tick. It shows 08:00,
		// the video is still playing, and the ad layout stays hidden because there is no ad to
		// play.
		idle(1000);
		assertEquals("08:00", text(activity, R.id.mediacontroller_currentduration));
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertEquals(View.VISIBLE, player(activity).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ad_video_layout).getVisibility());

		// Firing completion by hand ends the video, which the shadow then records as stopped.
		video.getOnCompletionListener().onCompletion(null);
		idle(100);
		assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
	}

	@Test
	public void overlaysShowTheMatchFeeds() {
		final PlayerBrightCoveActivity activity = openLiveVideo();
		waitFor(() -> LiveSportsApplication.configResponse != null);
		activity.findViewById(R.id.chatter_button).performClick();
		waitFor(() -> ((ListView) activity.findViewById(R.id.listView1)).getAdapter().getCount() > 0);
		// The first row carries the first chatter comment of the feed answer, in the same order.
		assertEquals(LiveSportsApplication.chatterResponse.response.chatter.get(0).comment,
				rowText(activity, R.id.listView1, 0, R.id.chatteritem_message));

		// The stats and squad overlays read three feeds, so all of them must have answered.
		waitFor(() -> LiveSportsApplication.PlayerStatsResponse != null && LiveSportsApplication.squadResponse != null
				&& LiveSportsApplication.scoreResponse != null);
		assertEquals("BRA", text(activity, R.id.mediacontroller_team1_text));
		activity.findViewById(R.id.stats_button).performClick();
		// Opening stats removes the chatter list.
		assertNull(activity.findViewById(R.id.listView1));
		assertEquals("Brazil", text(activity, R.id.stats_team_name));
		assertEquals("54", rowText(activity, R.id.stats_teamdetails_list, 0, R.id.statsitem_value));
		final ImageView flag = (ImageView) activity.findViewById(R.id.stats_team_flag);
		// The flag is loaded asynchronously, and the drawable only becomes a bitmap once the load
		// is done.
		waitFor(() -> flag.getDrawable() instanceof BitmapDrawable);

		activity.findViewById(R.id.squad_button).performClick();
		assertEquals("BRAZIL", text(activity, R.id.teamname));
		ExpandableListView squad = (ExpandableListView) activity.findViewById(R.id.teamlist);
		// Child 0 of group 2 of the squad is built directly through the adapter and its name is
		// read.
		View manager = squad.getExpandableListAdapter().getChildView(2, 0, true, null, squad);
		assertEquals("Joao Batista", ((TextView) manager.findViewById(R.id.playername)).getText().toString().trim());
	}

	@Test
	public void overlayRowsShowCommentAgesAndGoalsAsEachEntryGivesThem() {
		final PlayerBrightCoveActivity activity = openLiveVideo();
		waitFor(() -> LiveSportsApplication.configResponse != null);
		activity.findViewById(R.id.chatter_button).performClick();
		ListView chatter = (ListView) activity.findViewById(R.id.listView1);
		waitFor(() -> chatter.getAdapter().getCount() > 0);
		// The first comment as if posted a minute ago, then an hour and a half ago.
		ChatterDetails comment = ((ChatterAdapter) chatter.getAdapter()).getItem(0);
		// gap is cleared before each new timestamp so the age is worked from the timestamp. 60,000
		// ms back gives 1 mins ago; 5,400,000 ms, ninety minutes, gives 1 hours ago, counted in
		// whole hours.
		comment.gap = null;
		comment.timestamp = CommonUtils.getFormattedTime(System.currentTimeMillis() - 60000);
		assertEquals("1 mins ago", rowText(activity, R.id.listView1, 0, R.id.chatteritem_time));
		comment.gap = null;
		comment.timestamp = CommonUtils.getFormattedTime(System.currentTimeMillis() - 90 * 60000);
		assertEquals("1 hours ago", rowText(activity, R.id.listView1, 0, R.id.chatteritem_time));

		// A squad entry with no stats shows no goals.
		waitFor(() -> LiveSportsApplication.squadResponse != null);
		activity.findViewById(R.id.squad_button).performClick();
		ExpandableListView squad = (ExpandableListView) activity.findViewById(R.id.teamlist);
		SquadItem manager = (SquadItem) squad.getExpandableListAdapter().getChild(2, 0);
		manager.stats = null;
		// With stats null, the entry's row has a single child and the goals view is left out.
		assertEquals(1, ((ViewGroup) squad.getExpandableListAdapter().getChildView(2, 0, true, null, squad)).getChildCount());
	}

	@Test
	public void aFeedAnsweringAnErrorLeavesItsOverlayAsItWasUntilItsNextAnswer() {
		PlayerBrightCoveActivity activity = openLiveVideo();
		waitFor(() -> LiveSportsApplication.configResponse != null && LiveSportsApplication.PlayerStatsResponse != null
				&& LiveSportsApplication.scoreResponse != null);
		activity.findViewById(R.id.stats_button).performClick();

		// Pointing the cached config at an unknown match makes the next player-stats fetch answer
		// without stats. The overlay keeps its last values, Brazil and 54.
		LiveSportsApplication.configResponse.response.settings.matchId = "no-such-match";
		LiveSportsApplication.downloadScheduler.download(DownloadScheduler.PLAYERSTATS);
		waitFor(() -> LiveSportsApplication.PlayerStatsResponse.response.stats == null);
		assertEquals("Brazil", text(activity, R.id.stats_team_name));
		assertEquals("54", rowText(activity, R.id.stats_teamdetails_list, 0, R.id.statsitem_value));

		// The match's stats as they stood a day back, before its kickoff.
		LiveSportsApplication.configResponse.response.settings.matchId = "m5";
		// 24 * 60 = 1440 minutes, a day behind, so the stats are those from before kickoff, with 0
		// in the first row.
		LiveSportsApplication.delayedMin = 24 * 60;
		LiveSportsApplication.downloadScheduler.download(DownloadScheduler.PLAYERSTATS);
		waitFor(() -> LiveSportsApplication.PlayerStatsResponse.response.stats != null);
		assertEquals("0", rowText(activity, R.id.stats_teamdetails_list, 0, R.id.statsitem_value));
	}

	@Test
	public void markersFirstAnsweredWithAnErrorComeWithTheirNextAnswer() {
		open("m3", "video-v3", "vod", false);
		waitFor(() -> LiveSportsApplication.markerResponse != null);
		// m3 has no marker feed, so its answer carries no lastUpdated. Switching the id to m5 and
		// fetching again fills it in.
		assertNull(LiveSportsApplication.markerResponse.response.lastUpdated);

		// The markers of the match that has a feed.
		LiveSportsApplication.configResponse.response.settings.matchId = "m5";
		LiveSportsApplication.downloadScheduler.download(DownloadScheduler.MARKER);
		waitFor(() -> LiveSportsApplication.markerResponse.response.lastUpdated != null);
	}

	@Test
	public void eachShareEndsInItsOutcome() {
		PlayerBrightCoveActivity activity = openLiveVideo();
		waitFor(() -> LiveSportsApplication.configResponse != null);
		// A one-element array lets the lambda record the outcome; null means no answer has come
		// yet.
		final Boolean[] outcome = new Boolean[1];
		socialResponseComplete listener = status -> outcome[0] = status;

		// With no active Facebook session, the share still reports TRUE once the looper has idled.
		Session.setActiveSession(null);
		facebookUtil facebook = new facebookUtil(activity);
		facebook.SetListener(listener);
		facebook.share("Watching the match live");
		idle(100);
		assertEquals(Boolean.TRUE, outcome[0]);

		// Twitter's host is out of reach here: the share fails, and its progress dialog goes.
		outcome[0] = null;
		twitterUtil twitter = new twitterUtil(activity);
		twitter.SetListener(listener);
		twitter.share("Watching the match live");
		// The dialog raised right after share is the progress dialog. It must be closed by the
		// time the FALSE outcome arrives.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		waitFor(() -> outcome[0] != null);
		assertEquals(Boolean.FALSE, outcome[0]);
		assertFalse(progress.isShowing());

		// With a sign-in kept from before, the account search fails instead; a tweet, which a found
		// account leads to, fails too.
		AccessToken signedOut = CommonMethods.mAccessToken;
		// The swapped-in token is restored in finally, so later code sees the signed-out value
		// even if an assertion fails.
		CommonMethods.mAccessToken = new AccessToken("12345-kept-token", "kept-secret");
		try {
			outcome[0] = null;
			twitter.share("Watching the match live");
			Dialog search = ShadowDialog.getLatestDialog();
			waitFor(() -> outcome[0] != null);
			assertEquals(Boolean.FALSE, outcome[0]);
			assertFalse(search.isShowing());

			final String[] error = new String[1];
			TwitterApp app = new TwitterApp(activity);
			app.setListener(new TwitterApp.TwDialogListener() {
				@Override
				public void onComplete(String value) {
				}

				@Override
				public void onError(String value) {
					error[0] = value;
				}
			});
			// A failed tweet reports through onError with the text Error tweeting and closes its
			// own dialog.
			app.TweetMsg("Watching the match live");
			Dialog tweeting = ShadowDialog.getLatestDialog();
			waitFor(() -> error[0] != null);
			assertEquals("Error tweeting", error[0]);
			assertFalse(tweeting.isShowing());
		} finally {
			CommonMethods.mAccessToken = signedOut;
		}

		// Google+ asks for an account first, then opens its share screen with the message and the
		// moment's picture; its OK ends the share.
		outcome[0] = null;
		googlePlusUtil plus = new googlePlusUtil(activity);
		plus.SetListener(listener);
		plus.share("Watching the match live");
		idle(100);
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		Robolectric.buildActivity(AccountChoiceActivity.class, picker.intent).setup();
		// The account picker is started for a result and built so that it runs. Its answer is
		// passed to onActivityResult by hand with the picker's request code, because Robolectric
		// never returns results itself.
		plus.onActivityResult(picker.requestCode, Activity.RESULT_OK, null);
		idle(100);
		ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_SEND, share.intent.getAction());
		// The shared text is the message, a space, then the config's default share image.
		assertEquals("Watching the match live " + LiveSportsApplication.configResponse.response.settings.shareTheMomentDefaultImage,
				share.intent.getStringExtra(Intent.EXTRA_TEXT));
		plus.onActivityResult(share.requestCode, Activity.RESULT_OK, null);
		// OK from the share screen, passed in with its request code, ends the share with TRUE.
		assertEquals(Boolean.TRUE, outcome[0]);
	}
}
