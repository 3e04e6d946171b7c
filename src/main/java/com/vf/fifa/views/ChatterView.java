/*
 * Shows a chatter list panel over a parent layout when chatter is enabled in the app
 * configuration, and fills it from the application-wide chatter response. setParent must run
 * first, since it inflates the panel, reads the margin dimensions and binds the adapter.
 * setDisplayButton must supply the toggle image before open or close is called. The panel counts
 * as open while it is a child of the parent.
 */
package com.vf.fifa.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisario.livsports.LiveSportsApplication;
import com.prisario.livsportsphone.R;
import com.vf.fifa.adapter.ChatterAdapter;
import com.vf.fifa.network.DownloadScheduler;

public class ChatterView implements OverLayEventListener {

	private Context mContext;

	private RelativeLayout mParent;

	private ImageView mImageView;

	private ListView mListview;

	private ChatterAdapter mAdapter;

	private LayoutInflater mInflater;

	private View mRootView;
	private TextView mErrorMsg;

	private int margin210;

	private int margin32;

	private int margin64;

	private int margin80;

	public ChatterView(Context ctx) {
		mContext = ctx;
		mInflater = LayoutInflater.from(mContext);

	}

	/**
	 * The panel is margin210 wide and full height, right-aligned below a margin32 top gap, and on
	 * tablets it also leaves a margin80 gap at the bottom. It is reapplied on open and fullscreen
	 * so that size changes take effect.
	 */
	private void setLayoutParams() {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(margin210,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		if (mContext.getResources().getBoolean(R.bool.isTablet)) {
			param.bottomMargin = margin80;
		}

		param.topMargin = margin32;
		param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mRootView.setLayoutParams(param);
	}

	public void setParent(RelativeLayout view) {
		mParent = view;

		mRootView = mInflater.inflate(R.layout.chatter, null);

		margin32 = (int) mContext.getResources().getDimension(R.dimen.margin32);
		margin210 = (int) mContext.getResources().getDimension(
				R.dimen.margin210);
		margin64 = (int) mContext.getResources().getDimension(R.dimen.margin64);
		margin80 = (int) mContext.getResources().getDimension(R.dimen.margin80);
		setLayoutParams();

		mErrorMsg = (TextView) mRootView.findViewById(R.id.errormsg);
		mListview = (ListView) mRootView.findViewById(R.id.listView1);

		mAdapter = new ChatterAdapter(mContext);
		mAdapter.SetErrorMsg(mErrorMsg);
		mListview.setAdapter(mAdapter);

	}

	@Override
	public boolean isOpen() {
		return mParent.indexOfChild(mRootView) != -1;
	}

	// Overlay event listeners

	@Override
	public void close() {
		// If setting the button image throws, the removal is skipped; any exception is ignored.
		try {
			mImageView.setImageResource(R.drawable.chat_normal);
			mParent.removeView(mRootView);
		} catch (Exception ex) {

		}
	}

	@Override
	public void dataUpdated(int type) {

		// Only chatter downloads update the list, and exceptions caused by a missing response are
		// ignored.
		if (type == DownloadScheduler.CHATTER) {
			try {
				mAdapter.setData(LiveSportsApplication.chatterResponse.response.chatter);
			} catch (Exception ex) {

			}
		}

	}

	@Override
	public void open() {
		// Nothing is shown unless every level of the config response is present and chatter is
		// enabled; chatter data already held is loaded at once when it is present.
		if (LiveSportsApplication.configResponse != null
				&& LiveSportsApplication.configResponse.response != null
				&& LiveSportsApplication.configResponse.response.settings != null
				&& LiveSportsApplication.configResponse.response.settings.isChatterEnabled) {
			mImageView.setImageResource(R.drawable.chat_selected);
			setLayoutParams();
			mParent.addView(mRootView);

			if (LiveSportsApplication.chatterResponse != null
					&& LiveSportsApplication.chatterResponse.response != null) {
				mAdapter.setData(LiveSportsApplication.chatterResponse.response.chatter);
			}
		}
	}

	@Override
	public void setDisplayButton(ImageView imageview) {
		mImageView = imageview;
	}

	@Override
	public void fullscreen() {
		setLayoutParams();

	}

}
