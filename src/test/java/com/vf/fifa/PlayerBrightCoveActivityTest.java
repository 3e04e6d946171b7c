package com.vf.fifa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.Session;
import com.prisario.livsports.LiveSportsApplication;
import com.prisario.livsports.backend.BackendServer;
import com.prisario.livsportsphone.R;
import com.vf.fifa.network.DownloadScheduler;
import com.vf.fifa.social.facebookUtil;
import com.vf.fifa.social.socialResponseComplete;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PlayerBrightCoveActivityTest {

	@BeforeClass
	public static void startBackend() throws Exception {
		BackendServer.start();
	}

	/** The live video of the backend's live match m5, Brazil against Germany. */
	private static PlayerBrightCoveActivity openLiveVideo() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerBrightCoveActivity.class)
				.putExtra("MATCHID", "m5").putExtra("VIDEOID", "video-v1").putExtra("VIDEOTYPE", "live")
				.putExtra("delayed", false);
		return Robolectric.buildActivity(PlayerBrightCoveActivity.class, intent).setup().get();
	}

	/** Lets the main looper take the backend's answers and draw, until the condition holds or 10 s pass. */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(condition.call());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String rowText(Activity activity, int listId, int row, int id) {
		ListView list = (ListView) activity.findViewById(listId);
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void playsTheVideoUnderItsController() {
		PlayerBrightCoveActivity activity = openLiveVideo();
		ViewGroup player = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.player_parent)).getChildAt(0);
		ShadowVideoView video = shadowOf((VideoView) player.getChildAt(0));
		assertEquals(activity.getString(R.string.player_video_url, "video-v1"), video.getVideoURIString());

		video.getOnPreparedListener().onPrepared(null);

		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertEquals(View.GONE, activity.findViewById(R.id.player_progress).getVisibility());
		assertEquals(activity.getString(R.string.code_pause), text(activity, R.id.mediacontroller_play_pause_text));
	}

	@Test
	public void overlaysShowTheMatchFeeds() throws Exception {
		final PlayerBrightCoveActivity activity = openLiveVideo();
		waitFor(() -> LiveSportsApplication.configResponse != null);
		activity.findViewById(R.id.chatter_button).performClick();
		waitFor(() -> ((ListView) activity.findViewById(R.id.listView1)).getAdapter().getCount() > 0);
		assertEquals(LiveSportsApplication.chatterResponse.response.chatter.get(0).comment,
				rowText(activity, R.id.listView1, 0, R.id.chatteritem_message));

		waitFor(() -> LiveSportsApplication.PlayerStatsResponse != null && LiveSportsApplication.squadResponse != null
				&& LiveSportsApplication.scoreResponse != null);
		assertEquals("BRA", text(activity, R.id.mediacontroller_team1_text));
		activity.findViewById(R.id.stats_button).performClick();
		assertNull(activity.findViewById(R.id.listView1));
		assertEquals("Brazil", text(activity, R.id.stats_team_name));
		assertEquals("54", rowText(activity, R.id.stats_teamdetails_list, 0, R.id.statsitem_value));
		final ImageView flag = (ImageView) activity.findViewById(R.id.stats_team_flag);
		waitFor(() -> flag.getDrawable() instanceof BitmapDrawable);

		activity.findViewById(R.id.squad_button).performClick();
		assertEquals("BRAZIL", text(activity, R.id.teamname));
	}

	@Test
	public void aFeedAnsweringAnErrorLeavesItsOverlayAsItWasUntilItsNextAnswer() throws Exception {
		PlayerBrightCoveActivity activity = openLiveVideo();
		waitFor(() -> LiveSportsApplication.PlayerStatsResponse != null && LiveSportsApplication.scoreResponse != null);
		activity.findViewById(R.id.stats_button).performClick();

		LiveSportsApplication.configResponse.response.settings.matchId = "no-such-match";
		LiveSportsApplication.downloadScheduler.download(DownloadScheduler.PLAYERSTATS);
		waitFor(() -> LiveSportsApplication.PlayerStatsResponse.response.stats == null);
		assertEquals("Brazil", text(activity, R.id.stats_team_name));
		assertEquals("54", rowText(activity, R.id.stats_teamdetails_list, 0, R.id.statsitem_value));

		// The match's stats as they stood a day back, before its kickoff.
		LiveSportsApplication.configResponse.response.settings.matchId = "m5";
		LiveSportsApplication.delayedMin = 24 * 60;
		LiveSportsApplication.downloadScheduler.download(DownloadScheduler.PLAYERSTATS);
		waitFor(() -> LiveSportsApplication.PlayerStatsResponse.response.stats != null);
		assertEquals("0", rowText(activity, R.id.stats_teamdetails_list, 0, R.id.statsitem_value));
	}

	@Test
	public void facebookShareEndsInItsOutcome() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Session.setActiveSession(null);
		final Boolean[] outcome = new Boolean[1];
		facebookUtil facebook = new facebookUtil(activity);
		facebook.SetListener(new socialResponseComplete() {
			@Override
			public void SendComplete(boolean status) {
				outcome[0] = status;
			}
		});

		facebook.share("Watching the match live");
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Boolean.TRUE, outcome[0]);
	}
}
