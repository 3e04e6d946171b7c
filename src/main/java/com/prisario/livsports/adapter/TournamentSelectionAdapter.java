/*
 * Shows a checkable list of tournaments, each with a flag, a title and a checkbox marking it as a
 * favourite. getView reuses rows through a ViewHolder tag, and updateListItem binds each
 * TournamentItem. onCheckedChanged is shared by every row's checkbox: it writes the new state into
 * the item's fav flag and colours the title orange or black.
 */
package com.prisario.livsports.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.prisario.livsports.dto.SportItem;
import com.prisario.livsports.utils.ImageCacheManager;
import com.prisario.livsportsphone.R;

import java.util.List;

public class TournamentSelectionAdapter extends ArrayAdapter<SportItem.TournamentItem> implements CompoundButton.OnCheckedChangeListener {
    /**
     * Child views of one row, stored as the row's tag so lookups run only when the row is
     * inflated.
     */
    private static class ViewHolder {
        NetworkImageView iconNetworkImgView;
        TextView titleTxtView;
        CheckBox selectionCheckBx;
    }

    private LayoutInflater mLayoutInflater = null;
    private ImageLoader mImageLoader = null;

    public TournamentSelectionAdapter(Context context, List<SportItem.TournamentItem> tournaments) {
        super(context, 0, tournaments);
        mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageLoader = ImageCacheManager.INSTANCE.getImageLoader();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if(convertView == null) {
            viewHolder = new ViewHolder();
            // attachToRoot is false because the ListView attaches the row; parent is passed only
            // for layout params.
            convertView = mLayoutInflater.inflate(R.layout.tournament_selection_row, parent, false);

            viewHolder.iconNetworkImgView = (NetworkImageView) convertView.findViewById(R.id.item_icon);
            viewHolder.titleTxtView = (TextView) convertView.findViewById(R.id.tournament_title);
            viewHolder.selectionCheckBx = (CheckBox) convertView.findViewById(R.id.check_box);
            // Registered once per inflated row. The row is later reused for other positions, so
            // the listener locates its item through tags.
            viewHolder.selectionCheckBx.setOnCheckedChangeListener(this);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        updateListItem(position, viewHolder);

        return convertView;
    }

    private void updateListItem(int position, ViewHolder viewHolder) {

        SportItem.TournamentItem tournamentItem = getItem(position);
        if(tournamentItem != null) {
            viewHolder.iconNetworkImgView.setImageUrl(tournamentItem.flagURL, mImageLoader);
            viewHolder.titleTxtView.setText(tournamentItem.title);
            // Set before setChecked because a state change calls onCheckedChanged immediately. A
            // row moved from position 1 to position 4 then reads 4 and stores tournament 4's own
            // fav back.
            viewHolder.selectionCheckBx.setTag(position);
            // The keyed tag holds the title view; the listener reads it into a variable called
            // nameTxtView.
            viewHolder.selectionCheckBx.setTag(R.id.check_box, viewHolder.titleTxtView);
            viewHolder.selectionCheckBx.setChecked(tournamentItem.fav);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Unboxes the Integer position stored during binding.
        int position = (Integer) buttonView.getTag();
        SportItem.TournamentItem tournamentItem = getItem(position);
        TextView nameTxtView = (TextView) buttonView.getTag(R.id.check_box);

        // The choice is kept on the TournamentItem in the adapter's list, where callers read it.
        tournamentItem.fav = isChecked;
        if(isChecked) {
            nameTxtView.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.flat_orange));
        } else {
            nameTxtView.setTextColor(Color.BLACK);
        }
    }
}
