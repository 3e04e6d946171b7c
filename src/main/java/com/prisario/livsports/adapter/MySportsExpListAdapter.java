/*
 * Feeds an expandable list where each group is a followed sport and its children are, in order, a
 * tournaments header row, one row per followed tournament, a teams header row and one row per
 * followed team. getChildrenCount and getChildType derive that layout from the same list, and
 * getChildView turns a flat child position back into a tournament or team index. In edit mode each
 * tournament or team row shows a minus button; tapping it reveals a delete button and records the
 * item's id in a tracker list, so the state survives row recycling and adapter replacement. One
 * onClick serves every button, reading positions stored as view tags and handing add and delete
 * requests to listeners.
 */
package com.prisario.livsports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.prisario.livsports.dto.MySports.SportFollowed;
import com.prisario.livsports.dto.MySports.TeamFollowed;
import com.prisario.livsports.dto.MySports.TournamentFollowed;
import com.prisario.livsports.utils.ImageCacheManager;
import com.prisario.livsportsphone.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The adapter is the click listener for every button it inflates, and onClick tells them apart by
 * view id.
 */
public class MySportsExpListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

	private LayoutInflater mLayoutInflater = null;
	private ImageLoader mImageLoader = null;
	/**
	 * Held as given rather than copied; while null, getGroupCount reports no groups.
	 */
	private List<SportFollowed> mSportsFollowedList = null;

	/**
	 * Codes returned by getChildType; they run from 0 to 2, inside the range 0 to
	 * getChildTypeCount minus 1 that view recycling expects.
	 */
	private interface CHILD_VIEW_TYPE {
		int TEAMS_TOURNAMENTS_FOLLOWED_HEADER = 0;
		int TOURNAMENTS_CHILD = 1;
		int TEAMS_CHILD = 2;
	}

	/**
	 * Must equal the number of CHILD_VIEW_TYPE codes; the list keeps one recycle pool per type, so
	 * a convertView reaching getChildView was built for the requested type and the holder cast on
	 * its tag holds.
	 */
	private final int TOTAL_CHILD_VIEW_TYPE = 3;

	public interface DeleteTeamListner {
		public void onDeleteTeamClick(SportFollowed followedSports,
				TeamFollowed teamFollowed);
	}

	public interface DeleteTournamentListner {
		public void onDeleteTournamentClick(SportFollowed followedSports,
				TournamentFollowed tournamentFollowed);
	}

	public interface SportSubItemAddListner {
		public void onAddTeamOrTournamentClick(String sportId, int itemType);
	}

	/**
	 * When false, every minus and delete button is hidden, whatever the trackers hold.
	 */
	private Boolean mIsEditBtnActive = false;
	/**
	 * Holds ids, not positions, of tournaments whose minus button was tapped, so a marked item
	 * keeps its delete button when rows are rebound or its index changes.
	 */
	private List<String> mTournametsDelBtnTracker = null;
	private List<String> mTeamsDelBtnTracker = null;
	private DeleteTeamListner mDeleteTeamListner = null;
	private DeleteTournamentListner mDeleteTournamentListner = null;
	private SportSubItemAddListner mSportSubItemAddListner = null;

	/**
	 * Each holder is made once per inflated row and stored as the row's tag, so rebinding skips
	 * findViewById.
	 */
	private static class GroupViewHolder {
		TextView nameTxtView;
		NetworkImageView iconImage;
	}

	private static class TeamTournHeaderViewHolder {
		TextView nameTxtView;
		ImageButton addOnImageBtn;
		View bottomSeparator;
	}

	private static class TournamentChildViewHolder {
		TextView nameTxtView;
		NetworkImageView iconImage;
		Button deleteButton;
		ImageButton minusButton;
	}

	private static class TeamChildViewHolder {
		TextView nameTxtView;
		NetworkImageView iconImage;
		Button deleteButton;
		ImageButton minusButton;
		View bottomSeparator;
	}

	/**
	 * Starts with empty trackers and edit mode off; initialize must run before the list asks for
	 * views because the inflater is set there.
	 */
	public MySportsExpListAdapter() {
		mTournametsDelBtnTracker = new ArrayList<String>();
		mTeamsDelBtnTracker = new ArrayList<String>();
	}

	/**
	 * Shares the previous adapter's tracker lists (same list objects), so rows already marked for
	 * deletion stay marked after the adapter is replaced. With no previous adapter it starts as the
	 * plain constructor does.
	 */
	public MySportsExpListAdapter(MySportsExpListAdapter previousMySportsExpListAdapter) {
		this();
		if (previousMySportsExpListAdapter != null) {
			mTournametsDelBtnTracker = previousMySportsExpListAdapter.mTournametsDelBtnTracker;
			mTeamsDelBtnTracker = previousMySportsExpListAdapter.mTeamsDelBtnTracker;
			mIsEditBtnActive = previousMySportsExpListAdapter.mIsEditBtnActive;
		}
	}

	/**
	 * The context must implement SportSubItemAddListner or the cast throws ClassCastException,
	 * while the two delete listeners come in as arguments.
	 */
	public void initialize(Context context, List<SportFollowed> sportsFollowedList,
			DeleteTeamListner deleteTeamListner, DeleteTournamentListner deleteTournamentListner) {
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSportsFollowedList = sportsFollowedList;
		mImageLoader = ImageCacheManager.INSTANCE.getImageLoader();
		mSportSubItemAddListner = (SportSubItemAddListner) context;
		mDeleteTeamListner = deleteTeamListner;
		mDeleteTournamentListner = deleteTournamentListner;
		notifyDataSetChanged();
	}
	
	/**
	 * Swaps the data only; listeners, trackers and edit mode stay as they are.
	 */
	public void setSportFollowedList(List<SportFollowed> sportFollowedList){
		mSportsFollowedList = sportFollowedList;
		notifyDataSetChanged();
	}

	/**
	 * Redraws every row so minus buttons appear, or all minus and delete buttons are hidden.
	 */
	public void changeEditBtnActiveFlag(Boolean isEditBtnActive) {
		mIsEditBtnActive = isEditBtnActive;
		notifyDataSetChanged();
	}

	/**
	 * Rows are bound straight from mSportsFollowedList, so getChild, getGroup and the id methods
	 * return placeholders, and hasStableIds returning false keeps the list from relying on the
	 * constant ids.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}
	
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		int returnChildType = -1;
		// Position 0 is always the tournaments header.
		if (childPosition == 0) {
			returnChildType = CHILD_VIEW_TYPE.TEAMS_TOURNAMENTS_FOLLOWED_HEADER;
		} else {
			// The teams header sits just after the last tournament: with 2 tournaments it is at 1
			// + 2 = 3, positions 1 and 2 are tournaments and 4 onward are teams. A null
			// tournaments list counts as empty, putting the teams header at 1.
			int miniTeamFollowedChildPositionAfterLastTourItem = 1;
			SportFollowed sportFollowed =  mSportsFollowedList.get(groupPosition);
			if(sportFollowed.tournaments != null){
				miniTeamFollowedChildPositionAfterLastTourItem += sportFollowed.tournaments.size();
			}
			if (miniTeamFollowedChildPositionAfterLastTourItem == childPosition) {
				returnChildType = CHILD_VIEW_TYPE.TEAMS_TOURNAMENTS_FOLLOWED_HEADER;
			}else if(miniTeamFollowedChildPositionAfterLastTourItem > childPosition){
				returnChildType = CHILD_VIEW_TYPE.TOURNAMENTS_CHILD;
			}else {
				returnChildType = CHILD_VIEW_TYPE.TEAMS_CHILD;
			}
		}
		return returnChildType;
	}
	
	@Override
	public int getChildTypeCount() {
		return TOTAL_CHILD_VIEW_TYPE;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// The type picks both the layout to inflate and the holder class expected in a recycled
		// view.
		int childViewItemType = getChildType(groupPosition, childPosition);
		if (childViewItemType == CHILD_VIEW_TYPE.TEAMS_TOURNAMENTS_FOLLOWED_HEADER) {
			TeamTournHeaderViewHolder teamTournHeaderViewHolder = null;
			if(convertView == null){
				convertView = mLayoutInflater.inflate(R.layout.mysports_teams_tournaments_header,
						parent, false);
				teamTournHeaderViewHolder = new TeamTournHeaderViewHolder();
				teamTournHeaderViewHolder.nameTxtView = (TextView) convertView
						.findViewById(R.id.item_name);
				teamTournHeaderViewHolder.addOnImageBtn = (ImageButton) convertView
						.findViewById(R.id.add_btn);
				teamTournHeaderViewHolder.bottomSeparator = convertView.findViewById(R.id.bottom_separator);
				teamTournHeaderViewHolder.addOnImageBtn.setOnClickListener(this);
				convertView.setTag(teamTournHeaderViewHolder);
			}else{
				teamTournHeaderViewHolder = (TeamTournHeaderViewHolder) convertView.getTag();
			}
			// A header at position 0 is the tournaments one; any other header position is the
			// teams one.
			if (childPosition == 0) {
				teamTournHeaderViewHolder.nameTxtView.setText(parent.getResources()
						.getString(R.string.tournments_follow_txt));
				// the add button's sub item type marks this header as the tournament one
				teamTournHeaderViewHolder.addOnImageBtn
						.setTag(R.id.add_btn, 1);
				teamTournHeaderViewHolder.bottomSeparator.setVisibility(View.GONE);
			} else {
				teamTournHeaderViewHolder.nameTxtView.setText(parent.getResources().getString(
						R.string.teams_follow_txt));
				teamTournHeaderViewHolder.addOnImageBtn
						.setTag(R.id.add_btn, 2);
				SportFollowed sportFollowed = mSportsFollowedList.get(groupPosition);
				// With no teams this header is the group's last row, so it draws the closing
				// separator that the last team row would otherwise draw.
				if (!(sportFollowed.teams != null && sportFollowed.teams.size() > 0)) {
					teamTournHeaderViewHolder.bottomSeparator.setVisibility(View.VISIBLE);
				}else{
					teamTournHeaderViewHolder.bottomSeparator.setVisibility(View.GONE);
				}
			}
			// The plain tag holds the group position, read with the keyed tag in onClick to find
			// the sport and sub item type; both are set on every bind because a recycled header
			// may come from another group or the other header position.
			teamTournHeaderViewHolder.addOnImageBtn.setTag(groupPosition);
		} else if (childViewItemType == CHILD_VIEW_TYPE.TOURNAMENTS_CHILD) {
			TournamentChildViewHolder tournamentChildViewHolder = null;
			if(convertView == null){
				convertView = mLayoutInflater.inflate(R.layout.tournament_item_row,
						parent, false);
				tournamentChildViewHolder = new TournamentChildViewHolder();
				tournamentChildViewHolder.nameTxtView = (TextView) convertView
						.findViewById(R.id.tournament_name);
				tournamentChildViewHolder.iconImage = (NetworkImageView) convertView
						.findViewById(R.id.tournament_flag);
				tournamentChildViewHolder.deleteButton = (Button) convertView
						.findViewById(R.id.delete_tournament_btn);
				tournamentChildViewHolder.minusButton = (ImageButton) convertView
						.findViewById(R.id.tournament_minus_button);
				tournamentChildViewHolder.deleteButton.setOnClickListener(this);
				tournamentChildViewHolder.minusButton.setOnClickListener(this);
				// tag for minus button has deleteButton on which delete
				// operation will be done;
				tournamentChildViewHolder.minusButton.setTag(tournamentChildViewHolder.deleteButton);
				convertView.setTag(tournamentChildViewHolder);
			}else{
				tournamentChildViewHolder = (TournamentChildViewHolder) convertView.getTag();
			}
			// Subtracts the tournaments header at position 0, so child 2 is tournament index 1.
			int childPos = childPosition - 1;
			TournamentFollowed tournamentFollowed = mSportsFollowedList.get(groupPosition).tournaments.get(childPos);
			tournamentChildViewHolder.nameTxtView.setText(tournamentFollowed.title
					.toUpperCase(Locale.US));
			tournamentChildViewHolder.iconImage.setImageUrl(tournamentFollowed.flagURL,
					mImageLoader);
			// Group position goes in the plain tag and the tournament index under the button's own
			// id; onClick reads both back from this button whether the delete or the minus button
			// was tapped.
			tournamentChildViewHolder.deleteButton.setTag(groupPosition);
			tournamentChildViewHolder.deleteButton.setTag(R.id.delete_tournament_btn, childPos);
			Boolean isDeleteButtonActive = false;
			// Lookup is by id, so the mark follows the tournament rather than the row.
			if (mTournametsDelBtnTracker.contains(tournamentFollowed.id)) {
				isDeleteButtonActive = true;
			}
			// Edit off hides both buttons; edit on and marked shows delete only; edit on and
			// unmarked shows minus only. The minus uses INVISIBLE, so it keeps its space in the
			// row.
			tournamentChildViewHolder.deleteButton.setVisibility((mIsEditBtnActive && isDeleteButtonActive ) ? View.VISIBLE
					: View.GONE);
			tournamentChildViewHolder.minusButton
					.setVisibility(mIsEditBtnActive && !isDeleteButtonActive ? View.VISIBLE
							: View.INVISIBLE);
		} else if (childViewItemType == CHILD_VIEW_TYPE.TEAMS_CHILD) {

			TeamChildViewHolder teamChildViewHolder = null;
			if(convertView == null){
				convertView = mLayoutInflater.inflate(R.layout.team_item_row,
						parent, false);
				teamChildViewHolder = new TeamChildViewHolder();
				teamChildViewHolder.nameTxtView = (TextView) convertView
						.findViewById(R.id.team_name);
				teamChildViewHolder.deleteButton = (Button) convertView
						.findViewById(R.id.delete_team_btn);
				teamChildViewHolder.iconImage = (NetworkImageView) convertView
						.findViewById(R.id.team_flag);
				teamChildViewHolder.minusButton = (ImageButton) convertView
						.findViewById(R.id.team_minus_button);
				teamChildViewHolder.bottomSeparator = convertView.findViewById(R.id.bottom_separator);
				teamChildViewHolder.minusButton.setOnClickListener(this);
				teamChildViewHolder.minusButton.setTag(teamChildViewHolder.deleteButton);
				teamChildViewHolder.deleteButton.setOnClickListener(this);
				convertView.setTag(teamChildViewHolder);
			}else{
				teamChildViewHolder = (TeamChildViewHolder) convertView.getTag();
			}
			// A null tournaments list counts as zero, matching getChildType and getChildrenCount.
			int tournamentListSize = 0;
			if(mSportsFollowedList.get(groupPosition).tournaments != null){
				tournamentListSize = mSportsFollowedList.get(groupPosition).tournaments.size();
			}
			// 1 -> 1 when there is title
			// -1 -> there is one title view between tournament and team list
			int childPos = childPosition - 1 - tournamentListSize - 1;
			// With 2 tournaments, child position 5 gives 5 - 1 - 2 - 1 = 1, the second team.
			TeamFollowed teamFollowed = mSportsFollowedList.get(groupPosition).teams.get(childPos);
			teamChildViewHolder.nameTxtView.setText(teamFollowed.name.toUpperCase(Locale.US));
			teamChildViewHolder.iconImage.setImageUrl(teamFollowed.flagURL, mImageLoader);
			// Same tag scheme as the tournament delete button, keyed by this button's id.
			teamChildViewHolder.deleteButton.setTag(groupPosition);
			teamChildViewHolder.deleteButton.setTag(R.id.delete_team_btn, childPos);
			Boolean isDeleteButtonActive = false;
			if (mTeamsDelBtnTracker.contains(teamFollowed.id)) {
				isDeleteButtonActive = true;
			}
			teamChildViewHolder.deleteButton.setVisibility((mIsEditBtnActive && isDeleteButtonActive) ? View.VISIBLE
					: View.GONE);
			teamChildViewHolder.minusButton
					.setVisibility((mIsEditBtnActive && !isDeleteButtonActive) ? View.VISIBLE
							: View.INVISIBLE);
			// Only the last team draws the bottom separator that closes the group.
			if(childPos == (mSportsFollowedList.get(groupPosition).teams.size() - 1)){
				teamChildViewHolder.bottomSeparator.setVisibility(View.VISIBLE);
			}else{
				teamChildViewHolder.bottomSeparator.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		SportFollowed sportFollowed =  mSportsFollowedList.get(groupPosition);
		
		int totalTournaments = 0;
		if(sportFollowed.tournaments != null){
			 totalTournaments = sportFollowed.tournaments.size();
		}
		
		int totalTeams = 0;
		if(sportFollowed.teams != null){
			totalTeams = sportFollowed.teams.size();
		}
		// Both header rows are always counted, so a sport with no tournaments and no teams still
		// has 2 children; 2 tournaments and 3 teams give 2 + 1 + 1 + 3 = 7.
		return totalTournaments + 1 + 1 + totalTeams;
	}

	@Override
	public Object getGroup(int groupPosition) {

		return null;
	}

	@Override
	public int getGroupCount() {
		// A null list reads as no groups, so no views are requested before data is set.
		return mSportsFollowedList == null ? 0 : mSportsFollowedList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		GroupViewHolder groupViewHolder = null;
		if(convertView == null){
			convertView = mLayoutInflater.inflate(R.layout.mysports_sport_header, parent,
					false);
			groupViewHolder = new GroupViewHolder();
			groupViewHolder.nameTxtView = (TextView) convertView.findViewById(R.id.sport_name);
			groupViewHolder.iconImage = (NetworkImageView) convertView.findViewById(R.id.sport_icon);
			convertView.setTag(groupViewHolder);
		}else{
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		SportFollowed sportFollowed = mSportsFollowedList.get(groupPosition);
		// Locale.US keeps the upper-casing the same whatever the device locale.
		groupViewHolder.nameTxtView.setText(sportFollowed.name.toUpperCase(Locale.US));
		groupViewHolder.iconImage.setImageUrl(sportFollowed.imageURL, mImageLoader);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Child rows take no selection; they act only through their buttons, handled in onClick.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	@Override
	public void onClick(View view) {
		// Each case finds the sport by reading back the group position stored as a tag during
		// getChildView.
		switch (view.getId()) {
		case R.id.add_btn:{
			int groupPos = (Integer) view.getTag();
			SportFollowed sportFollowed = mSportsFollowedList.get(groupPos);
			// The sub item type is 1 from the tournaments header and 2 from the teams header.
			int subItemType = (Integer)view.getTag(R.id.add_btn);
			mSportSubItemAddListner.onAddTeamOrTournamentClick(sportFollowed.id,subItemType);
			break;
		}
		case R.id.tournament_minus_button: {
			// The minus button's tag is the delete button of the same row, set once at inflation.
			Button viewBtn = (Button) view.getTag();
			// Swaps the buttons at once without a redraw; the tracker entry below makes later
			// binds show the same state.
			view.setVisibility(View.INVISIBLE);
			viewBtn.setVisibility(View.VISIBLE);
			int groupPos = (Integer) viewBtn.getTag();
			SportFollowed sportFollowed =  mSportsFollowedList.get(groupPos);
			int childPos = (Integer) viewBtn.getTag(R.id.delete_tournament_btn);
			mTournametsDelBtnTracker.add(sportFollowed.tournaments.get(childPos).id);
			break;
		}
		case R.id.delete_tournament_btn: {
			int groupPos = (Integer) view.getTag();
			SportFollowed sportFollowed =  mSportsFollowedList.get(groupPos);
			int childPos = (Integer) view.getTag(R.id.delete_tournament_btn);
			// The adapter only reports the request; it changes neither the list nor the trackers
			// itself.
			mDeleteTournamentListner.onDeleteTournamentClick(sportFollowed,sportFollowed.tournaments.get(childPos));
			break;
		}
		case R.id.team_minus_button: {
			Button viewBtn = (Button) view.getTag();
			view.setVisibility(View.INVISIBLE);
			viewBtn.setVisibility(View.VISIBLE);
			int groupPos = (Integer) viewBtn.getTag();
			SportFollowed sportFollowed =  mSportsFollowedList.get(groupPos);
			int childPos = (Integer) viewBtn.getTag(R.id.delete_team_btn);
			mTeamsDelBtnTracker.add(sportFollowed.teams.get(childPos).id);
			break;
		}
		case R.id.delete_team_btn:{
			int groupPos = (Integer) view.getTag();
			SportFollowed sportFollowed =  mSportsFollowedList.get(groupPos);
			int childPos = (Integer) view.getTag(R.id.delete_team_btn);
			// As with tournaments, the team is found from the tags and passed on without touching
			// the data here.
			mDeleteTeamListner.onDeleteTeamClick(sportFollowed, sportFollowed.teams.get(childPos));
			break;
		}
	  }
	}
}
