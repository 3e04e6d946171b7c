/*
 * Shows a checkable list of sports. Each row is one SportItem with an icon loaded through Volley,
 * its name and a checkbox. getView inflates a row or reuses one, then binds it through
 * updateListItem. The adapter itself is the checkbox listener for every row: onCheckedChanged
 * writes the new state into the item's fav flag and recolours the name. A recycled checkbox is
 * tied to its current item only through two tags, which are renewed on each bind.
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

public class SportSelectionListAdapter extends ArrayAdapter<SportItem> implements CompoundButton.OnCheckedChangeListener {
    /**
     * Child views of one row, kept as the row's tag so that findViewById runs only when a row is
     * first inflated.
     */
    private static class ViewHolder {
        NetworkImageView iconNetworkImgView;
        TextView nameTxtView;
        CheckBox selectionCheckBx;
    }

    private LayoutInflater mLayoutInflater = null;
	private ImageLoader mImageLoader = null;
    
    public SportSelectionListAdapter(Context context, List<SportItem> sports) {
		super(context, 0, sports);
        mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageLoader = ImageCacheManager.INSTANCE.getImageLoader();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if(convertView == null) {
            viewHolder = new ViewHolder();
            // Passing parent with attachToRoot false gives the row the list's layout params
            // without attaching it; the ListView attaches the returned view itself.
            convertView = mLayoutInflater.inflate(R.layout.sport_selection_row, parent, false);

            viewHolder.iconNetworkImgView = (NetworkImageView) convertView.findViewById(R.id.item_icon);
            viewHolder.nameTxtView = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.selectionCheckBx = (CheckBox) convertView.findViewById(R.id.check_box);
            // Registered once per inflated row. The row is later reused for other positions, so
            // the listener finds its item through the checkbox tags rather than a fixed position.
            viewHolder.selectionCheckBx.setOnCheckedChangeListener(this);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        updateListItem(position, viewHolder);

		return convertView;
	}
	
	private void updateListItem(int position, ViewHolder viewHolder) {

		SportItem sportItem = getItem(position);
		if(sportItem != null) {
			viewHolder.iconNetworkImgView.setImageUrl(sportItem.imageURL, mImageLoader);
			viewHolder.nameTxtView.setText(sportItem.name);
            // Tags must be set before setChecked: if the state flips, onCheckedChanged runs at
            // once and reads them. For a row reused from position 3 to position 7, it then reads 7
            // and writes item 7's own fav back rather than altering item 3.
            viewHolder.selectionCheckBx.setTag(position);
            // The keyed tag needs a resource id as its key. It stores the name view so the
            // listener can recolour it without a holder.
            viewHolder.selectionCheckBx.setTag(R.id.check_box, viewHolder.nameTxtView);
            viewHolder.selectionCheckBx.setChecked(sportItem.fav);
        }
	}

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Unboxes the position stored by updateListItem, so the tag must always hold an Integer.
        int position = (Integer) buttonView.getTag();
        SportItem sportItem = getItem(position);
        TextView nameTxtView = (TextView) buttonView.getTag(R.id.check_box);

        // Changes the SportItem held in the list given to the constructor, so the selection is
        // read back from those items.
        sportItem.fav = isChecked;
        if(isChecked) {
            nameTxtView.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.flat_orange));
        } else {
            nameTxtView.setTextColor(Color.BLACK);
        }
    }
}
