/*
 * Shows a screen built on BaseActivity with back, next and camera buttons and a face image. The
 * face image is chosen from SimpleExample.player and the SelectPlayer flags. Every size is scaled
 * from a 480x800 design, with 50 px taken off the display height first. The camera button opens
 * Activitycam1 and finishes this screen. next only shows a toast, back returns to SelectPlayer,
 * and the share button sends a stored URL string through ActivityHelper.
 */
package com.example.footballfinal;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import at.technikum.mti.fancycoverflow.samples.example.SimpleExample;

import com.prisario.livsports.common.ui.BaseActivity;
import com.prisario.livsports.utils.ActivityHelper;
import com.prisario.livsportsphone.R;

public class SelectGear extends  BaseActivity {
	Button b1,b2,b3,b4;
	Button camera;
	Button facebook;
	Button uploadDevice;
	Context context;

	private static final int PICK_FROM_CAMERA = 1;
	 private static final int CROP_FROM_CAMERA = 2;
	  private static final int PICK_FROM_FILE = 3;
	private Uri mImageCaptureUri;
	
	private ImageView mImageView;
	public static final String CROP_VERSION_SELECTED_KEY = "crop";

	public static final int VERSION_1 = 1;

	private AlertDialog dialog;
	
	public static boolean ccam1 = false,cgal=false;
	 RelativeLayout.LayoutParams params1,params2,params3,params4,params5,params6;
	 float scaleX,scaleY;

	
	 
   
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setLayout(R.layout.activity_select_gear);
		showShareButton();
		showBackButton();
		setPageTitle(R.string.mohit_bana_messi);
		scaleX = getWindowManager().getDefaultDisplay().getWidth() / (float)480;
		// Example: a display 720 px wide and 1280 px high gives scaleX 1.5 and scaleY
		// (1280-50)/800 = 1.5375.
		scaleY = (getWindowManager().getDefaultDisplay().getHeight() - 50) / (float)800;

		b1 = (Button) findViewById(R.id.gear_bck);
		params3 = (RelativeLayout.LayoutParams)b1.getLayoutParams();
		params3.leftMargin = (int) (scaleX * 53);
		// The 6 px are subtracted after scaling and before truncation: with scaleY 1.5375, 38.4375
		// - 6 gives a bottom margin of 32.
		params3.bottomMargin = (int) (scaleY * 25 - 6);
		params3.width = (int) (scaleX * 120);
		params3.height = (int) (scaleY * 40);
		b1.setLayoutParams(params3);
				
		b2 = (Button) findViewById(R.id.gear_nxt);
		params4 = (RelativeLayout.LayoutParams)b2.getLayoutParams();
		params4.leftMargin = (int) (scaleX * 308);
		params4.bottomMargin = (int) (scaleY * 25 - 6);
		params4.width = (int) (scaleX * 120);
		params4.height = (int) (scaleY * 40);
		b2.setLayoutParams(params4);
		
		
		camera =(Button)findViewById(R.id.button3);
		params2 = (RelativeLayout.LayoutParams)camera.getLayoutParams();
		params2.leftMargin =(int) (scaleX * 148);
		params2.topMargin = (int)(scaleY * 450 - 6);
		params2.width=(int) (scaleX * 190);
		params2.height=(int) (scaleY * 50);
		camera.setLayoutParams(params2);
		
		mImageView = (ImageView) findViewById(R.id.ProfilePicIV);
		params5 = (RelativeLayout.LayoutParams)mImageView.getLayoutParams();
		params5.leftMargin = (int) (scaleX * 109);
		params5.topMargin = (int) (scaleY * 210 - 6);
		params5.width = (int) (scaleX * 276);
		params5.height = (int) (scaleY * 212);
		mImageView.setLayoutParams(params5);
		
		context=getApplicationContext();
		
		uploadDevice=(Button)findViewById(R.id.button1);
		
		mImageView = (ImageView) findViewById(R.id.ProfilePicIV);
		
		// Uses the same player/checked selection as the camera screen. If neither player flag is set,
		// the background from the layout is left unchanged.
		if(SimpleExample.player==0)
		{
			if(SelectPlayer.checked1)
			mImageView.setBackgroundResource(R.drawable.face1);
			if(SelectPlayer.checked2)
				mImageView.setBackgroundResource(R.drawable.face01);
		}
		if(SimpleExample.player==1)
		{
			if(SelectPlayer.checked1)
			mImageView.setBackgroundResource(R.drawable.face2);
			if(SelectPlayer.checked2)
				mImageView.setBackgroundResource(R.drawable.face02);
			
		}
		if(SimpleExample.player==2){
			
			if(SelectPlayer.checked1)
			mImageView.setBackgroundResource(R.drawable.face3);
			if(SelectPlayer.checked2)
				mImageView.setBackgroundResource(R.drawable.face03);
			
		}
		if(SimpleExample.player==3){
			
			if(SelectPlayer.checked1)
			mImageView.setBackgroundResource(R.drawable.face4);
			if(SelectPlayer.checked2)
				mImageView.setBackgroundResource(R.drawable.face04);
			
		}
		if(SimpleExample.player==4)
		{
			
			if(SelectPlayer.checked1)
			mImageView.setBackgroundResource(R.drawable.face5);
			if(SelectPlayer.checked2)
				mImageView.setBackgroundResource(R.drawable.face05);
		}
		
		camera =(Button)findViewById(R.id.button3);
		// Finishes this screen after starting the camera screen, so going back from the camera
		// does not return here.
		camera.setOnClickListener(new View.OnClickListener()
        {       

                @Override
                public void onClick(View v) 
                {

                	Intent i = new Intent(SelectGear.this,Activitycam1.class);
				 	startActivity(i);
				 	finish();

                }
        });

		}
	
	/**
	 * android:onClick handler: it does not navigate, it only shows a toast asking for a selfie
	 * first.
	 */
	public void next(View view)
	{
		
		Toast.makeText(getApplicationContext(), "PLEASE TAKE A SELFIE FIRST", Toast.LENGTH_LONG).show();
	}
	/**
	 * Returns to SelectPlayer and finishes this screen.
	 */
	public void back(View view)
	{
		Intent i =new Intent(this,SelectPlayer.class);
		startActivity(i);
		finish();
	}
	
	/**
	 * Calls BaseActivity's handler first, then adds the share action; any other view id passes
	 * through the switch with no action here.
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		
		switch(view.getId()){
		case R.id.share_btn:{
			String shareTxt = getString(R.string.mbm_share_url);
			ActivityHelper.startShareActivity(SelectGear.this, shareTxt);
			break;
		}
		}
	}

}
