/*
 * Shows one web page inside a WebView, set up entirely from intent extras: the page title and
 * toolbar buttons, the URL, an engagement type, a BillDesk flag and a match-centre type. Every
 * link click goes through mClient. It can send the user to the login screen, report a finished
 * purchase back to the caller as an activity result, or load the link in the same WebView. The
 * loadingFinished and redirect flags are shared by shouldOverrideUrlLoading, onPageStarted and
 * onPageFinished, so the progress bar is hidden only after the last page of a redirect chain
 * finishes. Any engagement type other than the default 4 hides ads and shows a share button.
 */
package com.prisario.livsports.common.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.flurry.android.FlurryAgent;
import com.prisario.livsports.ui.LiveSportsLoginActivity;
import com.prisario.livsports.utils.ActivityHelper;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsports.utils.Log;
import com.prisario.livsportsphone.R;

public class WebContainerActivity extends BaseActivity {

	private static String TAG = WebContainerActivity.class.getSimpleName();

	// Match centre types passed as intent extra
	public static final String CURRENT = "current";

	public static final String CONCLUDED = "concluded";

	private String mPageUrl;

	private ProgressBar mProgress;

	/**
	 * Only the mClient callbacks touch these two flags. loadingFinished starts true so that the
	 * first link click is not counted as a redirect.
	 */
	boolean loadingFinished = true;

	boolean redirect = false;

	/**
	 * 4 is also the fallback when the extra is absent; onCreate, onResume, onClick and mClient all
	 * branch on whether the value differs from it.
	 */
	private int mEngagementType = 4;

	private boolean mIsBillDeskUrl = false;

	private boolean mIsMatchCentre = false;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set content view
		setLayout(R.layout.webview_layout);
		// Show HomeButton
		showBackButton();

		// Get page name from intent extra
		Bundle extras = getIntent().getExtras();

		// Without extras no URL is loaded and the WebView gets no client, but the progress bar is
		// still looked up below.
		if (extras != null) {
			String pageName = extras.getString("com.prisario.livsports.PAGENAME");
			if (!TextUtils.isEmpty(pageName)) {
				// if it is faqs, the title is set without caps
				if (pageName.equalsIgnoreCase("FAQs")) {
					setPageTitleWithOutCaps(pageName);
				} else {
					setPageTitle(pageName);
				}
				// These are exact, case-sensitive matches against localized strings, unlike the
				// case-insensitive FAQs check above.
				if (TextUtils.equals(pageName,
						getString(R.string.match_center))) {

					showCartAndShare();

				} else if (TextUtils.equals(pageName,
						getString(R.string.subscribe))) {
					hideCartButton();
				}
			}

			mPageUrl = extras.getString("com.prisario.livsports.URL_ID");
			mEngagementType = extras.getInt("com.prisario.livsports.ENGAGEMENT_TYPE", 4);
			mIsBillDeskUrl = extras.getBoolean("com.prisario.livsports.IS_BILL_DESK");

			String MATCH_CENTER_TYPE = extras
					.getString("match_center_type");

			// Any non-empty type marks this as a match centre for the back-button event, even one
			// that is neither CURRENT nor CONCLUDED and so logs no page visit.
			if (!TextUtils.isEmpty(MATCH_CENTER_TYPE)) {
				mIsMatchCentre = true;
				if (TextUtils.equals(MATCH_CENTER_TYPE, CURRENT)) {
					FlurryAgent
							.logEvent(
									getString(R.string.page_visited),
									AndroidUtils
											.getFlurryEventMap(
													this,
													R.string.page_name,
													R.string.phone_allsports_current_matchcentre_page));

				} else if (TextUtils.equals(MATCH_CENTER_TYPE, CONCLUDED)) {
					FlurryAgent
							.logEvent(
									getString(R.string.page_visited),
									AndroidUtils
											.getFlurryEventMap(
													this,
													R.string.page_name,
													R.string.phone_allsports_concluded_matchcentre_page));

				}

			}

			if (mEngagementType != 4) {
				// if Engagement type is other than default value
				showShareButton();
				hideAd();
			}

			WebView myWebView = (WebView) findViewById(R.id.webview);
			// JavaScript and the client are set before the first loadUrl, so the first page
			// already runs with both.
			myWebView.getSettings().setJavaScriptEnabled(true);
			myWebView.setWebViewClient(mClient);
			Log.v("WEbContainer Activity", "**** WEB ***** " + mPageUrl);
			myWebView.loadUrl(mPageUrl);
		}

