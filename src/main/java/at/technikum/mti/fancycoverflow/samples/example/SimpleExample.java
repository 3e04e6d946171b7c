/*
 * Stores the index of the tapped player in the static player field, where SelectPlayer reads it,
 * then opens SelectPlayer.
 */
package at.technikum.mti.fancycoverflow.samples.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.footballfinal.SelectPlayer;
import com.prisario.livsportsphone.R;

/**
 * The selfie game's player choice: five players; the one picked (player, 0 to 4) leads to SelectPlayer.
 */
public class SimpleExample extends Activity {

	public static int player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selfie_players);
	}

	/** The layout tags each player's button with its index. */
	public void pick(View view) {
		// The tag must be a String holding a number, such as "3"; any other tag throws here.
		player = Integer.parseInt((String) view.getTag());
		startActivity(new Intent(this, SelectPlayer.class));
		// finish() drops this screen, so Back from SelectPlayer does not return to it.
		finish();
	}
}
