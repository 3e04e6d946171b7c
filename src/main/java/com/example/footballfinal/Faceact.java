/*
 * Shows the finished picture and a button that leads to Share1. The picture is Newact.newBitMap
 * when Newact.bright1 is set, and Newact.myBitmap otherwise. The same bitmap is also stored in the
 * static fbbitmap. View positions are scaled from a 480x800 design.
 */
package com.example.footballfinal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prisario.livsportsphone.R;

public class Faceact extends Activity {
	ImageView iv;
	float scaleX, scaleY;
	Button b1;

	RelativeLayout.LayoutParams params1, params2, params3, params4, params5,
			params6, params7;
	public static Bitmap fbbitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faceact);

		// For example, a 720x1280 display puts the image at left 165 and top 400, with a size of
		// 405x432.
		scaleX = getWindowManager().getDefaultDisplay().getWidth()
				/ (float) 480;
		scaleY = getWindowManager().getDefaultDisplay().getHeight()
				/ (float) 800;

		iv = (ImageView) findViewById(R.id.imageView1);

		params2 = (RelativeLayout.LayoutParams) iv.getLayoutParams();
		params2.leftMargin = (int) (scaleX * 110);

		params2.topMargin = (int) (scaleY * 250);

		params2.width = (int) (scaleX * 270);
		params2.height = (int) (scaleY * 270);

		iv.setLayoutParams(params2);
		
		if(Newact.bright1)
		{
			iv.setImageBitmap(Newact.newBitMap);
			fbbitmap = Newact.newBitMap;
		}
		else
		{
			iv.setImageBitmap(Newact.myBitmap);
			fbbitmap = Newact.myBitmap;
			
		}

		b1 = (Button) findViewById(R.id.button1);
		params3 = (RelativeLayout.LayoutParams) b1.getLayoutParams();
		params3.leftMargin = (int) (scaleX * 130);
		params3.topMargin = (int) (scaleY * 650);
		params3.width = (int) (scaleX * 220);
		params3.height = (int) (scaleY * 50);
		b1.setLayoutParams(params3);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_faceact, menu);
		return true;
	}

	/**
	 * android:onClick handler: opens Share1 and finishes this screen.
	 */
	public void Facebook(View view) {
		Intent i = new Intent(this,Share1.class);
		startActivity(i);
		finish();

	}

}
