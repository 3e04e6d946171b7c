/*
 * Builds the grouped standings from a flat list of TeamStanding. doTeamGrouping rebuilds
 * mGroupStandingItems from mStandingItems. The SectionedBaseAdapter callbacks then map a section
 * index to a group name by its place in the map's key order. Headers show the group name, and item
 * rows reuse standings_item_row with a separator under each group's last team. initialize must run
 * before any view is built; setStandingItems replaces only the data. Both regroup before notifying
 * the list, so the counts it reads already match the new data.
 */
package com.prisario.livsports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.prisario.livsports.customviews.SectionedBaseAdapter;
import com.prisario.livsports.dto.StandingItems;
import com.prisario.livsports.utils.ImageCacheManager;
import com.prisario.livsportsphone.R;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.collections4.map.MultiValueMap;

/**
 * Sectioned adapter for team standings. Teams are grouped by their group name;
 * each group is a section with its own pinned header, and counts, items and
 * views are looked up by section and position within that section.
 */
public class StandingPinnedHeaderListAdapter extends SectionedBaseAdapter {
    /**
     * Cached views of one team row, including the separator that updateChildItem shows or hides
     * per position.
     */
    private static class ChildViewHolder {
        TextView dTxtView;
        TextView gaTxtView;
        TextView gdTxtView;
        TextView gfTxtView;
        TextView lTxtView;
        TextView pldTxtView;
        TextView ptsTxtView;
        TextView teamNameTxtView;
        TextView wTxtView;
        NetworkImageView teamIconImage;
        View groupSeperator;
    }

    /**
     * Cached name view of a section header row.
     */
    private static class HeaderViewHolder {
        TextView groupTxtView;
    }

    private LayoutInflater mLayoutInflater = null;
    private ImageLoader mImageLoader = null;
    /**
     * Used only as the input to doTeamGrouping; all counts and bindings read from the grouped map.
     */
    private List<StandingItems.TeamStanding> mStandingItems = null;
    /**
     * Backed by a LinkedHashMap, so sections follow the order in which the group names first come
     * in the input list. Within a group, teams keep their order from the input list.
     */
    private MultiValueMap<String, StandingItems.TeamStanding> mGroupStandingItems = MultiValueMap.multiValueMap(
            new LinkedHashMap<String, Collection<StandingItems.TeamStanding>>());


    public StandingPinnedHeaderListAdapter(Context context, List<StandingItems.TeamStanding> pStandingItems) {
        // All setup lives in initialize, which can run again later with a new context and list.
        initialize(context, pStandingItems);
    }

    @Override
    public Object getItem(int section, int position) {
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        if(convertView == null) {
            viewHolder = new ChildViewHolder();
            // attachToRoot is false because the list attaches the returned row; parent only
            // supplies layout params.
            convertView = mLayoutInflater.inflate(R.layout.standings_item_row, parent, false);

            viewHolder.teamIconImage = (NetworkImageView) convertView.findViewById(R.id.country_flag_image);
            viewHolder.dTxtView = (TextView) convertView.findViewById(R.id.d_num);
            viewHolder.gaTxtView = (TextView) convertView.findViewById(R.id.ga_num);
            viewHolder.gdTxtView = (TextView) convertView.findViewById(R.id.gd_num);
            viewHolder.gfTxtView = (TextView) convertView.findViewById(R.id.gf_num);
            viewHolder.lTxtView = (TextView) convertView.findViewById(R.id.l_num);
            viewHolder.pldTxtView = (TextView) convertView.findViewById(R.id.pld_num);
            viewHolder.ptsTxtView = (TextView) convertView.findViewById(R.id.pts_num);
            viewHolder.teamNameTxtView = (TextView) convertView.findViewById(R.id.country_name);
            viewHolder.wTxtView = (TextView) convertView.findViewById(R.id.w_num);
            // The end_indicator view acts as the group separator toggled in updateChildItem.
            viewHolder.groupSeperator = (View) convertView.findViewById(R.id.end_indicator);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }

        updateChildItem(section, position, viewHolder);

        return convertView;
    }

