/*
 * Builds a WebView in code, turns on JavaScript and loads the URL taken from the fragment's
 * arguments; newInstance is how those arguments are passed in.
 */
package com.prisario.livsports.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the web page whose URL is in the arguments under "com.prisario.livsports.URL_ID". Links
 * on the page open in the same view.
 */
public class WebViewFragment extends Fragment {

	public static Fragment newInstance(Bundle params) {
		WebViewFragment webViewFragment = new WebViewFragment();
		webViewFragment.setArguments(params);
		return webViewFragment;
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		// Without a WebViewClient, a clicked link would be handed to another app instead of
		// loading in this view.
		webView.setWebViewClient(new WebViewClient());
		String url = getArguments() != null ? getArguments().getString("com.prisario.livsports.URL_ID") : null;
		// Missing arguments or a missing URL leave a blank WebView rather than throwing.
		if (url != null) {
			webView.loadUrl(url);
		}
		return webView;
	}
}
