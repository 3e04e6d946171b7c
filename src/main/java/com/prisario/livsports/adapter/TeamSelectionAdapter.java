/*
 * Shows a filterable list of teams, each with a flag, a name and a checkbox that marks the team as
 * a favourite. updateListItem stores the row's position and name view on the checkbox. The single
 * listener, the adapter itself, uses them to map a click back to its TeamItem, set its fav flag
 * and recolour the name. getFilter supplies a TeamFilter that keeps teams whose name contains the
 * search text, ignoring case.
 */
package com.prisario.livsports.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.FilterableArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.prisario.livsports.dto.SportItem;
import com.prisario.livsports.utils.ImageCacheManager;
import com.prisario.livsportsphone.R;

import java.util.ArrayList;
import java.util.List;

public class TeamSelectionAdapter extends FilterableArrayAdapter<SportItem.TeamItem> implements CompoundButton.OnCheckedChangeListener {
    /**
     * Child views of one row, kept as the row's tag so findViewById runs only at inflation.
     */
    private static class ViewHolder {
        NetworkImageView iconNetworkImgView;
        TextView nameTxtView;
        CheckBox selectionCheckBx;
    }

    private LayoutInflater mLayoutInflater = null;
    private ImageLoader mImageLoader = null;

	public TeamSelectionAdapter(Context context, List<SportItem.TeamItem> teams) {
		super(context, 0, teams);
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
            // Registered once per inflated row. Because rows are reused for other positions, the
            // listener finds its team through tags, not a fixed position.
            viewHolder.selectionCheckBx.setOnCheckedChangeListener(this);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        updateListItem(position, viewHolder);

		return convertView;
	}
	
	private void updateListItem(int position, ViewHolder viewHolder) {

		SportItem.TeamItem teamItem = getItem(position);
		if(teamItem != null) {
			viewHolder.iconNetworkImgView.setImageUrl(teamItem.flagURL, mImageLoader);
			viewHolder.nameTxtView.setText(teamItem.name);
            // Tags go on before setChecked because a state change fires onCheckedChanged at once.
            // A row rebound from position 2 to position 5 then reads 5 and writes team 5's own fav
            // back.
            viewHolder.selectionCheckBx.setTag(position);
            // The keyed tag uses a resource id as its key and carries the name view the listener
            // recolours.
            viewHolder.selectionCheckBx.setTag(R.id.check_box, viewHolder.nameTxtView);
            viewHolder.selectionCheckBx.setChecked(teamItem.fav);
        }
	}	
	
	@Override
    public Filter getFilter() {
        // Built lazily on first use and cached in mFilter, so the same filter is returned
        // afterwards.
        if (mFilter == null) {
            mFilter = new TeamFilter();
        }
        return mFilter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Unboxes the position stored by updateListItem and reads the item that getItem gives for
        // it at click time.
        int position = (Integer) buttonView.getTag();
        SportItem.TeamItem teamItem = getItem(position);
        TextView nameTxtView = (TextView) buttonView.getTag(R.id.check_box);

        // Updates the TeamItem object itself, which is where the favourite choice is kept.
        teamItem.fav = isChecked;
        if(isChecked) {
            nameTxtView.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.flat_orange));
        } else {
            nameTxtView.setTextColor(Color.BLACK);
        }
    }

    private class TeamFilter extends ArrayFilter {
        @Override
        protected void filterValues(SportItem.TeamItem value, String lowerSearchTxt, ArrayList<SportItem.TeamItem> newValues) {
            if(value != null) {
                // Uses the default-locale toLowerCase on both sides. Empty search text keeps every
                // non-null team, and "ar" matches "Argentina".
                if((lowerSearchTxt.equals("")) || (value.name.toLowerCase().contains(lowerSearchTxt.toLowerCase()))) {
                    newValues.add(value);
                }
            }
        }
    }
}
