/*
 * Binds each match result to a score row: team names and flags on either side, the group name, and
 * a score shown as team1-team2. getView inflates a row only when none is recycled and keeps its
 * child views in a ViewHolder stored in the row's tag. For a recycled row it skips the view
 * lookups and only runs updateListItem again.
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
import com.prisario.livsports.dto.ScoresItem.MatchResult;
import com.prisario.livsports.utils.ImageCacheManager;
import com.prisario.livsportsphone.R;

import java.util.List;

public class ScoreListAdapter extends ArrayAdapter<MatchResult> {

    private LayoutInflater mLayoutInflater;
    private ImageLoader imageLoader = null;

    public ScoreListAdapter(Context context, List<MatchResult> matchResults) {
        // The resource id 0 is never used, because getView inflates its own layout and does not
        // rely on ArrayAdapter's default view.
        super(context, 0, matchResults);
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageCacheManager.INSTANCE.getImageLoader();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.score_item_row, parent, false);
            viewHolder.team1NameTxtView = (TextView) convertView.findViewById(R.id.team1_name);
            viewHolder.team1FlagImgView = (NetworkImageView) convertView.findViewById(R.id.team1_image);
            // This placeholder shows while a flag is loading or when the team has no flag URL.
            viewHolder.team1FlagImgView.setDefaultImageResId(R.drawable.plchldr);
            viewHolder.groupTxtView = (TextView) convertView.findViewById(R.id.group_name);
            viewHolder.scoreTxtView = (TextView) convertView.findViewById(R.id.score);
            viewHolder.team2NameTxtView = (TextView) convertView.findViewById(R.id.team2_name);
            viewHolder.team2FlagImgView = (NetworkImageView) convertView.findViewById(R.id.team2_image);
            viewHolder.team2FlagImgView.setDefaultImageResId(R.drawable.plchldr);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        updateListItem(position, viewHolder);
        return convertView;
    }

    private void updateListItem(int position, ViewHolder viewHolder) {
        MatchResult matchResult = getItem(position);
        // For a null entry, the recycled row keeps showing the previous match's values.
        if (null != matchResult) {
            viewHolder.team1NameTxtView.setText(matchResult.team1.name);
            viewHolder.team1FlagImgView.setImageUrl(matchResult.team1.flagURL, imageLoader);
            viewHolder.team2NameTxtView.setText(matchResult.team2.name);
            viewHolder.team2FlagImgView.setImageUrl(matchResult.team2.flagURL, imageLoader);
            viewHolder.groupTxtView.setText(matchResult.groupName);

            // The two scores are joined by string concatenation around a hyphen, so 2 and 1 give
            // "2-1".
            String score = (matchResult.team1.score) + "-" + (matchResult.team2.score);
            viewHolder.scoreTxtView.setText(score);
        }
    }

    private static class ViewHolder {
        TextView team1NameTxtView;
        TextView team2NameTxtView;
        TextView groupTxtView;
        TextView scoreTxtView;
        NetworkImageView team1FlagImgView;
        NetworkImageView team2FlagImgView;
    }

}
