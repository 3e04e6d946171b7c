/*
 * Opens SimpleExample when the start button is tapped and closes itself.
 */
package com.example.footballfinal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import at.technikum.mti.fancycoverflow.samples.example.SimpleExample;

import com.prisario.livsportsphone.R;

/**
 * The selfie game's first screen: its title and a start button that leads to the player choice.
 */
public class StartAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selfie_start);
	}

	public void start(View view) {
		startActivity(new Intent(this, SimpleExample.class));
		// finish() drops this screen, so Back from the player choice does not return here.
		finish();
	}
}
