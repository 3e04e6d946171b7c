/*
 * Shows the live video list in a VideoListFragment and responds when an item is chosen from it. A
 * selection on a supported device stores the video id, category and match id, then either plays
 * the video or starts the purchase flow, depending on readyToWatch. playVideo builds the player
 * extras from those stored fields, and refreshContent puts a new list fragment in place.
 */
package com.prisario.livsports.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.prisario.livsports.common.ui.BaseActivity;
import com.prisario.livsports.dto.VideoItem;
import com.prisario.livsports.utils.ActivityHelper;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsports.utils.FragmentHelper;
import com.prisario.livsportsphone.R;
import com.vf.fifa.PlayerBrightCoveActivity;

public class LiveVideosActivity extends BaseActivity implements MatchPageFragment.IVideoSelectionListener {
    private String mCurrentVideoId;
    private String mCurrentType;
    private String mCurrentMatchId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlurryAgent.logEvent(getString(R.string.page_visited), AndroidUtils.getFlurryEventMap(LiveVideosActivity.this, R.string.page_name, R.string.live_now_page));
        setPageTitle(R.string.live_now_caps);
        showBackButton();
        FragmentHelper.replaceContentFragment(this, R.id.base_container_layout, VideoListFragment.newInstace(0, null, null));
    }


    @Override
    public void onVideoItemSelected(VideoItem videoItem) {
        // Below Ice Cream Sandwich only an alert is shown, and the stored fields keep their
        // earlier values.
        if (AndroidUtils.isIcecreamSandwichAndAbove()) {
            mCurrentVideoId = videoItem.videoId;
            mCurrentType = videoItem.category;
            mCurrentMatchId = videoItem.matchId;
            if (videoItem.readyToWatch) {
                playVideo();
            } else {
                launchVideoPurchase();
            }
        } else {
            AndroidUtils.displayAlertDialog(this, R.string.liv_sports, R.string.player_not_supported, android.R.string.ok, null);
        }
    }

    @Override
    public void playVideo() {
        // With a null or empty video id no player starts, but the log lines below still run.
        if(!TextUtils.isEmpty(mCurrentVideoId)){
            Intent playerIntent = new Intent(this, PlayerBrightCoveActivity.class);
            Bundle b = new Bundle();
            b.putString("MATCHID", mCurrentMatchId);
            b.putString("VIDEOID", mCurrentVideoId);
            b.putString("VIDEOTYPE", mCurrentType);
            // TextUtils.equals accepts null and matches case-sensitively, so only the exact
            // category "Delayed" sets the flag to true.
            if (TextUtils.equals(mCurrentType, "Delayed")) {
                b.putBoolean("delayed", true);
            } else {
                b.putBoolean("delayed", false);
            }
            playerIntent.putExtras(b);
            ActivityHelper.startActivity(this, playerIntent);
        }
        Log.d("PlayerParams", "BUNDLEITEM_MATCHID" + mCurrentMatchId);
        Log.d("PlayerParams", "BUNDLEITEM_VIDEOID" + mCurrentVideoId);
        Log.d("PlayerParams", "BUNDLEITEM_VIDEOTYPE" + mCurrentType);
    }

    @Override
    public void refreshContent() {
        // Uses the same arguments as onCreate, so a refresh swaps in a fresh copy of the initial
        // list.
        FragmentHelper.replaceContentFragment(this, R.id.base_container_layout, VideoListFragment.newInstace(0, null, null));
    }
}
