/*
 * Lists matches as full-width video rows, each with a thumbnail, a title, both teams' names and
 * flags, a score and two buttons. One live-or-replay flag, fixed at construction, sets every row's
 * live indicator and watch button label. The adapter is itself the click listener for both
 * buttons: each button carries its row position as a tag, and onClick reads it back to find the
 * match. Watch now passes the match's first video to the selection listener supplied by the
 * context, and match center opens a web page for the match.
 */
package com.prisario.livsports.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.prisario.livsports.common.ui.WebContainerActivity;
import com.prisario.livsports.dto.MatchItem;
import com.prisario.livsports.ui.MatchPageFragment;
import com.prisario.livsports.utils.ActivityHelper;
import com.prisario.livsports.utils.ImageCacheManager;
import com.prisario.livsports.utils.StringUtils;
import com.prisario.livsportsphone.R;

import java.util.List;

public class LivFullVideoListAdapter extends ArrayAdapter<MatchItem> implements View.OnClickListener {

    /**
     * Label for the watch button when the list is not live. The live label comes from the
     * watch_now string resource.
     */
    private static final String REPLAY = "REPLAY";

    LayoutInflater mLayoutInflater = null;
    ImageLoader mImageLoader = null;
    /**
     * Applies to every row; it is not read per match.
     */
    Boolean mIsLiveMatch = false;

    private MatchPageFragment.IVideoSelectionListener mVideoSelectionListener;
    private Context mCtx;

    public LivFullVideoListAdapter(Context context, List<MatchItem> matches, Boolean isLiveMatch) {
        super(context, 0, matches);
        mCtx = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageLoader = ImageCacheManager.INSTANCE.getImageLoader();
        mIsLiveMatch = isLiveMatch;
        // The context must implement IVideoSelectionListener. Otherwise this cast throws
        // ClassCastException and the adapter cannot be built.
        mVideoSelectionListener = (MatchPageFragment.IVideoSelectionListener)context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.live_full_video_item, parent, false);

            viewHolder.thumbnailImgView = (NetworkImageView) convertView.findViewById(R.id.match_background);
            viewHolder.thumbnailImgView.setDefaultImageResId(R.drawable.img_placeholder);
            viewHolder.liveIndicatorImgView = (ImageView) convertView.findViewById(R.id.live_indicator);

            viewHolder.titleTxtView = (TextView) convertView.findViewById(R.id.match_title);
            viewHolder.team1NameTxtView = (TextView) convertView.findViewById(R.id.team1_name);
            viewHolder.team1FlagImgView = (NetworkImageView) convertView.findViewById(R.id.team1_flag);
            viewHolder.team2NameTxtView = (TextView) convertView.findViewById(R.id.team2_name);
            viewHolder.team2FlagImgView = (NetworkImageView) convertView.findViewById(R.id.team2_flag);
            viewHolder.scoreTxtView = (TextView) convertView.findViewById(R.id.match_score);

            viewHolder.watchNowBtn = (Button) convertView.findViewById(R.id.watch_now_btn);
            viewHolder.matchCenterBtn = (Button) convertView.findViewById(R.id.match_center_btn);
            // Listeners are attached once, when the row is inflated. Which match a click refers to
            // comes from the tag set on each bind, not from the listener.
            viewHolder.watchNowBtn.setOnClickListener(this);
            viewHolder.matchCenterBtn.setOnClickListener(this);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        updateListItem(position, viewHolder);

        return convertView;
    }

    private void updateListItem(int position, ViewHolder viewHolder) {
        MatchItem match = getItem(position);
        if (match != null) {
            if (!mIsLiveMatch) {
                viewHolder.liveIndicatorImgView.setVisibility(View.GONE);
                viewHolder.watchNowBtn.setText(REPLAY);
            } else {
                viewHolder.liveIndicatorImgView.setVisibility(View.VISIBLE);
                viewHolder.watchNowBtn.setText(mLayoutInflater.getContext().getString(R.string.watch_now));
            }

            if (match.videos != null && match.videos.size() > 0) {
                viewHolder.thumbnailImgView.setImageUrl(match.videos.get(0).thumbnailURL, mImageLoader);
            }

            viewHolder.titleTxtView.setText(match.title);
            // match.team1 and match.team2 are dereferenced without a check, so every match needs
            // both teams set.
            viewHolder.team1NameTxtView.setText(StringUtils.toUpperCase(match.team1.name));
            viewHolder.team1FlagImgView.setImageUrl(match.team1.flagURL, mImageLoader);
            viewHolder.team2NameTxtView.setText(StringUtils.toUpperCase(match.team2.name));
            viewHolder.team2FlagImgView.setImageUrl(match.team2.flagURL, mImageLoader);

            // Scores are joined with a hyphen, so a team1 score of 2 and a team2 score of 1 show
            // as 2-1.
            String score = String.valueOf(match.team1.score) + "-" + match.team2.score;
            viewHolder.scoreTxtView.setText(score);

            // The row position lets onClick find the match for either button
            viewHolder.watchNowBtn.setTag(position);
            viewHolder.matchCenterBtn.setTag(position);

            // The watch button is shown only when the match has at least one video. This is the
            // same condition that loads the thumbnail, so a click on the button can use
            // videos.get(0).
            if (match.videos != null && match.videos.size() > 0) {
                viewHolder.watchNowBtn.setVisibility(View.VISIBLE);
            } else {
                viewHolder.watchNowBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // The tag is the position, boxed as an Integer by setTag on the last bind of this row.
        Integer position = (Integer) v.getTag();
        MatchItem matchItem = getItem(position);

        switch (v.getId()) {
            case R.id.watch_now_btn:
                if (mVideoSelectionListener != null) {
                    // The match code is written into the first video before it is handed on, so
                    // the listener gets the video together with its match id. This modifies the
                    // video object held in the match's list.
                    matchItem.videos.get(0).matchId = matchItem.code;
                    mVideoSelectionListener.onVideoItemSelected(matchItem.videos.get(0));
                }
                break;

            case R.id.match_center_btn:
                // The inflater's context is the one given to the constructor. It is cast to
                // Activity to start the intent.
                Intent webIntent = new Intent(mLayoutInflater.getContext(), WebContainerActivity.class);
                // The extras give the web page a title from the match_center string and the phone
                // match-centre URL to load.
                webIntent.putExtra("com.prisario.livsports.PAGENAME", mLayoutInflater.getContext().getString(R.string.match_center));
                webIntent.putExtra("com.prisario.livsports.URL_ID", matchItem.matchCentreURLPhone);
                ActivityHelper.startActivity((Activity) mLayoutInflater.getContext(), webIntent);
                break;
        }

    }

    private static class ViewHolder {

        NetworkImageView thumbnailImgView;
        ImageView liveIndicatorImgView;

        TextView titleTxtView;

        TextView team1NameTxtView;
        NetworkImageView team1FlagImgView;
        TextView team2NameTxtView;
        NetworkImageView team2FlagImgView;
        TextView scoreTxtView;

        Button watchNowBtn;
        Button matchCenterBtn;

    }
}
