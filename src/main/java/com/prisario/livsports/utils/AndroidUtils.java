/*
 * Gathers the Android chores that screens share: checking the connection, showing alert, error and
 * progress dialogs and toasts, hiding and showing the soft keyboard, screen sizes, the installed
 * version and the store page. Everything is static. The only state is the single progress dialog,
 * which displayProgressDailog replaces and hideProgressDialog dismisses and clears, so the two
 * calls should be paired on the main thread. Alert dialogs are not tracked: each call builds and
 * shows a new one, and displayError and showNocontent go through the same builder with the app's
 * title and an OK button.
 */
package com.prisario.livsports.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.prisario.livsports.dto.BaseItem;
import com.prisario.livsportsphone.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Dialogs, toasts, the keyboard, the connection and the installed package, for every screen.
 */
public class AndroidUtils {

	/**
	 * The one progress dialog on screen; a new one replaces it.
	 */
	private static ProgressDialog sProgressDialog;

	/**
	 * True only when there is an active network and it reports being connected; a network that is
	 * still connecting counts as offline.
	 */
	public static boolean isInternetOn(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * Also used by Utils for the header facts; returns null when the connectivity service is
	 * missing or no network is active, so callers must check.
	 */
	static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm != null ? cm.getActiveNetworkInfo() : null;
	}

	/**
	 * Resolves the title and message from resources and always makes the dialog cancelable; a null
	 * listener still lets the button close the dialog.
	 */
	public static void displayAlertDialog(Context context, int titleRes, int msgRes, int btnRes,
			DialogInterface.OnClickListener listener) {
		displayAlertDialog(context, context.getString(titleRes), context.getString(msgRes), btnRes, listener, true);
	}

	public static void displayAlertDialog(Context context, String title, String msg, int btnRes,
			DialogInterface.OnClickListener listener, boolean cancelable) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(btnRes, listener).setCancelable(cancelable).show();
	}

	/**
	 * Like the one-button version with a negative button added; either listener may be null, and
	 * the dialog closes after either press.
	 */
	public static void displayAlertDialogWithTwoBtn(Context context, String title, String msg, int posBtnRes,
			int negBtnRes, DialogInterface.OnClickListener posListener, DialogInterface.OnClickListener negListener,
			boolean cancelable) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(posBtnRes, posListener).setNegativeButton(negBtnRes, negListener)
				.setCancelable(cancelable).show();
	}

	/**
	 * Any dialog already showing is dismissed first, so at most one progress dialog exists at a
	 * time; with a null msg it shows without text. Back cannot cancel it, so every path that opens
	 * it must end in hideProgressDialog.
	 */
	public static void displayProgressDailog(Context context, String msg) {
		hideProgressDialog();
		sProgressDialog = new ProgressDialog(context);
		if (msg != null) {
			sProgressDialog.setMessage(msg);
		}
		sProgressDialog.setCancelable(false);
		sProgressDialog.show();
	}

	/**
	 * Can be called when no dialog exists or it was already dismissed; the field is cleared either
	 * way so the dialog and its context are no longer held.
	 */
	public static void hideProgressDialog() {
		if (sProgressDialog != null && sProgressDialog.isShowing()) {
			sProgressDialog.dismiss();
		}
		sProgressDialog = null;
	}

	/**
	 * Shows the server's first error message, or the default one for a null answer or one without
	 * errors.
	 */
	public static void displayError(BaseItem response, Activity activity) {
		// Starts from the default message; the server's text replaces it only when the error list
		// is non-empty and its first entry has a message, and later entries are ignored.
		String msg = activity.getString(R.string.default_error_msg);
		if (response != null && response.error != null && !response.error.isEmpty()
				&& response.error.get(0).msg != null) {
			msg = response.error.get(0).msg;
		}
		displayAlertDialog(activity, activity.getString(R.string.liv_sports), msg, android.R.string.ok, null, true);
	}

	/**
	 * One analytics parameter: the key string to the value string.
	 */
	public static Map<String, String> getFlurryEventMap(Context context, int keyRes, int valueRes) {
		// A new map on each call, holding exactly one entry, with both strings read from
		// resources.
		Map<String, String> map = new HashMap<String, String>();
		map.put(context.getString(keyRes), context.getString(valueRes));
		return map;
	}

	public static void showToast(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Toasts come in two lengths only: over 2 seconds gives the long one (3.5 s).
	 */
	public static void showToast(String msg, Context context, int durationMs) {
		// Example: 2000 ms gives the short toast and 2001 ms the long one; the exact duration
		// asked for is not kept.
		Toast.makeText(context, msg, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static void hideKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		// With no focused view, the decor view's window token still lets the keyboard be hidden.
		View view = focus != null ? focus : activity.getWindow().getDecorView();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showKeyBoard(Activity activity, EditText editText) {
		// Focus comes first because the input method shows the keyboard for the focused view;
		// SHOW_IMPLICIT lets the system decline to show it.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static int convertDptoPx(int dp, Context context) {
		// Scales by the display density and rounds: 10 dp at density 1.5 gives 15 px, and at 2.625
		// gives 26.25, rounded to 26.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static int getDeviceHeight(Activity activity) {
		return getMetrics(activity).heightPixels;
	}

	public static int getDeviceWidth(Activity activity) {
		return getMetrics(activity).widthPixels;
	}

	/**
	 * Fills a new DisplayMetrics from the activity's default display, so both sizes are that
	 * display's as the window manager reports them.
	 */
	private static DisplayMetrics getMetrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	/**
	 * The installed versionName as a number ("1.0" gives 1.0), to compare with the server's;
	 * 0 when it cannot be read.
	 */
	public static float getPackageVersion(Context context) {
		try {
			// Parsing as a float only works for versions with at most one dot; a missing package,
			// a null versionName or text like 1.2.3 all fall to 0.
			return Float.parseFloat(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException | NumberFormatException | NullPointerException e) {
			return 0f;
		}
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * Opens the store's page of the package; the result comes back to the activity with the code.
	 */
	public static void launchPlayStore(Activity activity, String packageName, int requestCode) {
		// Uses the market scheme, so an app that handles that scheme must be installed; without
		// one, startActivityForResult throws ActivityNotFoundException.
		activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)),
				requestCode);
	}

	public static boolean isHoneyCombAndAbove() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean isIcecreamSandwichAndAbove() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	/**
	 * Tells the user there is nothing to show.
	 */
	public static void showNocontent(Activity activity) {
		// Uses the resource overload, so this dialog can be dismissed with Back and has no button
		// listener.
		displayAlertDialog(activity, R.string.liv_sports, R.string.no_more_data, android.R.string.ok, null);
	}
}
