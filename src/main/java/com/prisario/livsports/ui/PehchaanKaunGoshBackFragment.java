/*
 * A fragment with no logic of its own that only inflates a fixed layout.
 */
package com.prisario.livsports.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.livsportsphone.R;

/**
 * Shown once every Pehchaan Kaun card is answered: tells the user to come back for new cards.
 */
public class PehchaanKaunGoshBackFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.pehchaan_kaun_gosh_back, container, false);
	}
}
