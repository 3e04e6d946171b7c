/*
 * Shows match statistics as two side-by-side panels, one per team, inside a host RelativeLayout,
 * and reacts to overlay events. setParent must run first: it inflates both panels from the same
 * layout, reads the dimension sizes and applies the layout params. setDisplayButton should also
 * run before open or close, since both change that button's image. open attaches the panels only
 * when the config enables stats and two or more team stats exist, then prepareUI fills them from
 * the static responses held in LiveSportsApplication. dataUpdated refills the panels when new
 * player stats arrive, and images load asynchronously through the shared Volley ImageLoader.
 */
package com.vf.fifa.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.prisario.livsports.LiveSportsApplication;
import com.prisario.livsports.utils.ImageCacheManager;
import com.prisario.livsportsphone.R;
import com.vf.fifa.adapter.StatsAdapter;
import com.vf.fifa.data.PlayerStatsDetails;
import com.vf.fifa.data.StatsUiData;
import com.vf.fifa.network.DownloadScheduler;
import com.vf.fifa.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class StatsView implements OverLayEventListener{

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private RelativeLayout mParent = null;
	private RelativeLayout mLeftView = null;
	private RelativeLayout mRightView = null;
	private ImageView mImageView = null;
	private ImageView mParentImageView;

	/**
	 * Pixel sizes read from dimension resources in setParent; they are zero until then.
	 */
	private int margin32;
	private int margin210;
	private int margin64;
	private int margin80;
	
	/**
	 * Views behind each formation image, looked up in prepareUI and tinted by
	 * ImageDownloadCompleteListener once the image arrives.
	 */
	private View stats_coordinateAimageBg;
	private View stats_coordinateBimageBg;

	public StatsView(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Builds new params on every call: each panel is margin210 wide and fills the parent's height,
	 * the left one pinned left with a margin32 left inset, the right one pinned right. When the
	 * isTablet resource is true, both also get a margin80 bottom margin. It dereferences both
	 * panels, so it fails if setParent has not run.
	 */
	private void setLayoutParams(){
		RelativeLayout.LayoutParams leftparams = new RelativeLayout.LayoutParams(margin210, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams rightparams = new RelativeLayout.LayoutParams(margin210, RelativeLayout.LayoutParams.MATCH_PARENT);

        leftparams.setMargins(margin32, 0, 0, 0);
        
        if(mContext.getResources().getBoolean(R.bool.isTablet)){
        	leftparams.bottomMargin = margin80;
        	rightparams.bottomMargin = margin80;
        }
        
        leftparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rightparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        
        mLeftView.setLayoutParams(leftparams);
        mRightView.setLayoutParams(rightparams);
	}

	/**
	 * Inflating with a null root drops the layout root's XML params, which is why setLayoutParams
	 * must run right after. The panels are only created here; open attaches them.
	 */
	public void setParent(RelativeLayout parent){
		mParent = parent;

		mLeftView = (RelativeLayout) mInflater.inflate(R.layout.playerstatsitem, null);
		mRightView = (RelativeLayout) mInflater.inflate(R.layout.playerstatsitem, null);
		
		margin32 = (int) mContext.getResources().getDimension(R.dimen.margin32);
		margin210 = (int) mContext.getResources().getDimension(R.dimen.margin210);
		margin64 = (int) mContext.getResources().getDimension(R.dimen.margin64);
		margin80 = (int) mContext.getResources().getDimension(R.dimen.margin80);
		
		setLayoutParams();
	}

	/**
	 * The open state is inferred from the left panel being a child of the parent.
	 */
	public boolean isOpen(){
		return (mParent.indexOfChild(mLeftView) != -1) ?  true :  false;
	}

	/**
	 * Exceptions are swallowed. The button images are set before the removals, so an exception
	 * there, such as from an unset display button, skips detaching the panels.
	 */
	public void close(){
		try{
			if(mParentImageView != null)
				mParentImageView.setImageResource(R.drawable.menu_normal);
			mImageView.setImageResource(R.drawable.stats_normal);
			mParent.removeView(mLeftView);
			mParent.removeView(mRightView);
		}catch(Exception e){
		}
	}
	@Override
	public void dataUpdated(int dataType){
		// Only player stats refresh the panels, and they do so whether or not they are currently
		// attached.
		if(dataType == DownloadScheduler.PLAYERSTATS  &&  LiveSportsApplication.PlayerStatsResponse != null  &&  LiveSportsApplication.PlayerStatsResponse.response != null){
			prepareUI();
		}
	}
	/**
	 * Every nested config and stats object must be non-null, stats must be enabled and there must
	 * be at least two team entries; otherwise nothing changes. Adding a view that already has a
	 * parent throws in Android, so callers should check isOpen before calling this again.
	 */
	public void open(){
		if(LiveSportsApplication.configResponse != null  &&  LiveSportsApplication.configResponse.response != null  && LiveSportsApplication.configResponse.response.settings != null  &&  LiveSportsApplication.configResponse.response.settings.isStatsEnabled  && LiveSportsApplication.PlayerStatsResponse != null  && LiveSportsApplication.PlayerStatsResponse.response != null  && LiveSportsApplication.PlayerStatsResponse.response.stats != null  &&  LiveSportsApplication.PlayerStatsResponse.response.stats.size() >= 2){
			setLayoutParams();
			
			mParent.addView(mLeftView);
			mParent.addView(mRightView);
			
			mImageView.setImageResource(R.drawable.stats_selected);
			if(LiveSportsApplication.PlayerStatsResponse != null  &&  LiveSportsApplication.PlayerStatsResponse.response != null){
				prepareUI();
			}
		}
	}
	
	/**
	 * Builds the ten rows for one panel in a fixed order, each with the same panel index (0 for
	 * the left team, 1 for the right) and the team's primary colour.
	 */
	private List<StatsUiData> prepareDataList(final PlayerStatsDetails team , final int index){
		List<StatsUiData> datalist = new ArrayList<StatsUiData>();
		datalist.add(new StatsUiData("Ball Possesion(%)" , team.ballPossession , index ,team.teamPrimaryColor ));
		datalist.add(new StatsUiData("Total Shots" , team.totalShots , index ,team.teamPrimaryColor));
		datalist.add(new StatsUiData("Shots On Target" , team.shotsOnTarget , index ,team.teamPrimaryColor));
		datalist.add(new StatsUiData("Shots Off Target" , team.shotsOffTarget , index ,team.teamPrimaryColor));
		datalist.add(new StatsUiData("Shots Blocked" , team.shotsBlocked , index ,team.teamPrimaryColor));
		datalist.add(new StatsUiData("Offsides" , team.offsides , index ,team.teamPrimaryColor));
		datalist.add(new StatsUiData("Corners" , team.corners , index ,team.teamPrimaryColor));
		datalist.add(new StatsUiData("Fouls Committed" , team.foulsCommitted , index ,team.teamPrimaryColor));
		datalist.add(new StatsUiData("Yellow Cards" , team.yellowCards , index ,team.teamPrimaryColor));
		datalist.add(new StatsUiData("Red Cards" , team.redCards , index ,team.teamPrimaryColor));
		return datalist;
	}
	/**
	 * Volley callback that shows a formation image and tints the view behind it with the team
	 * colour.
	 */
	public class ImageDownloadCompleteListener implements ImageLoader.ImageListener{

		private NetworkImageView mImageView = null;
		private String mBackgroundColor = null;
		private View mBackgroundView = null;
		
		public ImageDownloadCompleteListener(final NetworkImageView imageView , final String backColor , final View backGround){
			mImageView = imageView;
			mBackgroundColor = backColor;
			mBackgroundView = backGround;
		}
		
		/**
		 * Failures are ignored, so the image and background keep what they showed before.
		 */
		@Override
		public void onErrorResponse(VolleyError error) {
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			// Volley calls back immediately with a null bitmap when the image is not cached yet,
			// so this check waits for the real bitmap.
			if(response != null  &&  response.getBitmap() != null){
				mImageView.setImageBitmap(response.getBitmap());
				
				try{
					// "66" is the alpha prefix for a translucent background
					String covertedColor = mBackgroundColor;
					// For example, a stored colour "1A2B3C" becomes "#661A2B3C". A value that
					// already starts with "#" or has the wrong length makes parseColor throw, and
					// the catch leaves the background unchanged.
					covertedColor = "#66" + covertedColor;
					mBackgroundView.setBackgroundColor(Color.parseColor(covertedColor));
				}catch(Exception e){}
			}
		}
		
	}

	/**
	 * Runs only when there are exactly two entries, index 0 going to the left panel and index 1 to
	 * the right. With more than two, open still attaches the panels, but they are not refilled
	 * here.
	 */
	private void prepareUI(){
		if(LiveSportsApplication.PlayerStatsResponse.response.stats != null  &&  LiveSportsApplication.PlayerStatsResponse.response.stats.size() == 2){
			final PlayerStatsDetails teamA = LiveSportsApplication.PlayerStatsResponse.response.stats.get(0);
			final PlayerStatsDetails teamB = LiveSportsApplication.PlayerStatsResponse.response.stats.get(1);
			
			String teamAFlagurl = null;
			String teamBFlagurl = null;
			// A missing score response makes this throw, and the flag URLs stay null.
			try{
				teamAFlagurl = LiveSportsApplication.scoreResponse.response.team1Flag;
				teamBFlagurl = LiveSportsApplication.scoreResponse.response.team2Flag;
			}catch(Exception e){}
			
			final NetworkImageView teamAFlag = (NetworkImageView) mLeftView.findViewById(R.id.stats_team_flag);
			
			if(teamAFlagurl != null){
				try{
					// Flags load only for URLs longer than one character; otherwise the panel
					// keeps its previous flag.
					if(teamAFlagurl.length() > 1)
						teamAFlag.setImageUrl(teamAFlagurl, ImageCacheManager.INSTANCE.getImageLoader());
				}catch(Exception e){}
			}
			
			final TextView teamAName = (TextView) mLeftView.findViewById(R.id.stats_team_name);
			teamAName.setText(teamA.name);
			teamAName.setTypeface(CommonUtils.AlegreyaSans_Bold);
			
			final TextView teamAScore = (TextView) mLeftView.findViewById(R.id.stats_team_score);
			// The score view shows the team's formation string.
			teamAScore.setText(teamA.formation);
			teamAScore.setTypeface(CommonUtils.AlegreyaSans_Bold);
			
			final NetworkImageView teamACoordinates = (NetworkImageView) mLeftView.findViewById(R.id.stats_coordinateimage);
			stats_coordinateAimageBg = mLeftView.findViewById(R.id.stats_coordinateimageBg);
			String teamAFormationUrl = null;
			try{
				// The URL is folder + "/" + formation + ".png", so folder "img" and formation
				// "4-4-2" give "img/4-4-2.png". If the config chain is missing, the exception is
				// caught and no image is requested.
				if(LiveSportsApplication.configResponse.response.settings.formationDefaultImagesFolder != null){
					teamAFormationUrl = LiveSportsApplication.configResponse.response.settings.formationDefaultImagesFolder + "/";
					teamAFormationUrl = teamAFormationUrl + teamA.formation;
					teamAFormationUrl = teamAFormationUrl + ".png";
				}
			}catch(Exception e){}
			
			if(teamAFormationUrl != null){
				// A new listener is made on each refresh, and the tint is applied only when the
				// download completes.
				ImageCacheManager.INSTANCE.getImageLoader().get(teamAFormationUrl, new ImageDownloadCompleteListener(teamACoordinates, teamA.teamPrimaryColor, stats_coordinateAimageBg));
			}
			
			final ListView teamAList = (ListView) mLeftView.findViewById(R.id.stats_teamdetails_list);
			// A fresh adapter on each refresh replaces the list's previous rows.
			StatsAdapter teamAAdapter = new StatsAdapter(mContext);
			teamAList.setAdapter(teamAAdapter);
			teamAAdapter.setData(prepareDataList(teamA , 0));
			
			// The right panel repeats the left panel's steps using team B.
			final NetworkImageView teamBFlag = (NetworkImageView) mRightView.findViewById(R.id.stats_team_flag);
			if(teamBFlagurl != null){
				try{
					if(teamBFlagurl.length() > 1)
						teamBFlag.setImageUrl(teamBFlagurl, ImageCacheManager.INSTANCE.getImageLoader());
				}catch(Exception e){}
			}
			
			final TextView teamBName = (TextView) mRightView.findViewById(R.id.stats_team_name);
			teamBName.setText(teamB.name);
			teamBName.setTypeface(CommonUtils.AlegreyaSans_Bold);
			
			final TextView teamBScore = (TextView) mRightView.findViewById(R.id.stats_team_score);
			teamBScore.setText(teamB.formation);
			teamBScore.setTypeface(CommonUtils.AlegreyaSans_Bold);
			
			final NetworkImageView teamBCoordinates = (NetworkImageView) mRightView.findViewById(R.id.stats_coordinateimage);
			stats_coordinateBimageBg = mRightView.findViewById(R.id.stats_coordinateimageBg);
			String teamBFormationUrl = null;
			try{
				if(LiveSportsApplication.configResponse.response.settings.formationDefaultImagesFolder != null){
					teamBFormationUrl = LiveSportsApplication.configResponse.response.settings.formationDefaultImagesFolder + "/";
					teamBFormationUrl = teamBFormationUrl + teamB.formation;
					teamBFormationUrl = teamBFormationUrl + ".png";
				}
			}catch(Exception e){}
			
			if(teamBFormationUrl != null){
				ImageCacheManager.INSTANCE.getImageLoader().get(teamBFormationUrl, new ImageDownloadCompleteListener(teamBCoordinates, teamB.teamPrimaryColor, stats_coordinateBimageBg));
			}
			
			final ListView teamBList = (ListView) mRightView.findViewById(R.id.stats_teamdetails_list);
			StatsAdapter teamBAdapter = new StatsAdapter(mContext);
			teamBList.setAdapter(teamBAdapter);
			teamBAdapter.setData(prepareDataList(teamB , 1));
		}
	}
	
	/**
	 * The button that open and close switch between the selected and normal stats images.
	 */
	public void setDisplayButton(final ImageView imageView){
		mImageView = imageView;
	}
	/**
	 * Optional; close resets it to the normal menu image only when it has been set.
	 */
	public void setParentDisplayButton(final ImageView imageView){
		mParentImageView = imageView;
	}
	/**
	 * Reapplies the sizes stored by setParent; nothing is read again from resources.
	 */
	@Override
	public void fullscreen() {
		setLayoutParams();
	}

}
