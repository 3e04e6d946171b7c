/*
 * Shows a full-screen overlay of three share buttons inside a parent RelativeLayout and passes the
 * current share message to the social helper whose button is tapped. The constructor creates the
 * three helpers and registers this object as their listener, so a finished share arrives in
 * SendComplete and closes the overlay. setParent inflates the root view, so it must run before
 * open, close, isOpen or fullscreen. setDisplayButton supplies the toolbar image that open and
 * close switch between selected and normal. The lifecycle methods pass Activity callbacks on to
 * the Facebook and Google+ helpers only.
 */
package com.vf.fifa.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brightcove.player.view.BrightcoveVideoView;
import com.prisario.livsports.LiveSportsApplication;
import com.prisario.livsportsphone.R;
import com.vf.fifa.social.facebookUtil;
import com.vf.fifa.social.googlePlusUtil;
import com.vf.fifa.social.socialResponseComplete;
import com.vf.fifa.social.twitterUtil;

public class ShareView implements OverLayEventListener,socialResponseComplete {

	private View mRootView;
	private Context mContext;
	private LayoutInflater mInflater;
	private RelativeLayout mParent;
	private twitterUtil mTwitter;
	private facebookUtil mFacebook;
	private googlePlusUtil mGooglePlus;
	private ImageView mImageView;
	/**
	 * Starts as an empty string, so a tap before setShareMessage shares empty text.
	 */
	private String mShareMessage=new String();
	private int margin32;
	private BrightcoveVideoView mPlayer;
	private int margin80;
	private int margin140;

	/**
	 * Each helper gets this object as its listener, so any helper's completion reaches
	 * SendComplete.
	 */
	public ShareView(Context context)
	{
		mContext=context;
		mInflater=LayoutInflater.from(mContext);
		mFacebook=new facebookUtil(mContext);
		mFacebook.SetListener(this);
		
		mGooglePlus=new googlePlusUtil(mContext);
		mGooglePlus.SetListener(this);
		
		mTwitter=new twitterUtil(mContext);
		mTwitter.SetListener(this);
	}
	public void setVideoParent(BrightcoveVideoView brightcoveVideoParent) {
		mPlayer=brightcoveVideoParent;
	}
	/**
	 * Needs mRootView, so setParent must have run first; open and fullscreen call it again so the
	 * overlay keeps filling the parent.
	 */
	public void setLayoutParams()
	{
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		mRootView.setLayoutParams(params);
	}


	public void setParent(RelativeLayout parent) {
		mParent=parent;
		margin32=(int)mContext.getResources().getDimension(R.dimen.margin32);
		margin80=(int)mContext.getResources().getDimension(R.dimen.margin80);
		margin140=(int)mContext.getResources().getDimension(R.dimen.margin140);
		// Inflating with a null root drops the layout params of the XML root, which is why
		// setLayoutParams supplies MATCH_PARENT right after.
		mRootView=mInflater.inflate(R.layout.shareview, null);
		setLayoutParams();
		ImageView faceBook = (ImageView)mRootView.findViewById(R.id.facebookButton);
		faceBook.setOnClickListener(mClickListener);
		ImageView twitter = (ImageView)mRootView.findViewById(R.id.twitterButton);
		twitter.setOnClickListener(mClickListener);
		ImageView googleplus = (ImageView)mRootView.findViewById(R.id.googleplusButton);
		googleplus.setOnClickListener(mClickListener);


	}

	public void setShareMessage(String message)
	{
		mShareMessage=message;
	}

	/**
	 * A tap works only once the app config holds a default share image; otherwise it is ignored
	 * and the overlay stays open. Each branch starts the share and closes the overlay at once,
	 * without waiting for SendComplete.
	 */
	private View.OnClickListener mClickListener=new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {

			if(LiveSportsApplication.configResponse!=null && LiveSportsApplication.configResponse.response!=null &&
					LiveSportsApplication.configResponse.response.settings!=null  &&
					LiveSportsApplication.configResponse.response.settings.shareTheMomentDefaultImage!=null)
			{
				switch(v.getId())
				{
				case R.id.facebookButton:
					mFacebook.share(mShareMessage);
					close();
					break;
				case R.id.twitterButton:
					mTwitter.share(mShareMessage);
					close();
					break;
				case R.id.googleplusButton:
					mGooglePlus.share(mShareMessage);
					close();
					break;
				}
			}
		}
	};

	@Override
	public boolean isOpen() {
		// The overlay counts as open exactly while its root view is a child of the parent.
		return mParent.indexOfChild(mRootView)!=-1;
	}

	@Override
	public void close() {
		// The button image is reset before removal; any exception is swallowed, and removing a
		// view that is not a child has no effect, so calling close twice is harmless.
		try{
			mImageView.setImageResource(R.drawable.share_normal);
			mParent.removeView(mRootView);
		}
		catch(Exception e)
		{

		}
	}

	@Override
	public void dataUpdated(int type){		
	}

	@Override
	public void open() {
		setLayoutParams();

		// The overlay must not already be open, because adding a view that already has a parent
		// throws.
		mParent.addView(mRootView);
		mImageView.setImageResource(R.drawable.share_selected);


	}

	@Override
	public void setDisplayButton(ImageView imageView) {
		mImageView=imageView;
	}

	/**
	 * The null checks never fail after construction, since the constructor sets every helper; the
	 * Twitter helper gets no lifecycle calls.
	 */
	public void onCreate(Bundle savedInstanceState) {

		if(mFacebook!=null)
		{
			mFacebook.onCreate(savedInstanceState);
		}
		if(mGooglePlus!=null)
		{
			mGooglePlus.onCreate(savedInstanceState);
		}
	}

	public void onResume() {



		if(mFacebook!=null)
		{
			mFacebook.onResume();
		}

		if(mGooglePlus!=null)
		{
			mGooglePlus.onResume();
		}

	}

	public void onStart() {
		if(mFacebook!=null)
		{
			mFacebook.onStart();
		}

		if(mGooglePlus!=null)
		{
			mGooglePlus.onStart();
		}
	}

	public void onStop() {
		if(mFacebook!=null)
		{
			mFacebook.onStop();
		}

		if(mGooglePlus!=null)
		{
			mGooglePlus.onStop();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(mFacebook!=null)
		{
			mFacebook.onActivityResult(requestCode, resultCode, data);
		}

		if(mGooglePlus!=null)
		{
			mGooglePlus.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Only the Facebook helper saves instance state.
	 */
	public void onSaveInstanceState(Bundle outState) {
		if(mFacebook!=null)
		{
			mFacebook.onSaveInstanceState(outState);
		}
	}
	/**
	 * Closes the overlay whether the share succeeded or not.
	 */
	@Override
	public void SendComplete(boolean value) {

		close();
	}
	@Override
	public void fullscreen() {
		setLayoutParams();
	}
}
