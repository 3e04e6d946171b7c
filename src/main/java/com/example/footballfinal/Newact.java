/*
 * Loads the saved selfie from external storage, prepares a copy with every colour channel raised,
 * and lets a checkbox switch the preview between the two. The public static fields leave both
 * photos and the choice for other screens to read.
 */
package com.example.footballfinal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.prisario.livsportsphone.R;

/**
 * Shows the selfie that Activitycam1 saved (myBitmap), with a brighter copy (newBitMap) that the
 * user may pick (bright1), and leads to Faceact.
 */
public class Newact extends Activity {

	/**
	 * Added to red, green and blue on the 0 to 255 scale, with results capped at 255: a channel at
	 * 100 becomes 140, one at 230 becomes 255.
	 */
	private static final float BRIGHTER_BY = 40;

	public static boolean bright1;
	public static Bitmap newBitMap, myBitmap;
	private ImageView mPhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selfie_new);
		// Null when no selfie was taken.
		myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Vampire Photos/temp.jpg");
		newBitMap = myBitmap == null ? null : brighten(myBitmap);
		bright1 = false;
		mPhoto = (ImageView) findViewById(R.id.selfie_new_photo);
		mPhoto.setImageBitmap(myBitmap);
	}

	private static Bitmap brighten(Bitmap photo) {
		Bitmap bright = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		// The last row keeps alpha as it was, so transparent parts stay transparent.
		paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[] {
				1, 0, 0, 0, BRIGHTER_BY,
				0, 1, 0, 0, BRIGHTER_BY,
				0, 0, 1, 0, BRIGHTER_BY,
				0, 0, 0, 1, 0 })));
		new Canvas(bright).drawBitmap(photo, 0, 0, paint);
		return bright;
	}

	public void brighter(View view) {
		bright1 = ((CheckBox) view).isChecked();
		// Without a selfie both bitmaps are null and the preview stays empty either way.
		mPhoto.setImageBitmap(bright1 ? newBitMap : myBitmap);
	}

	public void next(View view) {
		startActivity(new Intent(this, Faceact.class));
		finish();
	}
}