    private void updateChildItem(int section, int position, ChildViewHolder viewHolder) {
        // The section is resolved by turning the key set into an array on every bind. With groups
        // first seen in the order A, B, C, section 1 is B. The cost grows with the number of
        // groups.
        Object[] groupNameArr = mGroupStandingItems.keySet().toArray();
        String groupName = (String)groupNameArr[section];
        Collection<StandingItems.TeamStanding> standingItems = mGroupStandingItems.getCollection(groupName);
        Object[] standingItemArr = standingItems.toArray();
        // position counts within the group, not the whole list. For input [t1 in A, t2 in B, t3 in
        // A], section 0 position 1 is t3.
        StandingItems.TeamStanding teamStanding = (StandingItems.TeamStanding)standingItemArr[position];
        viewHolder.teamIconImage.setImageUrl(teamStanding.team.flagURL, mImageLoader);
        viewHolder.teamNameTxtView.setText(teamStanding.team.name);
        viewHolder.dTxtView.setText(teamStanding.drawn);
        viewHolder.gaTxtView.setText(teamStanding.ga);
        viewHolder.gdTxtView.setText(teamStanding.gd);
        viewHolder.gfTxtView.setText(teamStanding.gf);
        viewHolder.lTxtView.setText(teamStanding.lost);
        viewHolder.pldTxtView.setText(teamStanding.pld);
        viewHolder.ptsTxtView.setText(teamStanding.pts);
        viewHolder.wTxtView.setText(teamStanding.won);

        // Separator is only shown below the last team of a group
        if(position == standingItemArr.length - 1) {
            // Continuing the example, group A holds two teams, so t3 at position 1 gets the
            // separator and t1 at position 0 does not.
            viewHolder.groupSeperator.setVisibility(View.VISIBLE);
        } else {
            // Hidden explicitly because a recycled row may still show the separator from a group
            // end it displayed before.
            viewHolder.groupSeperator.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCountForSection(int section) {
        // Same key-order lookup as updateChildItem. For A:[t1, t3] and B:[t2], section 0 returns 2
        // and section 1 returns 1.
        Object[] groupNameArr = mGroupStandingItems.keySet().toArray();
        String groupName = (String)groupNameArr[section];
        Collection<StandingItems.TeamStanding> standingItems = mGroupStandingItems.getCollection(groupName);

        return standingItems.size();
    }

    @Override
    public int getSectionCount() {
        // Counts distinct group names; this is 0 when the list is null or empty.
        return mGroupStandingItems.keySet().size();
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        Object[] groupNameArr = mGroupStandingItems.keySet().toArray();
        String groupName = (String)groupNameArr[section];

        HeaderViewHolder viewHolder;
        if(convertView == null) {
            viewHolder = new HeaderViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.standings_header, parent, false);

            viewHolder.groupTxtView = (TextView) convertView.findViewById(R.id.group_name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HeaderViewHolder) convertView.getTag();
        }

        // Set on every call, because a recycled header may still show another group's name.
        viewHolder.groupTxtView.setText(groupName);

        return convertView;
    }

    /**
     * Keeps the current inflater and loader, so initialize must already have run.
     */
    public void setStandingItems(List<StandingItems.TeamStanding> pStandingItems) {
        mStandingItems = pStandingItems;
        doTeamGrouping();

        notifyDataSetChanged();
    }

    /**
     * Replaces the inflater and image loader as well as the data, unlike setStandingItems.
     */
    public void initialize(Context context, List<StandingItems.TeamStanding> pStandingItems) {
        mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageLoader = ImageCacheManager.INSTANCE.getImageLoader();

        mStandingItems = pStandingItems;
        doTeamGrouping();

        notifyDataSetChanged();
    }

    private void doTeamGrouping() {
        // Clearing first keeps new teams from being merged into old groups; without it each call
        // would append the same teams again.
        mGroupStandingItems.clear();
        if(mStandingItems != null) {
            for(StandingItems.TeamStanding teamStanding : mStandingItems) {
                // Each put appends to the collection for that name. Teams sharing a groupName land
                // in one section, and a new name adds a section at the end.
                mGroupStandingItems.put(teamStanding.groupName, teamStanding);
            }
        }
    }
}
