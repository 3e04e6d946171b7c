/*
 * Both arrays are indexed by the same player number, so the nth entries of LOOK1 and LOOK2 are one
 * player's two looks. The flags are public static so later screens can read the choice without
 * extras.
 */
package com.example.footballfinal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import at.technikum.mti.fancycoverflow.samples.example.SimpleExample;

import com.prisario.livsportsphone.R;

/**
 * Shows the two looks of the chosen player (SimpleExample.player); the one picked sets checked1 or
 * checked2 and leads to SelectGear.
 */
public class SelectPlayer extends Activity {

	/**
	 * Five entries, for indexes 0 to 4; a larger SimpleExample.player makes onCreate throw.
	 */
	private static final int[] LOOK1 = { R.drawable.face1, R.drawable.face2, R.drawable.face3, R.drawable.face4,
			R.drawable.face5 };
	private static final int[] LOOK2 = { R.drawable.face01, R.drawable.face02, R.drawable.face03,
			R.drawable.face04, R.drawable.face05 };

	public static boolean checked1, checked2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selfie_select_player);
		((ImageButton) findViewById(R.id.selfie_look1)).setImageResource(LOOK1[SimpleExample.player]);
		((ImageButton) findViewById(R.id.selfie_look2)).setImageResource(LOOK2[SimpleExample.player]);
	}

	public void pick(View view) {
		// Exactly one flag ends true: any view other than the first look's button counts as the
		// second look.
		checked1 = view.getId() == R.id.selfie_look1;
		checked2 = !checked1;
		startActivity(new Intent(this, SelectGear.class));
		finish();
	}
}
