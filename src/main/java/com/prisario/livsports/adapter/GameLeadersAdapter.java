/*
 * Renders a ranked list of game leaders. Each row shows a rank badge, a profile image, a name, an
 * image of the last card and a card count, with images loaded through the shared Volley image
 * loader. getView reuses rows through a view holder and hands binding to updateListItem. The first
 * row is styled apart from the rest, with its own drawable background, a gray badge and black
 * text. Every other row gets a transparent background, an orange badge and white text.
 */
package com.prisario.livsports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.prisario.livsports.dto.GameLeaders;
import com.prisario.livsports.utils.ImageCacheManager;
import com.prisario.livsportsphone.R;

import java.util.List;

public class GameLeadersAdapter extends ArrayAdapter<GameLeaders.LeaderItem> {

    private LayoutInflater mInflater;
    /**
     * Kept so colour resources can be looked up on each bind.
     */
    private Context mContext;
    ImageLoader mImageLoader = null;

    public GameLeadersAdapter(Context context, List<GameLeaders.LeaderItem> gameLeaders) {
        // Passing 0 for both the layout id and the text view id works because getView inflates
        // game_leaders_list_item itself.
        super(context, 0, 0, gameLeaders);
        mContext = context;
        mImageLoader = ImageCacheManager.INSTANCE.getImageLoader();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.game_leaders_list_item, parent, false);

            viewHolder.mRank = (Button) convertView.findViewById(R.id.rank_view);
            viewHolder.mProfileImage = (NetworkImageView) convertView.findViewById(R.id.profileImage);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.name_textview);
            viewHolder.mCardImage = (NetworkImageView) convertView.findViewById(R.id.last_card_image);
            viewHolder.mNumofCards = (TextView) convertView.findViewById(R.id.num_of_cards_text);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The background is set in both branches because a row view that last showed position 0
        // can be reused for a later position. Without the else branch, that later row would keep
        // the first-row background.
        if (position == 0) {
            convertView.setBackgroundResource(R.drawable.gm_leaders_cell_tap);
        } else {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        }
        updateListItem(position, viewHolder);

        return convertView;
    }

    private void updateListItem(int position, ViewHolder viewHolder) {
        // getItem reads from the list given to the constructor. A null entry leaves the reused
        // row's views as they were.
        GameLeaders.LeaderItem leaderItem = getItem(position);

        if (leaderItem != null) {

            // Every field is written on each bind. A null or empty value clears that view, so a
            // recycled row keeps nothing of the leader it showed before.
            viewHolder.mRank.setText(leaderItem.rank);

            viewHolder.mProfileImage.setImageUrl(leaderItem.profileImgURL, mImageLoader);

            viewHolder.mName.setText(leaderItem.name);

            viewHolder.mCardImage.setImageUrl(leaderItem.lastCardImgURL, mImageLoader);

            viewHolder.mNumofCards.setText(leaderItem.totalCards);

            // The badge and text colours are set for every position for the same recycling reason
            // as the row background.
            if (position == 0) {
                viewHolder.mRank.setBackgroundResource(R.drawable.lbl_gray);
                viewHolder.mNumofCards.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.mName.setTextColor(mContext.getResources().getColor(R.color.black));
            } else {
                viewHolder.mRank.setBackgroundResource(R.drawable.lbl_orange);
                viewHolder.mNumofCards.setTextColor(mContext.getResources().getColor(R.color.white));
                viewHolder.mName.setTextColor(mContext.getResources().getColor(R.color.white));
            }


        }
    }

    private static class ViewHolder {

        Button mRank;
        NetworkImageView mProfileImage;
        TextView mName;
        NetworkImageView mCardImage;
        TextView mNumofCards;
    }

}
