/*
 * Each method runs one transaction on the activity's support fragment manager and commits it with
 * commitAllowingStateLoss. Replacing with a tag lets removeFragmentByTag find the fragment later,
 * and replaceAndAddContentFragment is the only method that records a back-stack entry. Commits are
 * not applied immediately, so the change shows on a later pass of the main thread.
 */
package com.prisario.livsports.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Puts fragments into an activity's containers. Screens also swap fragments when a server answer
 * arrives, which can come after the activity saved its state, so a commit does not wait for it.
 */
public class FragmentHelper {

	public static void replaceContentFragment(FragmentActivity activity, int containerId, Fragment fragment) {
		// No tag is given, so removeFragmentByTag can never find this fragment.
		replaceContentFragment(activity, containerId, fragment, null);
	}

	public static void replaceContentFragment(FragmentActivity activity, int containerId, Fragment fragment,
			String tag) {
		activity.getSupportFragmentManager().beginTransaction().replace(containerId, fragment, tag)
				.commitAllowingStateLoss();
	}

	/**
	 * As replaceContentFragment, but Back returns to the fragment it replaced.
	 */
	public static void replaceAndAddContentFragment(FragmentActivity activity, int containerId, Fragment fragment) {
		// The back-stack entry has no name, so it can only be popped in order, not by name.
		activity.getSupportFragmentManager().beginTransaction().replace(containerId, fragment)
				.addToBackStack(null).commitAllowingStateLoss();
	}

	public static void removeFragmentByTag(FragmentActivity activity, String tag) {
		FragmentManager manager = activity.getSupportFragmentManager();
		// When no fragment has the tag, the container is left unchanged.
		Fragment fragment = manager.findFragmentByTag(tag);
		if (fragment != null) {
			manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
		}
	}
}
