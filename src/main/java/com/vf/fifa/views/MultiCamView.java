/*
 * Presents a right-side list of camera angles over a parent layout and reports the video id the
 * user picks. Cameras are registered with assignMulticamId into both a displayed list and an
 * unchanged master list, and setDefaultVideoID names the default stream. Picking an entry rebuilds
 * the displayed list from the master, shows the entry's message, notifies the onMultiCamSelected
 * listener and closes the panel. setParent must run before open, close or isOpen, and
 * setDisplayButton before the button image can change.
 */
package com.vf.fifa.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.prisario.livsportsphone.R;

import java.util.ArrayList;
import java.util.List;

public class MultiCamView implements OverLayEventListener {

	private Context mContext;
	private int margin32;

	private int margin160;

	private int margin80;

	private RelativeLayout mParent;

	private View mRootView;

	private LayoutInflater mInflater;

	private ImageView mImageView;
	@SuppressWarnings("unused")
	private ImageView mMulticam1;
	@SuppressWarnings("unused")
	private ImageView mMulticam2;
	@SuppressWarnings("unused")
	private ImageView mMulticam3;
	@SuppressWarnings("unused")
	private ImageView mMulticam4;

	private ListView mListView;

	private multicamAdapter mListViewAdapter;

	/**
	 * Entries the adapter currently shows; the list is replaced on every pick.
	 */
	private List<multicamData> mMulticamData = new ArrayList<MultiCamView.multicamData>();

	private onMultiCamSelected mListener;

	private String mDefaultVideoId;

	/**
	 * Registered cameras in order; picks never change this list, and it is used to rebuild the
	 * shown list.
	 */
	private List<multicamData> mMasterMulticamData = new ArrayList<MultiCamView.multicamData>();

	/**
	 * Message for the default entry that is inserted when another camera is picked.
	 */
	private String mDefaultMessage = "Now switching to default camera";

	public MultiCamView(Context ctx) {
		mContext = ctx;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setListener(onMultiCamSelected lis) {
		mListener = lis;
	}

	/**
	 * The panel is margin160 wide and full height, right-aligned under a margin32 top gap, with a
	 * margin80 bottom gap on tablets.
	 */
	private void setLayoutParams() {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(margin160,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		if (mContext.getResources().getBoolean(R.bool.isTablet)) {
			param.bottomMargin = margin80;
		}

		param.topMargin = margin32;
		mRootView.setLayoutParams(param);
	}

	public void setParent(RelativeLayout view) {
		mParent = view;
		mRootView = mInflater.inflate(R.layout.multicam, null);
		mListView = (ListView) mRootView.findViewById(R.id.multicamlist);
		mListViewAdapter = new multicamAdapter();
		mListView.setAdapter(mListViewAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// Any failure, such as a position out of range, is logged and the pick is dropped.
				try {
					List<multicamData> tempList = new ArrayList<MultiCamView.multicamData>();
					multicamData data = mMulticamData.get(pos);
					// If default item clicked
					if (data.videoID.equalsIgnoreCase(mDefaultVideoId)) {
						for (multicamData ldata : mMasterMulticamData) {

							tempList.add(new multicamData(ldata.resID,
									ldata.videoID, ldata.displayMessage));

						}

					} else {
						tempList.add(new multicamData(R.drawable.multicam1,
								mDefaultVideoId, mDefaultMessage));
						for (multicamData ldata : mMasterMulticamData) {
							if (!data.videoID.equalsIgnoreCase(ldata.videoID)) {
								tempList.add(new multicamData(ldata.resID,
										ldata.videoID, ldata.displayMessage));
							}

						}
					}

					// The adapter reads this field on each call, so replacing the list and
					// notifying the adapter refreshes the rows.
					mMulticamData = tempList;

					mListViewAdapter.notifyDataSetChanged();
					Toast.makeText(mContext, data.displayMessage,
							Toast.LENGTH_SHORT).show();
					if (mListener != null) {
						mListener.onMultiCamSelected(data.videoID);
					}
					close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}

		});
		margin32 = (int) mContext.getResources().getDimension(R.dimen.margin32);
		margin160 = (int) mContext.getResources().getDimension(
				R.dimen.margin160);
		margin80 = (int) mContext.getResources().getDimension(R.dimen.margin80);
		setLayoutParams();
	}

	public void setDefaultVideoID(String id) {
		mDefaultVideoId = id;
	}

	/**
	 * Each entry is copied into both lists, so rebuilding the shown list leaves the master intact.
	 */
	public void assignMulticamId(int resID, String videoID, String displayMsg) {
		mMulticamData.add(new multicamData(resID, videoID, displayMsg));
		mMasterMulticamData.add(new multicamData(resID, videoID, displayMsg));

	}

	@Override
	public boolean isOpen() {
		return mParent.indexOfChild(mRootView) != -1;
	}

	@Override
	public void close() {
		try {
			mImageView.setImageResource(R.drawable.multicam_normal);
			mParent.removeView(mRootView);
		} catch (Exception ex) {

		}
	}

	@Override
	public void dataUpdated(int type) {
	}

	@Override
	public void open() {
		setLayoutParams();
		// The layout is reapplied before the panel is added, and the adapter is refreshed so the
		// latest list shows.
		mParent.addView(mRootView);
		mImageView.setImageResource(R.drawable.multicam_selected);
		mListViewAdapter.notifyDataSetChanged();

	}

	@Override
	public void setDisplayButton(ImageView display) {
		mImageView = display;

	}

	public interface onMultiCamSelected {
		public void onMultiCamSelected(String id);
	}

	@Override
	public void fullscreen() {
		setLayoutParams();

	}

	private class multicamAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mMulticamData.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mMulticamData.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call, ignoring the recycled view, and only the image
			// is bound.
			View vi = inflater.inflate(R.layout.multicamitem, null);
			ImageView image = (ImageView) vi.findViewById(R.id.multicam);
			image.setImageResource(mMulticamData.get(arg0).resID);
			return vi;
		}
	}

	private class multicamData {
		public int resID;
		public String videoID;
		public String displayMessage;

		public multicamData(int resID, String videoID, String displayMessage) {
			this.resID = resID;
			this.videoID = videoID;
			this.displayMessage = displayMessage;
		}

	}
}
