/*
 * Backs an expandable menu with one group per SportItem and, under each sport, a home child
 * followed by one child per tournament. Child position 0 is the home entry and position n maps to
 * tournament n - 1, so getChild, getChildView and getChildrenCount must all apply the same shift.
 * Group and child rows are built by MenuUtil, and each child row carries a SportTag describing the
 * sport and either the tournament or the home entry it stands for.
 */
package com.prisario.livsports.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.prisario.livsports.dto.SportItem;
import com.prisario.livsports.utils.Constants;
import com.prisario.livsports.utils.Log;
import com.prisario.livsports.utils.MenuUtil;
import com.prisario.livsports.utils.StringUtils;
import com.prisario.livsportsphone.R;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class MenuExpandableListAdapter extends BaseExpandableListAdapter implements Constants.MenuItem,
		Constants.MenuHeaderItem {

	/**
	 * Child index of the sport's home entry.
	 */
	private static final int DEFAULT_HOME_POS	= 0;
	/**
	 * Number of entries placed before the tournaments in each child list, namely the home entry.
	 */
	private static final int DEFAULT_SIZE		= 1;

	private LayoutInflater mInflater;
	private List<SportItem> mSportItems;
	public MenuExpandableListAdapter(Context context, List<SportItem> sportItems) {
        mInflater = LayoutInflater.from(context);
        mSportItems = sportItems;
    }
    
	@Override
	public SportItem.TournamentItem getChild(int groupPosition, int childPosition) {
		SportItem sportItem = mSportItems.get(groupPosition);
		// The home entry stands for no tournament; the rest are shifted down by one, as in getChildView.
		SportItem.TournamentItem tournament = childPosition == DEFAULT_HOME_POS ? null
				: sportItem.tournaments.get(childPosition - DEFAULT_SIZE);

		return tournament;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is just the child position, not tied to a tournament; hasStableIds reports false
		// to match.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {

        // Starts as the recycled view so that, if no tournament is found at this position,
        // convertView itself is returned.
        View childItemView	= convertView;
        
        SportItem tempItem	= mSportItems.get(groupPosition);
        // A new tag is built on each call and is set only on a view that MenuUtil returns.
        SportTag viewTag	= new SportTag();
        viewTag.mSportId	= tempItem.id;
        viewTag.mSportName	= tempItem.name;
        
        if(childPosition == DEFAULT_HOME_POS) {
			childItemView	= MenuUtil.getMenuChildView(mInflater,
									parent.getContext().getString(R.string.home), parent);
			viewTag.isSportHome = true;
			childItemView.setTag(viewTag);
			
		} else {
			// Child positions are shifted by one because the first child is the sport's home entry
        	if(tempItem != null && !CollectionUtils.isEmpty(tempItem.tournaments)
        			&& tempItem.tournaments.get(childPosition - DEFAULT_SIZE) != null) {
        		SportItem.TournamentItem childTour = tempItem.tournaments.get(childPosition - DEFAULT_SIZE);
        		
        		if(childTour != null) {
		        	childItemView = MenuUtil.getMenuChildView(mInflater, 
		        							childTour.title, parent);
		        	viewTag.mTournamentId   = childTour.id;
		        	viewTag.mTournamentName = childTour.title;
		        	childItemView.setTag(viewTag);
        		}
        	}
        }
	        
        return childItemView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
			Log.i("POS"," groupPosition "+groupPosition);
		SportItem tempItem = mSportItems.get(groupPosition);
		
		// Example: a sport with three tournaments reports 3 + 1 = 4 children (home plus three); a
		// sport with a null or empty tournament list reports 0, so not even its home entry
		// appears.
		return (tempItem != null && !CollectionUtils.isEmpty(tempItem.tournaments))
				? tempItem.tournaments.size() + DEFAULT_SIZE : 0;
	}

	@Override
	public SportItem getGroup(int groupPosition) {
		return mSportItems.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		
		// A null or empty sport list yields zero groups rather than failing.
		return CollectionUtils.isEmpty(mSportItems) ? 0 : mSportItems.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		View parentGroupView	= convertView;

            SportItem groupItem	= mSportItems.get(groupPosition);

            // A null sport or one with an empty name falls back to returning convertView as passed
            // in.
            if (groupItem != null && !TextUtils.isEmpty(groupItem.name)) {

            	parentGroupView = MenuUtil.getMenuSportGroupView(mInflater, groupItem.imageURL, 
            				StringUtils.toUpperCase(groupItem.name), parent, isExpanded);

            }
            return parentGroupView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child, the home entry included, can be selected.
		return true;
	}
	
	/**
	 * Tag on each child row: sport id and name are always filled, plus tournament id and name for
	 * a tournament row, or isSportHome for the home row.
	 */
	public class SportTag {
		 public String mSportId;
		 public String mSportName;
		 public String mTournamentId;
		 public String mTournamentName;
		 public boolean isSportHome;
	}

}