		mProgress = (ProgressBar) findViewById(R.id.progressBar);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeated on every resume, not only in onCreate, so ads stay hidden after returning to
		// this screen.
		if (mEngagementType!=4){
			hideAd();
		}

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		switch (view.getId()) {

		case R.id.share_btn:
			// The loaded URL is the default share text; type 3 replaces it with sp_share_url and
			// type 2 with ff_share_url.
			String shareText = mPageUrl;
			if (mEngagementType == 3) {
				shareText = getString(R.string.sp_share_url);
			}

			else if (mEngagementType == 2) {
				shareText = getString(R.string.ff_share_url);
			}

			ActivityHelper.startShareActivity(this, shareText);

			break;
		default:
			break;
		}

	}

	private WebViewClient mClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A new navigation that starts before the previous page finished counts as a redirect,
			// so the next onPageFinished keeps the spinner visible.
			if (!loadingFinished) {
				redirect = true;
			}

			loadingFinished = false;
            if(mEngagementType != 4) {
				String loginCallBackApi = getString(R.string.login_callback_api);
				// Only an exact match with the callback URL opens the login screen; this activity
				// then finishes and that URL is never loaded.
				if (TextUtils.equals(loginCallBackApi, url)) {
					Intent intent = new Intent(WebContainerActivity.this,
							LiveSportsLoginActivity.class);
					intent.putExtra("com.prisario.livsports.plus.IS_LOGGED_OUT", false);
					ActivityHelper.startActivity(WebContainerActivity.this,
							intent);
					finish();
					return true;
				}
			}

			// The dialog does not stop the navigation, since the URL still loads below; the result
			// is set and the activity closes only when the user taps OK.
			if (mIsBillDeskUrl && !TextUtils.isEmpty(url) && url.contains("thankyou")) {
				AndroidUtils.displayAlertDialog(WebContainerActivity.this, R.string.liv_sports, R.string.purchase_success_msg,
						android.R.string.ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intentData = new Intent();
								intentData.putExtra("com.prisario.livsports.IS_PURCHASED",
										true);
								setResult(RESULT_OK, intentData);
								finish();

							}
						});
			}


			// Loading the URL here and returning true keeps every link inside this WebView.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			loadingFinished = false;
			// SHOW LOADING IF IT ISNT ALREADY VISIBLE
			mProgress.setVisibility(View.VISIBLE);

			Log.d(TAG, "URL inside onPageStarted" + url);

		}

		@Override
		public void onPageFinished(WebView view, String url) {

			// Example: page A links on to B before A finishes, so redirect is true. A's
			// onPageFinished leaves loadingFinished false and clears redirect, then B's
			// onPageFinished hides the spinner.
			if (!redirect) {
				loadingFinished = true;
			}

			if (loadingFinished && !redirect) {
				mProgress.setVisibility(View.GONE);
			} else {
				redirect = false;
			}

            // For non-default engagement types the cache is cleared after every finished page.
            if(mEngagementType != 4) {
                view.clearCache(true);
            }
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			Log.e("WebView", "errorCode" + errorCode + "description"
					+ description + "failingUrl" + failingUrl);
		}
	};

	public void onBackPressed() {
		// The event is logged before super, because super may finish the activity.
		if (mIsMatchCentre) {
			FlurryAgent
					.logEvent((getString(R.string.phone_allsports_matchcentre_backbuttonaction)));
		}
		super.onBackPressed();
	}

}
