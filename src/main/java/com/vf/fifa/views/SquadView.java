/*
 * Shows two panels side by side, one for each of the first two teams in
 * LiveSportsApplication.squadResponse, inside a parent RelativeLayout. Each panel starts as an
 * expandable list that groups players into Starting XI, Substitutes and Manager; tapping a player
 * swaps that panel for a detail view with photo, flag and Match/Event stats, and its back button
 * rebuilds the list. leftarea/rightarea record which panel shows a detail view and
 * leftitem/rightitem which player, so dataUpdated can refresh each panel in the mode it is in.
 * leftprev/rightprev hold the expanded group of each list, so each list keeps at most one group
 * open and reopens it when rebuilt. setParent must run before open, and validData gates both open
 * and refresh.
 */
package com.vf.fifa.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.prisario.livsports.LiveSportsApplication;
import com.prisario.livsports.utils.ImageCacheManager;
import com.prisario.livsportsphone.R;
import com.vf.fifa.adapter.SquadAdapter;
import com.vf.fifa.data.SquadGroupItem;
import com.vf.fifa.data.SquadItem;
import com.vf.fifa.data.SquadStats;
import com.vf.fifa.network.DownloadScheduler;
import com.vf.fifa.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SquadView  implements OverLayEventListener{

	private RelativeLayout mLeftArea;
	/**
	 * 0 means the left panel shows the team list, 1 means it shows a player detail view; rightarea
	 * does the same for the right panel.
	 */
	private int leftarea=0;
	private int rightarea=0;
	private RelativeLayout mRightArea;
	private int margin32;
	private int margin210;
	private Context mContext;
	private LayoutInflater mInflater;
	private RelativeLayout mParent;
	private ExpandableListView teamAlistView;
	private ExpandableListView teamBlistView;
	private ImageView mImageView;
	/**
	 * Stats container of the detail view built most recently; prepareStats always writes into this
	 * one layout.
	 */
	private LinearLayout mStatsLayout;
	/**
	 * Player chosen in the left list; dataUpdated uses its name to find the fresh copy of that
	 * player.
	 */
	private SquadItem leftitem;
	private SquadItem rightitem;
	private int margin64;
	private ImageView mParentImageView;
	private int margin80;

	public SquadView(Context context)
	{
		mContext=context;
		mInflater=LayoutInflater.from(mContext);
	}

	/**
	 * Each panel is margin210 wide and full height; the left one is pinned left with a margin32
	 * inset, the right one pinned right, and on tablets both get a margin80 bottom margin. The
	 * margins and panels come from setParent, so this cannot run before it.
	 */
	private void setLayoutParams() {

		RelativeLayout.LayoutParams leftparams=new RelativeLayout.LayoutParams(margin210,RelativeLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams rightparams=new RelativeLayout.LayoutParams(margin210,RelativeLayout.LayoutParams.MATCH_PARENT);
		leftparams.setMargins(margin32, 0, 0, 0);

		if(mContext.getResources().getBoolean(R.bool.isTablet))
		{
			leftparams.bottomMargin=margin80;
			rightparams.bottomMargin=margin80;
		}

		leftparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rightparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mLeftArea.setLayoutParams(leftparams);
		mRightArea.setLayoutParams(rightparams);

	}

	public void setParent(RelativeLayout parent) {
		mParent=parent;
		// The same layout is inflated twice to give two independent panel containers.
		mLeftArea=(RelativeLayout)mInflater.inflate(R.layout.squadmain, null);
		mRightArea=(RelativeLayout)mInflater.inflate(R.layout.squadmain, null);
		margin32=(int)mContext.getResources().getDimension(R.dimen.margin32);
		margin210=(int)mContext.getResources().getDimension(R.dimen.margin210);
		margin64=(int)mContext.getResources().getDimension(R.dimen.margin64);
		margin80=(int)mContext.getResources().getDimension(R.dimen.margin80);
		setLayoutParams();

	}

	@Override
	public boolean isOpen() {
		// Only the left panel is checked, because open and close always add and remove both panels
		// together.
		return mParent.indexOfChild(mLeftArea)!=-1;
	}

	@Override
	public void close() {

		// Both button images are reset before the panels are removed; mParentImageView is
		// optional, and any exception is swallowed.
		try{
			if(mParentImageView!=null)
			{
				mParentImageView.setImageResource(R.drawable.menu_normal);
			}
			mImageView.setImageResource(R.drawable.squad_normal);
			mParent.removeView(mLeftArea);
			mParent.removeView(mRightArea);
		}
		catch(Exception e)
		{

		}

	}

	@Override
	public void dataUpdated(int type){	

		// Only squad downloads matter here, and it runs whether or not the panels are shown. A
		// panel in detail mode looks for a player whose name matches, ignoring case, and rebuilds
		// the detail view with that fresh data; if no name matches, the panel is left as it is. A
		// panel in list mode is rebuilt with the team's own imageURL as its flag.
		if(type==DownloadScheduler.SQUAD)
		{
			if(validData())
			{
				if(leftarea!=0)
				{
					// leftitem is set on every child click before getSecondaryArea runs, so it is
					// non-null whenever leftarea is 1.
					for(SquadItem items : LiveSportsApplication.squadResponse.response.teams.get(0).squad)
					{
						if(items.name.equalsIgnoreCase(leftitem.name))
						{
							getSecondaryArea(items,0);
							break;
						}
					}
				}
				else
				{
					leftarea=0;
					mLeftArea.removeAllViews();
					mLeftArea.addView(getMainArea(LiveSportsApplication.squadResponse.response.teams.get(0).squad,LiveSportsApplication.squadResponse.response.teams.get(0).name,LiveSportsApplication.squadResponse.response.teams.get(0).imageURL,0));
				}

				if(rightarea!=0)
				{
					for(SquadItem items : LiveSportsApplication.squadResponse.response.teams.get(1).squad)
					{
						if(items.name.equalsIgnoreCase(rightitem.name))
						{
							getSecondaryArea(items,1);
							break;
						}
					}
				}
				else
				{
					rightarea=0;
					mRightArea.removeAllViews();
					mRightArea.addView(getMainArea(LiveSportsApplication.squadResponse.response.teams.get(1).squad,LiveSportsApplication.squadResponse.response.teams.get(1).name,LiveSportsApplication.squadResponse.response.teams.get(1).imageURL,1));
				}
			}
		}
	}

	/**
	 * Clears the stats area, then adds ten rows in fixed order for each stats entry whose
	 * statsType matches eventType, ignoring case. With no match the area stays empty; with two
	 * matching entries the rows appear twice.
	 */
	private void prepareStats(SquadItem item, String eventType)
	{
		mStatsLayout.removeAllViews();
		for(SquadStats stats : item.stats)
		{
			// Match or Event stats;
			if(stats.statsType!=null && stats.statsType.equalsIgnoreCase(eventType))
			{
				prepareStatsItem("Goals",stats.goals);
				prepareStatsItem("Assists",stats.assists);
				prepareStatsItem("Shots",stats.shots);
				prepareStatsItem("Shots On Goal",stats.shotsOnGoal);
				prepareStatsItem("Yellow Card",stats.yellowCard);
				prepareStatsItem("Red Card",stats.redCard);
				prepareStatsItem("Fouls Committed",stats.foulsCommitted);
				prepareStatsItem("Fouls Conceded",stats.foulsConceded);
				prepareStatsItem("Crosses",stats.crosses);
				prepareStatsItem("Offside",stats.offsides);
			}
		}
	}

	/**
	 * Text that does not parse, including null, shows as 00, and values under ten get a leading
	 * zero: "7" shows 07, "12" shows 12, "n/a" shows 00.
	 */
	private void prepareStatsItem(String label, String display) {

		int intvalue=0;
		try
		{
			intvalue=Integer.parseInt(display);
		}
		catch(Exception e)
		{}
		View v=mInflater.inflate(R.layout.squadstatsitem, null);

		TextView name=(TextView)v.findViewById(R.id.itemname);
		name.setText(label);
		name.setTypeface(CommonUtils.AlegreyaSans_Medium);

		TextView value=(TextView)v.findViewById(R.id.itemvalue);
		if(intvalue<10)
		{
			value.setText("0"+intvalue);
		}
		else
		{
			value.setText(""+intvalue);
		}
		value.setTypeface(CommonUtils.AlegreyaSans_Medium);
		mStatsLayout.addView(v);


	}

	/**
	 * Switches one panel to detail mode for the given player; index 0 is the left panel and team,
	 * 1 the right.
	 */
	private void getSecondaryArea(final SquadItem item,final int index) {

		if(index==0)
		{
			leftarea=1;
			mLeftArea.removeAllViews();
		}
		else
		{
			rightarea=1;
			mRightArea.removeAllViews();
		}

		View v=mInflater.inflate(R.layout.squaditem, null);
		Button back=(Button) v.findViewById(R.id.back);

		back.setOnClickListener(new View.OnClickListener()
		{

			// Rebuilds the team list with the flags from the score response; if that response is
			// missing, the flags stay null and the list shows none.
			@Override
			public void onClick(View arg0) {
				String teamAFlag=null;
				String teamBFlag=null;
				try{
					teamAFlag=LiveSportsApplication.scoreResponse.response.team1Flag;
					teamBFlag=LiveSportsApplication.scoreResponse.response.team2Flag;
				}
				catch(Exception e)
				{
					
				}
				if(index==0)
				{
					leftarea=0;
					mLeftArea.removeAllViews();
					mLeftArea.addView(getMainArea(LiveSportsApplication.squadResponse.response.teams.get(index).squad,LiveSportsApplication.squadResponse.response.teams.get(index).name,teamAFlag,index));
				}
				else
				{
					rightarea=0;
					mRightArea.removeAllViews();
					mRightArea.addView(getMainArea(LiveSportsApplication.squadResponse.response.teams.get(index).squad,LiveSportsApplication.squadResponse.response.teams.get(index).name,teamBFlag,index));
				}
			}
		});

		TextView playerName=(TextView)v.findViewById(R.id.playername);
		playerName.setText(item.name);
		playerName.setTypeface(CommonUtils.AlegreyaSans_Medium);
		NetworkImageView playerPhoto=(NetworkImageView)v.findViewById(R.id.playerphoto);
		playerPhoto.setDefaultImageResId(R.drawable.fb_chatter);
		playerPhoto.setErrorImageResId(R.drawable.fb_chatter);

		// With no photo URL the default image set above stays in place, and the same image is used
		// when loading fails.
		if(item.photo!=null)
		{
			playerPhoto.setImageUrl(item.photo,ImageCacheManager.INSTANCE.getImageLoader());
		}


		NetworkImageView teamflag=(NetworkImageView)v.findViewById(R.id.teamflag);

		String flagUrl=null;
		// The flag comes from the score response, and a broken path to it is caught so the flag is
		// just skipped; strings of length 0 or 1 are not loaded.
		try{

			if(index==0)
			{
				flagUrl=LiveSportsApplication.scoreResponse.response.team1Flag;
			}
			else
			{
				flagUrl=LiveSportsApplication.scoreResponse.response.team2Flag;
			}
		}
		catch(Exception e)
		{

		}
		try
		{
			if(flagUrl!=null && flagUrl.length()>1)
			{
				teamflag.setImageUrl(flagUrl, ImageCacheManager.INSTANCE.getImageLoader());
			}
		}
		catch(Exception e)
		{

		}

		mStatsLayout=(LinearLayout) v.findViewById(R.id.statslayout);
		final TextView matchStats=(TextView)v.findViewById(R.id.matchstats);
		matchStats.setTypeface(CommonUtils.AlegreyaSans_Medium);

		final TextView eventStats=(TextView)v.findViewById(R.id.eventstats);
		eventStats.setTypeface(CommonUtils.AlegreyaSans_Medium);
		final View matchIndicator=v.findViewById(R.id.matchindicator);
		final View eventIndicator=v.findViewById(R.id.eventindicator);
		// The detail view opens with the Match tab selected: Match stats filled in and the event
		// indicator hidden.
		eventIndicator.setVisibility(View.INVISIBLE);
		eventStats.setTextColor(Color.parseColor("#c94900"));
		matchStats.setTextColor(Color.parseColor("#FFFFFF"));
		prepareStats(item,"Match");
		matchStats.setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0) {
						prepareStats(item,"Match");
						eventIndicator.setVisibility(View.INVISIBLE);
						matchIndicator.setVisibility(View.VISIBLE);
						eventStats.setTextColor(Color.parseColor("#F65202"));
						matchStats.setTextColor(Color.parseColor("#FFFFFF"));
					}
				});
		eventStats.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {

				prepareStats(item,"Event");
				eventIndicator.setVisibility(View.VISIBLE);
				matchIndicator.setVisibility(View.INVISIBLE);
				eventStats.setTextColor(Color.parseColor("#FFFFFF"));
				matchStats.setTextColor(Color.parseColor("#F65202"));
			}

		});

		if(index==0)
		{
			mLeftArea.removeAllViews();
			mLeftArea.addView(v);
		}
		else
		{
			mRightArea.removeAllViews();
			mRightArea.addView(v);
		}
	}

	/**
	 * Builds one team list view. The team name is upper-cased, so it must not be null, and the
	 * flag loads only when its URL is longer than one character.
	 */
	private View getMainArea(List<SquadItem> itemList,String teamName,String teamFlag,final int index) {

		View v=mInflater.inflate(R.layout.squadmainviewlayout, null);
		TextView teamATitle=(TextView)v.findViewById(R.id.teamname);
		teamATitle.setText(teamName.toUpperCase());
		teamATitle.setTypeface(CommonUtils.AlegreyaSans_Bold);
		if(teamFlag!=null)
		{
			try
			{
				if(teamFlag.length()>1)
				{
					NetworkImageView teamAFlag=(NetworkImageView)v.findViewById(R.id.teamflag);
					teamAFlag.setImageUrl(teamFlag,ImageCacheManager.INSTANCE.getImageLoader());
				}
			}
			catch(Exception e)
			{

			}
		}


		// The list is stored by side so the expand listeners and the re-expansion below act on the
		// newest list of that side.
		if(index==0)
		{
			teamAlistView=(ExpandableListView)v.findViewById(R.id.teamlist);			
		}
		else
		{
			teamBlistView=(ExpandableListView)v.findViewById(R.id.teamlist);
		}

		// Three groups in fixed positions 0, 1 and 2; each player goes to the group whose title
		// matches its type, ignoring case, and players with a null or other type are left out.
		List<SquadGroupItem> teamlist=new ArrayList<SquadGroupItem>();
		SquadGroupItem groupItem=new SquadGroupItem();
		groupItem.title="Starting XI";
		teamlist.add(groupItem);
		SquadGroupItem groupItem1=new SquadGroupItem();
		groupItem1.title="Substitutes";
		teamlist.add(groupItem1);

		SquadGroupItem groupItem2=new SquadGroupItem();
		groupItem2.title="Manager";
		teamlist.add(groupItem2);
		for(SquadItem item : itemList)
		{

			if(item.type!=null)
			{
				if(item.type.equalsIgnoreCase("Starting XI"))
				{
					teamlist.get(0).items.add(item);
				}
				else if(item.type.equalsIgnoreCase("Substitutes"))
				{
					teamlist.get(1).items.add(item);
				}
				else if(item.type.equalsIgnoreCase("Manager"))
				{
					teamlist.get(2).items.add(item);
				}

			}
		}

		SquadAdapter teamAdapter=new SquadAdapter(mContext);

		teamAdapter.setData(teamlist);
		if(index==0)
		{
			teamAlistView.setAdapter(teamAdapter);
		}
		else
		{
			teamBlistView.setAdapter(teamAdapter);
		}

		teamAdapter.setTeamIndex(index);
		// The adapter reports the team index given by setTeamIndex; the chosen player is stored
		// for that side before its detail view is built.
		teamAdapter.setOnChildItemClick(new SquadAdapter.onChildItemClick()
		{

			@Override
			public void onChildItemClickListener(SquadItem item, int index) {

				try
				{
					if(index==0)
					{
						leftitem=item;
					}
					else
					{
						rightitem=item;
					}
					getSecondaryArea(item,index);	
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		// The expand listener is detached while the stored group is reopened; otherwise it would
		// collapse leftprev, which is the group just opened. This block and the next run for both
		// sides whatever index is, so rebuilding one panel also reopens the stored group in the
		// other side's current list.
		if(leftprev!=-1)
		{
			if(teamAlistView!=null)
			{
				teamAlistView.setOnGroupExpandListener(null);
			}
			teamAlistView.expandGroup(leftprev);
			if(teamAlistView!=null)
			{
				teamAlistView.setOnGroupExpandListener(teamAExpandListener);
			}
		}
		if(rightprev!=-1)
		{
			if(teamBlistView!=null)
			{
				teamBlistView.setOnGroupExpandListener(null);
			}
			teamBlistView.expandGroup(rightprev);
			if(teamBlistView!=null)
			{
				teamBlistView.setOnGroupExpandListener(teamBExpandListener);
			}
		}
		if(teamAlistView!=null)
		{
			teamAlistView.setOnGroupExpandListener(teamAExpandListener);
		}
		if(teamBlistView!=null)
		{
			teamBlistView.setOnGroupExpandListener(teamBExpandListener);
		}
		return v;
	}
	
	/**
	 * Keeps only one group open: with group 0 open (leftprev 0), expanding group 2 collapses 0 and
	 * sets leftprev to 2. Collapsing by hand does not reset leftprev, so the next expand only
	 * collapses a group that is already closed.
	 */
	private ExpandableListView.OnGroupExpandListener teamAExpandListener = new ExpandableListView.OnGroupExpandListener() {
		@Override
		public void onGroupExpand(int groupPosition) {
			if(leftprev!=-1)
				teamAlistView.collapseGroup(leftprev);
			leftprev=groupPosition;
		}
	};
	private ExpandableListView.OnGroupExpandListener teamBExpandListener = new ExpandableListView.OnGroupExpandListener() {
		@Override
		public void onGroupExpand(int groupPosition) {
			if(rightprev!=-1)
				teamBlistView.collapseGroup(rightprev);
			rightprev=groupPosition;
		}
	};

	/**
	 * -1 means no group has been expanded; open resets both to -1.
	 */
	private int leftprev=-1;
	private int rightprev=-1;

	/**
	 * Puts both panels back in list mode, using the score response flags rather than the squad
	 * response image URLs.
	 */
	private void prepareUi()
	{
		mLeftArea.removeAllViews();
		mRightArea.removeAllViews();
		leftarea=0;
		rightarea=0;
		String teamAFlag=null;
		String teamBFlag=null;
		try{
			teamAFlag=LiveSportsApplication.scoreResponse.response.team1Flag;
			teamBFlag=LiveSportsApplication.scoreResponse.response.team2Flag;
		}
		catch(Exception e)
		{
			
		}

		mLeftArea.addView(getMainArea(LiveSportsApplication.squadResponse.response.teams.get(0).squad,LiveSportsApplication.squadResponse.response.teams.get(0).name,teamAFlag,0));

		mRightArea.addView(getMainArea(LiveSportsApplication.squadResponse.response.teams.get(1).squad,LiveSportsApplication.squadResponse.response.teams.get(1).name,teamBFlag,1));

	}

	/**
	 * At least two teams are needed because teams 0 and 1 are read without further checks.
	 */
	public boolean validData() {
		return (LiveSportsApplication.squadResponse!=null && LiveSportsApplication.squadResponse.response!=null &&
				LiveSportsApplication.squadResponse.response.teams!=null && LiveSportsApplication.squadResponse.response.teams.size()>=2);
	}

	@Override
	public void open() {

		// With invalid data open does nothing, and the button is not highlighted.
		if(validData())
		{
			rightprev=-1;
			leftprev=-1;
			setLayoutParams();
			prepareUi();
			// Both panels must not already be attached, because adding a view that already has a
			// parent throws.
			mParent.addView(mLeftArea);
			mParent.addView(mRightArea);
			mImageView.setImageResource(R.drawable.squad_selected);
		}

	}
	@Override
	public void setDisplayButton(ImageView imageView) {
		mImageView=imageView;
	}

	/**
	 * Optional second button that close resets to its normal menu image.
	 */
	public void setParentDisplayButton(ImageView imageView) {
		mParentImageView=imageView;
	}

	/**
	 * Only reapplies the panel sizes and margins; panel contents are not rebuilt.
	 */
	@Override
	public void fullscreen() {
		setLayoutParams();

	}
}
