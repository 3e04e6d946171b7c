/*
 * Fills each list row with the first video of a match item: its thumbnail, title and description.
 * getView inflates a row only when there is none to recycle, caches the row's child views in a
 * holder stored as the view's tag, and then always hands the holder to updateListItem to bind
 * data. The video type passed to the constructor decides whether the description gets its own
 * line.
 */
package com.prisario.livsports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.prisario.livsports.dto.MatchItem;
import com.prisario.livsports.utils.ImageCacheManager;
import com.prisario.livsportsphone.R;

import java.util.List;

public class VideoListAdapter extends ArrayAdapter<MatchItem> {
	private LayoutInflater mLayoutInflater = null;
	private ImageLoader mImageLoader = null;
	/**
	 * The default of 3 is always replaced by the constructor argument.
	 */
	private int mVideoType = 3;

	public VideoListAdapter(Context context, List<MatchItem> list, int videoType) {
		// Resource id 0 is passed because getView inflates its own layout, so ArrayAdapter's
		// built-in row view is never used.
		super(context, 0, list);
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageCacheManager.INSTANCE.getImageLoader();
		mVideoType = videoType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means there is no row to reuse; the findViewById lookups then run
		// once per inflated row rather than on every bind.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.video_item_row,
					parent, false);
			viewHolder.thumbnailImgView = (NetworkImageView) convertView
					.findViewById(R.id.video_thumbnail);

			viewHolder.titleTxtView = (TextView) convertView
					.findViewById(R.id.video_title);
			viewHolder.subTitleTxtView = (TextView) convertView
					.findViewById(R.id.video_subtitle);

			viewHolder.playVideoIcon = (ImageView) convertView
					.findViewById(R.id.play_icn);

			// The placeholder stays visible while the thumbnail loads and whenever the URL is
			// null.
			viewHolder.thumbnailImgView.setDefaultImageResId(R.drawable.plchldr);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Binding runs for new and recycled rows alike, so every shown field must be set or
		// cleared here to avoid stale content.
		updateListItem(position, viewHolder);
		return convertView;
	}

	private void updateListItem(int position, ViewHolder viewHolder) {
		MatchItem matchItem = getItem(position);
		// Only the first video is shown; a null item or an empty or null video list takes the
		// clearing branch.
		if (matchItem != null && matchItem.videos != null
				&& matchItem.videos.size() > 0) {
			viewHolder.thumbnailImgView.setImageUrl(
					matchItem.videos.get(0).thumbnailURL, mImageLoader);
			// Video type 3 shows title and description together on one line
			if (mVideoType == 3) {
				// For example, title "Goal" and desc "Late winner" become "Goal | Late winner".
				StringBuilder title = new StringBuilder(
						matchItem.videos.get(0).title);
				title.append(" | ");
				title.append(matchItem.videos.get(0).desc);
				viewHolder.titleTxtView.setText(title);
			} else {
				viewHolder.titleTxtView.setText(matchItem.videos.get(0).title);
				viewHolder.subTitleTxtView.setText(matchItem.videos.get(0).desc);
			}
		} else {
			// A match with no video clears what a recycled row showed.
			viewHolder.thumbnailImgView.setImageUrl(null, mImageLoader);
			viewHolder.titleTxtView.setText(null);
			viewHolder.subTitleTxtView.setText(null);
		}
	}

	/**
	 * Holds the row's child views so a recycled row skips the view lookups.
	 */
	private static class ViewHolder {
		NetworkImageView thumbnailImgView;
		TextView titleTxtView;
		TextView subTitleTxtView;
		ImageView playVideoIcon;
	}
}
