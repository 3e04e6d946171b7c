/*
 * Lists team packages, each with a flag, the team name and a checkbox that only shows whether the
 * package is purchased. updateListItem binds each TeamPackage and never writes back; purchased
 * packages get an orange name. getFilter supplies a TeamPackageFilter built on the parent's
 * ArrayFilter. It keeps packages whose team name contains the search text, ignoring case.
 */
package com.prisario.livsports.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.FilterableArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.prisario.livsports.dto.TeamPackages;
import com.prisario.livsports.utils.ImageCacheManager;
import com.prisario.livsportsphone.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TeamPackageSelectionAdapter extends FilterableArrayAdapter<TeamPackages.TeamPackage> {
    /**
     * Child views of one row, stored as the row's tag so lookups happen only at inflation.
     */
    private static class ViewHolder {
        NetworkImageView iconNetworkImgView;
        TextView nameTxtView;
        CheckBox selectionCheckBx;
    }

    private LayoutInflater mLayoutInflater = null;
    private ImageLoader mImageLoader = null;

    public TeamPackageSelectionAdapter(Context context, List<TeamPackages.TeamPackage> teamPackages) {
        super(context, 0, teamPackages);
        mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageLoader = ImageCacheManager.INSTANCE.getImageLoader();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if(convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.team_selection_row, parent, false);

            viewHolder.iconNetworkImgView = (NetworkImageView) convertView.findViewById(R.id.item_icon);
            viewHolder.nameTxtView = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.selectionCheckBx = (CheckBox) convertView.findViewById(R.id.check_box);

            // The checkbox ignores taps and the row view is disabled, so the purchase state shown
            // cannot be changed from this list.
            viewHolder.selectionCheckBx.setClickable(false);
            convertView.setEnabled(false);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        updateListItem(position, viewHolder);

        return convertView;
    }

    private void updateListItem(int position, ViewHolder viewHolder) {

        TeamPackages.TeamPackage teamPackage = getItem(position);
        // Null entries and entries without a team are not bound.
        if(teamPackage != null && teamPackage.team != null) {
            viewHolder.iconNetworkImgView.setImageUrl(teamPackage.team.flagURL, mImageLoader);
            viewHolder.nameTxtView.setText(teamPackage.team.name);

            // Both colours are set explicitly because the row may be recycled from a package with
            // the other purchase state.
            if(teamPackage.purchased) {
                viewHolder.nameTxtView.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.flat_orange));
            } else {
                viewHolder.nameTxtView.setTextColor(Color.BLACK);
            }

            // No checked-change listener is attached, so this only changes what is displayed.
            viewHolder.selectionCheckBx.setChecked(teamPackage.purchased);
        }

    }

    @Override
    public Filter getFilter() {
        // Created lazily on first request and cached in mFilter; later calls return the same
        // filter.
        if (mFilter == null) {
            mFilter = new TeamPackageFilter();
        }
        return mFilter;
    }


    private class TeamPackageFilter extends ArrayFilter {
        @Override
        protected void filterValues(TeamPackages.TeamPackage value, String lowerSearchTxt, ArrayList<TeamPackages.TeamPackage> newValues) {
            // Entries without a team never pass the filter, whatever the search text.
            if((value != null) && (value.team != null)) {
                // Both sides are lower-cased with Locale.ENGLISH, so the match does not depend on
                // the device locale. Example: a search for "ar" keeps a team named "Argentina";
                // empty search text keeps every entry that has a team.
                if((lowerSearchTxt.equals("")) || (value.team.name.toLowerCase(Locale.ENGLISH).contains(lowerSearchTxt.toLowerCase(Locale.ENGLISH)))) {
                    newValues.add(value);
                }
            }
        }
    }
}
