/*
 * Binds a list of chat entries to rows that show the author name, a relative time, the comment
 * text, a network icon and a profile photo loaded through the shared image cache. The owner
 * supplies an error TextView through SetErrorMsg and the entries through setData. Every count
 * request then shows that TextView only while the list is empty. Each entry's relative time is
 * worked out once and stored back on the entry itself.
 */
package com.vf.fifa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.prisario.livsports.utils.ImageCacheManager;
import com.prisario.livsportsphone.R;
import com.vf.fifa.data.ChatterDetails;
import com.vf.fifa.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatterAdapter extends BaseAdapter {
	private Context mContext;
	private List<ChatterDetails> mDataList = new ArrayList<ChatterDetails>();
	private LayoutInflater mInflater;
	private TextView mErrorMsg;

	public ChatterAdapter(Context c) {
		mContext = c;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Must be called before the adapter is attached, because getCount uses this view without a
	 * null check.
	 */
	public void SetErrorMsg(TextView tv) {
		mErrorMsg = tv;
	}

	/**
	 * A null list is ignored and the previous entries stay; a non-null list is kept by reference,
	 * not copied.
	 */
	public void setData(List<ChatterDetails> datalist) {
		if (datalist != null) {
			mDataList = datalist;
			notifyDataSetChanged();
		}

	}

	@Override
	public int getCount() {
		if (mDataList.size() == 0) {
			mErrorMsg.setVisibility(View.VISIBLE);
		} else {
			mErrorMsg.setVisibility(View.GONE);
		}
		return mDataList.size();
	}

	@Override
	public ChatterDetails getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row; convertView is never reused.
		View v = mInflater.inflate(R.layout.chatitem, null);
		TextView tv = (TextView) v.findViewById(R.id.chatteritem_name);
		tv.setText(mDataList.get(position).displayName);
		tv.setTypeface(CommonUtils.AlegreyaSans_Bold);

		// The gap is cached on the entry, so once it is set the shown text no longer changes as
		// time passes. Example: 150 minutes gives "2 hours ago"; 1800 minutes is 30 hours and 1
		// day, so the default "a day ago" stays; 3000 minutes is 50 hours, which gives "2 days
		// ago".
		if (mDataList.get(position).gap == null) {

			Date newDate = CommonUtils
					.getDateWithoutMilli(mDataList.get(position).timestamp);
			long timeMillis = System.currentTimeMillis() - newDate.getTime();
			int mins = (int) (timeMillis / 1000) / 60;

			String gap = "a day ago";
			if (mins >= 0 && mins < 60) {
				gap = mins + " mins ago";

			} else {
				int hours = mins / 60;
				if (hours >= 1 && hours < 24) {
					gap = hours + " hours ago";
				} else {
					int days = hours / 24;
					if (days > 1) {
						gap = days + " days ago";
					}
				}
			}
			mDataList.get(position).gap = gap;
		}

		tv = (TextView) v.findViewById(R.id.chatteritem_time);
		tv.setText(mDataList.get(position).gap);
		tv.setTypeface(CommonUtils.AlegreyaSans_Regular);

		tv = (TextView) v.findViewById(R.id.chatteritem_message);
		String comment = mDataList.get(position).comment;
		// Only the literal text "null", in any case, is blanked; a real null comment is passed to
		// setText as it is.
		if (mDataList.get(position).comment != null
				&& mDataList.get(position).comment.equalsIgnoreCase("null")) {
			comment = "";
		}
		tv.setText(comment);
		tv.setTypeface(CommonUtils.AlegreyaSans_Regular);

		ImageView iv;
		NetworkImageView nv;

		try {
			iv = (ImageView) v.findViewById(R.id.chatteritem_socialicon);
			// A type other than twitter or facebook leaves the layout's icon untouched, and any
			// exception here is swallowed.
			if (mDataList.get(position).socialMediaType != null
					&& mDataList.get(position).socialMediaType
							.equalsIgnoreCase("twitter")) {
				iv.setImageResource(R.drawable.twitter);
			} else if (mDataList.get(position).socialMediaType != null
					&& mDataList.get(position).socialMediaType
							.equalsIgnoreCase("facebook")) {
				iv.setImageResource(R.drawable.facebook);
			}
		} catch (Exception ex) {

		}

		nv = (NetworkImageView) v.findViewById(R.id.chatteritem_profilephoto);

		// Every entry that is not Twitter, including one with no type, uses the Facebook
		// placeholder as both the default and the error image.
		if (mDataList.get(position).socialMediaType != null
				&& mDataList.get(position).socialMediaType
						.equalsIgnoreCase("twitter")) {
			nv.setDefaultImageResId(R.drawable.twitter_chatter);
			nv.setErrorImageResId(R.drawable.twitter_chatter);
		} else {
			nv.setDefaultImageResId(R.drawable.fb_chatter);
			nv.setErrorImageResId(R.drawable.fb_chatter);
		}
		if (mDataList.get(position).displayPicture != null) {
			nv.setImageUrl(mDataList.get(position).displayPicture,
					ImageCacheManager.INSTANCE
							.getImageLoader());
		}
		return v;
	}
}
