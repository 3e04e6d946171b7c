/*
 * Shows engagement items as rows that each display only a background image, loaded from the item's
 * thumbnail URL through the shared Volley image loader. Rows are inflated once and then reused
 * through a view holder that keeps the image view.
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
import com.prisario.livsports.dto.EngagementItems;
import com.prisario.livsports.utils.ImageCacheManager;
import com.prisario.livsportsphone.R;

import java.util.List;

public class EngagementListAdapter extends ArrayAdapter<EngagementItems.EngagementItem> {

    LayoutInflater mLayoutInflater = null;
    ImageLoader mImageLoader = null;


    public EngagementListAdapter(Context context, List<EngagementItems.EngagementItem> engagements) {
        // Resource id 0 is passed because getView inflates engagement_item_row itself.
        super(context, 0, engagements);
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageLoader = ImageCacheManager.INSTANCE.getImageLoader();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.engagement_item_row, parent, false);

            viewHolder.backgroundImgView = (NetworkImageView) convertView.findViewById(R.id.engagement_background);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        EngagementItems.EngagementItem engagementItem = getItem(position);
        // For a null item, the recycled row is returned unchanged and still shows whatever image
        // it last had.
        if (engagementItem != null) {
            // The default image is set before the URL, so the overlay shows while the image loads
            // or when the URL is null.
            viewHolder.backgroundImgView.setDefaultImageResId(R.drawable.img_overlay);
            viewHolder.backgroundImgView.setImageUrl(engagementItem.thumbnailURL, mImageLoader);
        }

        return convertView;
    }

    private static class ViewHolder {

        TextView titleTxtView;
        TextView descriptionTxtView;
        NetworkImageView backgroundImgView;
    }
}
