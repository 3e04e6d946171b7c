/*
 * Shows one match as a page. setMatchItem stores the match and its category and picks the video to
 * play, then onCreateView finds the views and initViews fills them from those stored fields, so
 * setMatchItem must run before the view is created or the page stays empty. The category string
 * (current, upcoming or concluded) decides the live badge, which buttons show, and whether the
 * score area shows a date and time instead. A non-empty web link overrides the buttons so that
 * Watch Now opens that link through HomeActivity. Clicks log analytics events, hand the chosen
 * video to the activity's IVideoSelectionListener, or open the match centre page in
 * WebContainerActivity.
 */
package com.prisario.livsports.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.flurry.android.FlurryAgent;
import com.prisario.livsports.common.ui.WebContainerActivity;
import com.prisario.livsports.dto.MatchItem;
import com.prisario.livsports.dto.VideoItem;
import com.prisario.livsports.utils.ActivityHelper;
import com.prisario.livsports.utils.ImageCacheManager;
import com.prisario.livsports.utils.StringUtils;
import com.prisario.livsports.utils.TimeUtils;
import com.prisario.livsports.utils.Utils;
import com.prisario.livsportsphone.R;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Fragment class for all sports home page
 */
public class MatchPageFragment extends Fragment implements View.OnClickListener
{

    /**
     * Category values compared against mCategory: CURRENT is matched ignoring case, while
     * UPCOMMING and CONCLUDED must match exactly.
     */
    private static final String REPLAY       = "REPLAY";
    private static final String CURRENT = "current";
    /**
     * Appended straight after the formatted time with no space between them.
     */
    private static final String IST = "IST";
    private static final String UPCOMMING = "upcoming";
    private static final String CONCLUDED = "concluded";
	private MatchItem mMatchItem;
	
	private NetworkImageView mTeamOneFlag;

	private NetworkImageView mTeamTwoFlag;
	
	private TextView mMatchTitle;
	
	private TextView mTeam1Name;
	
	private TextView mTeam2Name;
	
	private TextView mScore;
	
	private NetworkImageView mThumb;
	
	private Button mWatchNowBtn;
	
	private Button mMatchCenterBtn;

	private View mLiveBadge;
	
	private View mRootView;
	
	/**
	 * Set in onAttach by casting the host activity, so the activity must implement
	 * IVideoSelectionListener.
	 */
	public IVideoSelectionListener mVideoSelectionListener;
	
	/**
	 * Chosen by setVideoItem; it stays null when the match has no videos, and onClick then skips
	 * the hand-off.
	 */
	private VideoItem mVideoItem;

	private String mCategory;
	
	/**
	 * Puts nothing in fragment arguments; the match data arrives only through setMatchItem.
	 */
	public static MatchPageFragment getNewInstance()
	{
		MatchPageFragment matchFrgment = new MatchPageFragment();
		return matchFrgment;
	}
	
	/**
	 * Must be called before onCreateView, because initViews only reads these fields and does not
	 * reload them later.
	 */
	public void setMatchItem(MatchItem matchItem, String category)
	{
		mMatchItem = matchItem;
		mCategory = category;
		setVideoItem();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated with no parent, so the root element's layout attributes are not resolved
		// against the container.
		mRootView = inflater.inflate(R.layout.match_page_layout, null);
		
		mMatchTitle =(TextView) mRootView.findViewById(R.id.match_title);
		
		mTeam1Name = (TextView)mRootView.findViewById(R.id.team1_name);
		
		mTeam2Name = (TextView)mRootView.findViewById(R.id.team2_name);
		
		mWatchNowBtn = (Button)mRootView.findViewById(R.id.watch_now_btn);
		
		mMatchCenterBtn = (Button)mRootView.findViewById(R.id.match_center_btn);
		
		mScore = (TextView)mRootView.findViewById(R.id.match_score);
		
		mThumb = (NetworkImageView)mRootView.findViewById(R.id.match_background);
		
		mLiveBadge = mRootView.findViewById(R.id.live_indicator);
		
		mTeamOneFlag = ((NetworkImageView) mRootView.findViewById(R.id.team1_flag));
		
		mTeamTwoFlag = ((NetworkImageView) mRootView.findViewById(R.id.team2_flag));
		
		mWatchNowBtn.setOnClickListener(this);
		mMatchCenterBtn.setOnClickListener(this);
		
		// Runs after every view reference is found, because initViews writes to all of them.
		initViews();
	    return mRootView;
	}

