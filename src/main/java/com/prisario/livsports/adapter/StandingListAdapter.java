/*
 * Shows a flat standings table with one row per TeamStanding: the team's flag fetched through
 * Volley, its name, and eight statistic columns. getView inflates standings_item_row only for new
 * rows and keeps its views in a ViewHolder stored as the row's tag. updateListItem copies every
 * field into its column on each bind. Rows are display-only: no listeners are attached and nothing
 * is written back into the items.
 */
package com.prisario.livsports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.prisario.livsports.dto.StandingItems;
import com.prisario.livsports.utils.ImageCacheManager;
import com.prisario.livsportsphone.R;

import java.util.List;

public class StandingListAdapter extends ArrayAdapter<StandingItems.TeamStanding> {

    /**
     * Flag image, team name and the eight stat columns of one row, looked up once when the row is
     * inflated and reused on every later bind.
     */
    private static class ViewHolder {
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
    }

    private LayoutInflater mLayoutInflater = null;
	private ImageLoader mImageLoader = null;
    
    public StandingListAdapter(Context context, List<StandingItems.TeamStanding> matchItems) {
		super(context, 0, matchItems);

        // The inflater and image loader are fetched once here and used by every getView call for
        // the adapter's lifetime.
        mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageLoader = ImageCacheManager.INSTANCE.getImageLoader();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if(convertView == null) {
            viewHolder = new ViewHolder();
            // attachToRoot is false because the ListView adds the returned row itself; parent is
            // passed only for its layout params.
            convertView = mLayoutInflater.inflate(R.layout.standings_item_row, parent, false);

            // The flag and name use the ids country_flag_image and country_name.
            // StandingPinnedHeaderListAdapter binds the same row layout with the same ids.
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

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Runs for new and recycled rows alike. Every view is overwritten, so no value from the
        // team shown before stays visible.
        updateListItem(position, viewHolder);

		return convertView;
	}
	
	private void updateListItem(int position, ViewHolder viewHolder) {

		// There is no null check here, so each position must hold a standing whose team is
		// non-null.
		StandingItems.TeamStanding teamStanding = getItem(position);
		// Given a recycled view, setImageUrl loads the new team's flag through the loader in place
		// of the earlier request.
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
	}
}