	private void initViews()
	{
		if(null != mMatchItem)
		{
			mMatchTitle.setText(mMatchItem.title);
			
			if(null != mMatchItem.team1)
			{
				mTeam1Name.setText(StringUtils.toUpperCase(mMatchItem.team1.name));
				
				// The score is built in two steps: team 1's score is set here, and team 2's is
				// appended after a dash, so "2" and "1" give "2-1". If team 2's score is empty,
				// the text stays "2".
				mScore.setText(mMatchItem.team1.score);

				mTeamOneFlag.setImageUrl(mMatchItem.team1.flagURL,ImageCacheManager.INSTANCE.getImageLoader());
			}
			
			if(null != mMatchItem.team2)
			{
			    mTeam2Name.setText(StringUtils.toUpperCase(mMatchItem.team2.name));
				
				if(!TextUtils.isEmpty(mMatchItem.team2.score))
				{
					mScore.append("-" + mMatchItem.team2.score);
				}
				
				mTeamTwoFlag.setImageUrl(mMatchItem.team2.flagURL,ImageCacheManager.INSTANCE.getImageLoader());
			}
			
			// With no videos, Watch Now is hidden. For categories other than upcoming, Match
			// Centre gets a 120dp right margin instead. changeTabNames may make Watch Now visible
			// again later.
			if(CollectionUtils.isEmpty(mMatchItem.videos))
			{
				mWatchNowBtn.setVisibility(View.GONE);
				if(!TextUtils.equals(mCategory, UPCOMMING))
				{
					LinearLayout.LayoutParams watchBtnLayoutParams = (LinearLayout.LayoutParams) mMatchCenterBtn.getLayoutParams();
					if(getActivity() != null)
					{
						int width = Utils.convertDpToPx(120, getActivity());
						watchBtnLayoutParams.setMargins(0, 0, width, 0);
						mMatchCenterBtn.setLayoutParams(watchBtnLayoutParams);
					} 
				}
			}
			
			// The placeholder is set before any URL, so it stays on screen when the match has no
			// thumbnail URL.
			mThumb.setDefaultImageResId(R.drawable.img_placeholder);

			if(!TextUtils.isEmpty(mMatchItem.thumbnailURL))
			{
				mThumb.setImageUrl(mMatchItem.thumbnailURL, ImageCacheManager.INSTANCE.getImageLoader());
			}
			
			if(CURRENT.equalsIgnoreCase(mCategory))
			{
			    mLiveBadge.setVisibility(View.VISIBLE);
			}
			  
			// This runs after the team blocks, so for upcoming matches it replaces the score with
			// the date, a newline, then the time plus IST. If getTime returns empty, the second
			// line is empty and IST is not added.
			if(TextUtils.equals(mCategory, UPCOMMING))
			{
				mMatchCenterBtn.setVisibility(View.GONE);
				mWatchNowBtn.setVisibility(View.GONE);
				
				String time = TimeUtils.getTime(mMatchItem.dateTime);
				
				if(!TextUtils.isEmpty(time))
				{
					time = time + IST;
				}
				
				mScore.setText(TimeUtils.getDate(mMatchItem.dateTime) + "\n" + time);
			}
			
			// Runs last, so a web link overrides every visibility and label set above, including
			// the hidden buttons of an upcoming match.
			changeTabNames();
		}

	}
	
	/**
	 * Reads mMatchItem without a null check; it is only called from inside initViews' null guard.
	 */
	private void changeTabNames()
	{
		if(!TextUtils.isEmpty(mMatchItem.webLink))
		{
			mWatchNowBtn.setVisibility(View.VISIBLE);
			mWatchNowBtn.setBackgroundResource(R.drawable.widebutton_webview);
			mWatchNowBtn.setText(mMatchItem.webLinkTitle);
			mMatchCenterBtn.setVisibility(View.GONE);
			
			LinearLayout.LayoutParams watchBtnLayoutParams = (LinearLayout.LayoutParams) mWatchNowBtn.getLayoutParams();
			if(getActivity() != null)
			{
				int width = Utils.convertDpToPx(38, getActivity());
				watchBtnLayoutParams.setMargins(0, 0, width, 0);
				mWatchNowBtn.setLayoutParams(watchBtnLayoutParams);
				
				// The left padding is in raw pixels, while the right margin above is converted
				// from 38dp.
				mWatchNowBtn.setPadding(40, 0, 0, 0);
			} 
		}
		else if(TextUtils.equals(mCategory, CONCLUDED))
		{
			// Applies only when there is no web link; a concluded match's Watch Now then reads
			// REPLAY.
			mWatchNowBtn.setText(REPLAY);
		}
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		mVideoSelectionListener = (IVideoSelectionListener)activity;
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.watch_now_btn:
			// Analytics events are logged only for current and concluded matches; other categories
			// log nothing here.
			if(CURRENT.equalsIgnoreCase(mCategory))
			{
				FlurryAgent.logEvent(getActivity().getString(R.string.phone_allsports_current_watchnowselected));
			}
			else if(TextUtils.equals(mCategory, CONCLUDED))
			{
				FlurryAgent.logEvent(getActivity().getString(R.string.phone_allsports_concluded_watchnowselected));
			}
			if(null != mVideoSelectionListener && null != mVideoItem)
			{
				// Stamps the match code onto the chosen video object itself before passing it to
				// the listener.
				mVideoItem.matchId = mMatchItem.code;
				mVideoSelectionListener.onVideoItemSelected(mVideoItem);
			}
			
			// A fragment the system made again (setMatchItem never called) has no match.
			if(null != mMatchItem && !TextUtils.isEmpty(mMatchItem.webLink))
			{
				if(getActivity() != null && getActivity() instanceof HomeActivity)
				{
					((HomeActivity)getActivity()).onTournamentClick(mMatchItem.title, "", "", mMatchItem.webLink, false);
				}
			}
			break;

		case R.id.match_center_btn:
			if(CURRENT.equalsIgnoreCase(mCategory))
			{
				FlurryAgent.logEvent(getActivity().getString(R.string.phone_allsports_current_matchcentreselected));
			}
			else if(TextUtils.equals(mCategory, CONCLUDED))
			{
				FlurryAgent.logEvent(getActivity().getString(R.string.phone_allsports_concluded_matchcentreselected));
			}
			// Logged on every Match Centre click, in addition to any category-specific event
			// above.
			FlurryAgent.logEvent(getString(R.string.all_sports_current_match_centre));
			if(null != mMatchItem)
			{
				// Passes the page name and the match centre URL to WebContainerActivity under
				// these extra keys.
				Intent intent = new Intent(getActivity(),WebContainerActivity.class );
				intent.putExtra("com.prisario.livsports.PAGENAME", getActivity().getString(R.string.match_center));
				intent.putExtra("com.prisario.livsports.URL_ID",mMatchItem.matchCentreURLPhone );
				ActivityHelper.startActivity(getActivity(),intent);
			}
			break;
		}

	}
	
	/**
	 * Picks the video by priority: the first one with category "live", otherwise the first
	 * "concluded", otherwise index 0. For example, [concluded, live] picks the live one. If no
	 * video matches and index 0 holds null, mVideoItem becomes null.
	 */
	private void setVideoItem()
	{
		if(null != mMatchItem && !CollectionUtils.isEmpty(mMatchItem.videos))
		{
			// Check for Live Stream
			for(VideoItem video : mMatchItem.videos)
			{
				if(null != video && TextUtils.equals(video.category, "live"))
				{
					mVideoItem = video;
					return;
				}
			}
			
			// Check for concluded Stream for replay
			for(VideoItem video : mMatchItem.videos)
			{
				if(null != video && TextUtils.equals(video.category, CONCLUDED))
				{
					mVideoItem = video;
					return;
				} 
			}
			
			mVideoItem = mMatchItem.videos.get(0);
		}
	}
	
	/**
	 * Implemented by the host activity; it receives the video to play after its matchId has been
	 * set.
	 */
	public interface IVideoSelectionListener
	{
		public void onVideoItemSelected(VideoItem video);
	}
	

	
}
