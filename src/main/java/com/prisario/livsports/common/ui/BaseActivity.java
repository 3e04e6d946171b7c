/*
 * Provides the shared screen shell that the app's activities extend. It inflates one layout
 * holding a header bar, a left drawer with a MenuFragment, a content container, a progress bar and
 * a banner AdView; subclasses put their content in with setLayout and switch header controls on or
 * off through the protected helpers. Header clicks go through onClick to overridable hooks.
 * Drawer-menu callbacks close the drawer, log an analytics event and start the chosen activity,
 * some of them writing the static page names first. Ad-tag callbacks change banner visibility on
 * the UI thread, and an analytics session runs from onStart to onStop.
 */
package com.prisario.livsports.common.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.prisario.livsports.manager.MySportsManager;
import com.prisario.livsports.ui.AboutUsActivity;
import com.prisario.livsports.ui.HomeActivity;
import com.prisario.livsports.ui.LiveSportsLoginActivity;
import com.prisario.livsports.ui.LiveVideosActivity;
import com.prisario.livsports.ui.MenuFragment;
import com.prisario.livsports.ui.MyAccountActivity;
import com.prisario.livsports.ui.MySportsActivity;
import com.prisario.livsports.ui.SearchActivity;
import com.prisario.livsports.ui.SettingsActivity;
import com.prisario.livsports.utils.ActivityHelper;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsports.utils.FragmentHelper;
import com.prisario.livsports.utils.Log;
import com.prisario.livsports.utils.PreferencesManager;
import com.prisario.livsports.utils.SessionUtil;
import com.prisario.livsports.utils.StringUtils;
import com.prisario.livsports.utils.Utils;
import com.prisario.livsports.vending.billing.ui.SubscribeActivity;
import com.prisario.livsportsphone.R;
import com.garlalin.android.adtag.ZEDOAdTagClient;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Serves as the click listener for the header buttons, the listener for the drawer menu, and the
 * receiver of ad-tag load, fail and close callbacks.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener,
		MenuFragment.MenuItemClickListener, ZEDOAdTagClient {

	private static final String TAG = BaseActivity.class.getSimpleName();
	private static final String MENU_FRAGMENT_TAG = MenuFragment.class
			.getSimpleName();
	/**
	 * Request code that launchVideoPurchase sends and onActivityResult checks before reading the
	 * purchase result.
	 */
	public static final int PURCHASE_REQUET_CODE = 100;

	/**
	 * Passed to AndroidUtils.showToast by launchLoginActivity.
	 */
	private final int TOAST_DURATION = 3500;

	/**
	 * Subclass content is added here by setLayout, below the shared header.
	 */
	protected ViewGroup mContainerView;
	protected ViewGroup mHeaderView;

	private ProgressBar mProgressBar;
	private TextView mTitlteTextView;
	private ImageButton mTitleBtn;
	private ImageButton mMenuButton;
	private ImageButton mBackButton;
	private ImageButton mCartButton;
	private ImageButton mSearchButton;
	private DrawerLayout mSlidingPaneLayout;
	private AdView mAdView;
	
	/**
	 * Static, so every instance shares these values and they outlive the activity that set them.
	 * onHomeClick and onSportHomeClick set HOME_PAGE_NAME and clear TOURNAMENT_PAGE_NAME;
	 * onTournamentClick sets only TOURNAMENT_PAGE_NAME.
	 */
	public static String HOME_PAGE_NAME;
	public static String TOURNAMENT_PAGE_NAME;

	private final String DEFAULT_SCRIPT = "<script language=\"JavaScript\">var zflag_nid=\"1408\"; var zflag_cid=\"276\"; var zflag_sid=\"22\"; var zflag_width=\"300\"; var zflag_height=\"50\"; var zflag_sz=\"19\";</script>" +
	"<script language=\"JavaScript\" src=\"http://c1.garlalin.com/jsc/c1/fo.js\"></script>";
	
	/**
	 * Starts as DEFAULT_SCRIPT and is replaced through setScript.
	 */
	private String mAdScript = DEFAULT_SCRIPT;
	
	/**
	 * Read by onAdLoaded. Once hideAd clears it, nothing in this class sets it back to true, so
	 * the banner stays hidden after every later load on this instance.
	 */
	private boolean mIsAdEnabled = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CalligraphyConfig.initDefault("");
		// The window flag is set before setContentView inflates the base layout.
		setHardwareAcceleration();
		setContentView(R.layout.base_activity_layout);

		mSlidingPaneLayout = (DrawerLayout) findViewById(R.id.sliding_pane);
		// Fills the drawer's menu_pane with a new MenuFragment under MENU_FRAGMENT_TAG;
		// onNewIntent and showLivTab call the same helper again.
		addMenuFragment();

		mHeaderView = (ViewGroup) findViewById(R.id.header_layout);

		mMenuButton = (ImageButton) findViewById(R.id.menu_btn);
		mBackButton = (ImageButton) findViewById(R.id.back_btn);

		// Only the menu button gets a listener here; the back button is wired in showBackButton,
		// so its clicks reach onClick only after that call.
		mMenuButton.setOnClickListener(this);
		mContainerView = (ViewGroup) findViewById(R.id.base_container_layout);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

		mTitlteTextView = (TextView) findViewById(R.id.title);
		// Title taps go to onTitleButtonClick, which does nothing unless a subclass overrides it.
		mTitlteTextView.setOnClickListener(this);

		mTitleBtn = (ImageButton) findViewById(R.id.title_btn);
		mCartButton = (ImageButton) findViewById(R.id.cart_btn);
		mCartButton.setOnClickListener(this);
		mSearchButton = (ImageButton) findViewById(R.id.search_btn);
		mSearchButton.setOnClickListener(this);
		// Runs last because it needs the AdView from the layout inflated above; it requests the
		// first banner.
		initAdView();
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code or result code goes only to super. For example, IS_PURCHASED true
		// calls refreshContent, while false or a missing extra (default false) calls playVideo.
		if(requestCode == PURCHASE_REQUET_CODE && resultCode == RESULT_OK){
			boolean isPurchased = data.getBooleanExtra("com.prisario.livsports.IS_PURCHASED", false);
			if(isPurchased){
				refreshContent();
			}else{
				playVideo();
			}
		}
	}
	
	/**
	 * Empty hook called after a purchase screen returns RESULT_OK without a purchase; subclasses
	 * override it.
	 */
	public void playVideo(){
		
	}
	
	/**
	 * Empty hook called after a purchase screen returns RESULT_OK with a purchase.
	 */
	public void refreshContent(){
	}
	
	public void setScript(String script){
		this.mAdScript = script;
	}
	@Override
	protected void onStart() {
		// Opens the analytics session before super.onStart; onStop closes it, so each start/stop
		// period gets one session.
		FlurryAgent.onStartSession(getApplicationContext(),
				getString(R.string.flurry_key));
		super.onStart();
	}

	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(getApplicationContext());
		super.onStop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Rebuilds the drawer menu whenever an existing instance receives a new intent.
		addMenuFragment();
	}
	
	protected void hideHeader(){
		mHeaderView.setVisibility(View.GONE);
	}
	
	/**
	 * INVISIBLE keeps the menu button's space in the header while the back button takes its place;
	 * showMenuButton undoes this.
	 */
	public void showBackButton() {
		mMenuButton.setVisibility(View.INVISIBLE);
		mBackButton.setVisibility(View.VISIBLE);
		mBackButton.setOnClickListener(this);
	}
	
	/**
	 * The share view is looked up by id on each call. Its clicks go to onClick, which has no case
	 * for it here, so a subclass that overrides onClick handles that id. The cart is made
	 * INVISIBLE, which keeps its space.
	 */
	public void showShareButton() {
		this.findViewById(R.id.share_btn).setVisibility(View.VISIBLE);
		this.findViewById(R.id.share_btn).setOnClickListener(this);
		mCartButton.setVisibility(View.INVISIBLE);
	}
	public void showCartButton(){
		mCartButton.setVisibility(View.VISIBLE);
	}
	public void showCartAndShare() {
		showShareButton();
	}

	public void hideCartButton() {
		mCartButton.setVisibility(View.GONE);
	}

	

	/**
	 * Uses a default AdRequest with no targeting.
	 */
	private void initAdView() {
		mAdView = (AdView) findViewById(R.id.ad_container_layout);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}
	
	/**
	 * Builds a new request each time and reloads the same view; visibility is left to the ad
	 * callbacks.
	 */
	public void refreshAd(){
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}
	
	public void hideAd(){
		this.mIsAdEnabled = false;
	}
	
	
	
	

	protected void hideProgressBar() {
		mProgressBar.setVisibility(View.GONE);
	}

	protected void showProgressBar() {
		mProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Upper-cases the text through StringUtils, shows the text title and hides the image title;
	 * showImageTitle reverses this.
	 */
	protected void setPageTitle(String title) {
		mTitlteTextView.setText(StringUtils.toUpperCase(title));
		mTitlteTextView.setVisibility(View.VISIBLE);
		mTitleBtn.setVisibility(View.GONE);
	}
	
	/**
	 * Same as setPageTitle but keeps the text's case.
	 */
	protected void setPageTitleWithOutCaps(String title){
		mTitlteTextView.setText(title);
		mTitlteTextView.setVisibility(View.VISIBLE);
		mTitleBtn.setVisibility(View.GONE);
	}

	/**
	 * Resource variant; unlike the String overload, the text is not upper-cased.
	 */
	protected void setPageTitle(int titleId) {
		mTitlteTextView.setText(getString(titleId));
		mTitlteTextView.setVisibility(View.VISIBLE);
		mTitleBtn.setVisibility(View.GONE);
	}

	/**
	 * Only the right-hand slot gets the drawable (the order is left, top, right, bottom). The
	 * title is enabled and its listener attached again, because hideTitleDropDown disables it.
	 */
	protected void setTitleDropDown(int rightDrawable) {
		mTitlteTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				rightDrawable, 0);
		// The value 5 goes through Utils.convertDpToPx to set the gap between the title and its
		// arrow.
		mTitlteTextView
				.setCompoundDrawablePadding(Utils.convertDpToPx(5, this));
		mTitlteTextView.setEnabled(true);
		mTitlteTextView.setOnClickListener(this);
	}

	protected void hideTitleDropDown() {
		mTitlteTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		mTitlteTextView.setEnabled(false);
	}

	/**
	 * Makes the menu button invisible and unclickable without showing the back button.
	 */
	protected void hideMenuButton() {
		mMenuButton.setVisibility(View.INVISIBLE);
		mMenuButton.setClickable(false);
	}
	/**
	 * Restores the menu button and removes the back button from layout with GONE.
	 */
	public void showMenuButton(){
		mMenuButton.setVisibility(View.VISIBLE);
		mMenuButton.setClickable(true);
		mBackButton.setVisibility(View.GONE);
	}

	protected void setPageTitleImg(int resourceId) {
		mTitleBtn.setImageResource(resourceId);
	}

	protected void setPageTitleImg(Drawable drawable) {
		mTitleBtn.setImageDrawable(drawable);
	}

	/**
	 * The Boolean is auto-unboxed, so a null argument throws NullPointerException. true shows
	 * tournament_toolbar and hides default_tournament_toolbar; false swaps them.
	 */
	protected void showTournamentBottomToolBar(Boolean isFifa) {
		if (isFifa) {
			this.findViewById(R.id.tournament_toolbar).setVisibility(
					View.VISIBLE);
			this.findViewById(R.id.default_tournament_toolbar).setVisibility(
					View.GONE);

		} else {
			this.findViewById(R.id.tournament_toolbar)
					.setVisibility(View.GONE);
			this.findViewById(R.id.default_tournament_toolbar)
					.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Hides both bottom toolbars.
	 */
	protected void showHomeBottomToolBar(){
		this.findViewById(R.id.tournament_toolbar).setVisibility(
				View.GONE);
		this.findViewById(R.id.default_tournament_toolbar).setVisibility(
				View.GONE);
	}

	protected void showSearchButton() {
		mSearchButton.setVisibility(View.VISIBLE);
	}

	protected void hideSearchButton() {
		mSearchButton.setVisibility(View.GONE);
	}

	public void showImageTitle() {
		mTitleBtn.setVisibility(View.VISIBLE);
		mTitlteTextView.setVisibility(View.GONE);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(new CalligraphyContextWrapper(newBase,
				R.attr.fontPath));
	}
	private void setHardwareAcceleration() {
		 getWindow().setFlags(
		 WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
		 WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	}

	private void addMenuFragment() {
		FragmentHelper.replaceContentFragment(this, R.id.menu_pane,
				MenuFragment.newInstance(), MENU_FRAGMENT_TAG);
	}
	
	/**
	 * Inflating with a null parent drops the root view's XML layout_* attributes, so addView gives
	 * it default params. Each call appends a view and leaves earlier content in place.
	 */
	public void setLayout(int layoutId) {
		View view = getLayoutInflater().inflate(layoutId, null);
		mContainerView.addView(view);
	}

	
	public void setLayout(View view) {
		mContainerView.addView(view);
	}

	/**
	 * Every finish, including those inside startHomeActivity and launchLoginActivity, plays the
	 * slide-out-right transition.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	// ************On Click Listeners************//
	@Override
	public void onClick(View view) {
		// Ids with no case here are ignored.
		switch (view.getId()) {
		case R.id.menu_btn:
			onMenuButtonClick();
			break;
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.title:
			onTitleButtonClick();
			break;
		case R.id.search_btn:
			// The header search button opens search with an empty query.
			onSearchClick("");
			break;
		case R.id.cart_btn:
			onCartButtonClick();
			break;
		}
	}

	protected void onTitleButtonClick() {

	}

	/**
	 * Started without a result code, so onActivityResult never sees this subscribe screen;
	 * launchVideoPurchase uses the result path instead.
	 */
	protected void onCartButtonClick() {
		FlurryAgent.logEvent(this.getString(R.string.cart_click));
		Intent subscriptionIntent = new Intent(this, SubscribeActivity.class);
		ActivityHelper.startActivity(this, subscriptionIntent);
	}

	/**
	 * Toggles the left drawer according to its current state.
	 */
	protected void onMenuButtonClick() {
		FlurryAgent.logEvent(this.getString(R.string.home_click));
		if (mSlidingPaneLayout.isDrawerOpen(Gravity.LEFT)) {
			mSlidingPaneLayout.closeDrawer(Gravity.LEFT);
		} else {
			mSlidingPaneLayout.openDrawer(Gravity.LEFT);
		}
	}

	@Override
	public void onSearchClick(String searchString) {
		Log.d(TAG, "onSearchClick " + searchString);
		mSlidingPaneLayout.closeDrawer(Gravity.LEFT);
		Intent searchActivityIntent = new Intent(this, SearchActivity.class);
		searchActivityIntent.putExtra("com.prisario.livsports.SEARCH_QUERY", searchString);
		ActivityHelper.startActivity(this, searchActivityIntent);
	}

	@Override
	public void onLiveNowClick() {
		Log.d(TAG, "onLiveNowClick");
		FlurryAgent.logEvent(this.getString(R.string.live_now_click));
		mSlidingPaneLayout.closeDrawer(Gravity.LEFT);
		ActivityHelper.startActivity(this, new Intent(this,
				LiveVideosActivity.class));
	}

	@Override
	public void onMySportsClick() {
		Log.d(TAG, "onMySportsClick");
		FlurryAgent.logEvent(this.getString(R.string.mysports_click));
		mSlidingPaneLayout.closeDrawer(Gravity.LEFT);
		// Checks for a non-empty session string in preferences, while onMyAccountClick and
		// onLoginClick ask SessionUtil instead. With no session, the user sees a toast, and this
		// activity is replaced by the login screen after a delay.
		if (!TextUtils.isEmpty(PreferencesManager.getInstance(this)
				.getSession())) {

			ActivityHelper.startActivity(this, new Intent(this,
					MySportsActivity.class));
		} else {
			launchLoginActivity(getString(R.string.not_logged_in));
		}
	}

	@Override
	public void onHomeClick() {
		Log.d(TAG, "onHomeClick");
		// Sets the static page names before finishing; page type 1008 goes to HomeActivity as the
		// PAGE_TYPE extra.
		HOME_PAGE_NAME = getString(R.string.all_sports);
		TOURNAMENT_PAGE_NAME = null;
		FlurryAgent.logEvent(this.getString(R.string.menu_home_click));
		mSlidingPaneLayout.closeDrawer(Gravity.LEFT);
		startHomeActivity(1008);

	}

	@Override
	public void onSportHomeClick(String sportName, String sportId) {
		HOME_PAGE_NAME = sportName;
		TOURNAMENT_PAGE_NAME = null;
		mSlidingPaneLayout.closeDrawer(Gravity.LEFT);
		FlurryAgent.logEvent("Phone_Menu_" + sportName + "_" + "ClickEvent");
		Bundle bundle = new Bundle();
		bundle.putString("com.prisario.livsports.PAGENAME", sportName);
		bundle.putString("com.prisario.livsports.SPORT_ID", sportId);
		bundle.putBoolean("com.prisario.livsports.SPORTS_HOME", true);
		startHomeActivity(1002, bundle,false,false);
	}

	@Override
	public void onTournamentClick(String tournamentName, String sportId,
			String tournamentId, String webLink, boolean isFifaLaunch) {
		// HOME_PAGE_NAME is left unchanged here. The intent carries the tournament extras,
		// including FIFA_LAUNCH and WEB_LINK, with HIDE_LOGIN true.
		TOURNAMENT_PAGE_NAME = tournamentName;
		mSlidingPaneLayout.closeDrawer(Gravity.LEFT);
		Bundle bundle = new Bundle();
		FlurryAgent.logEvent("Phone_Menu_" + tournamentName + "_" + "ClickEvent");
		bundle.putString("com.prisario.livsports.PAGENAME",tournamentName);
		bundle.putString("com.prisario.livsports.TOURNAMENT_ID", tournamentId);
		bundle.putString("com.prisario.livsports.SPORT_ID", sportId);
		bundle.putBoolean("com.prisario.livsports.TOURNAMENT_HOME", true);
		bundle.putBoolean("com.prisario.livsports.FIFA_LAUNCH", isFifaLaunch);
		bundle.putString("com.prisario.livsports.WEB_LINK", webLink);
		startHomeActivity(1002, bundle, false,true);
	}

	@Override
	public void onMyAccountClick() {
		Log.d(TAG, "onMyAccountClick");
		mSlidingPaneLayout.closeDrawer(Gravity.LEFT);
		FlurryAgent.logEvent(this.getString(R.string.my_account_click));
		// A logged-in user goes to the account screen; anyone else goes to the login screen.
		if (SessionUtil.isLoggedIn(this.getApplicationContext())) {
			ActivityHelper.startActivity(this, new Intent(this,
					MyAccountActivity.class));
		} else {
			ActivityHelper.startActivity(this, new Intent(this,
					LiveSportsLoginActivity.class));
		}
	}

	@Override
	public void onSettingsClick() {
		Log.d(TAG, "onSettingsClick");
		mSlidingPaneLayout.closeDrawer(Gravity.LEFT);
		FlurryAgent.logEvent(this.getString(R.string.settings_click));
		ActivityHelper.startActivity(this, new Intent(this,
				SettingsActivity.class));
	}
	

	@Override
	public void onAboutClick() {
		Log.d(TAG, "onAboutClick");
		mSlidingPaneLayout.closeDrawer(Gravity.LEFT);
		FlurryAgent.logEvent(this.getString(R.string.about_click));
		ActivityHelper.startActivity(this, new Intent(this,
				AboutUsActivity.class));
	}

	@Override
	public void onLoginClick() {
		Log.d(TAG, "onLoginClick");
		// When logged in, this becomes a logout flow. Offline, it shows an alert and closes the
		// drawer. Online, it asks for confirmation, and the drawer stays open until a dialog
		// button is pressed.
		if (SessionUtil.isLoggedIn(this.getApplicationContext())) {
			FlurryAgent.logEvent(this.getString(R.string.menu_logout_click));

			if (!AndroidUtils.isInternetOn(this)) {
				AndroidUtils.displayAlertDialog(this,
						this.getString(R.string.liv_sports),
						this.getString(R.string.net_not_available),
						android.R.string.ok, null, true);
				mSlidingPaneLayout.closeDrawer(Gravity.LEFT);
			} else {

				// The negative button, labelled with logout_ok_btn, logs out; the positive button,
				// labelled with logout_cancel_btn, only closes the drawer.
				new AlertDialog.Builder(this)
						.setTitle(getString(R.string.liv_sports))
						.setMessage(getString(R.string.logout_confirm_msg))
						.setNegativeButton(getString(R.string.logout_ok_btn),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										mSlidingPaneLayout
												.closeDrawer(Gravity.LEFT);
										// After logout, the login screen gets SIGNOUT true and
										// IS_LOGGED_OUT true; the not-logged-in branch below sends
										// IS_LOGGED_OUT false.
										SessionUtil.logout(BaseActivity.this);
										Intent loginIntent = new Intent(
												BaseActivity.this,
												LiveSportsLoginActivity.class);
										loginIntent
												.putExtra("com.prisario.livsports.plus.SIGNOUT",
														true);
										loginIntent
												.putExtra(
														"com.prisario.livsports.plus.IS_LOGGED_OUT",
														true);
										ActivityHelper.startActivity(
												BaseActivity.this, loginIntent);
									}
								})
						.setPositiveButton(getString(R.string.logout_cancel_btn),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										mSlidingPaneLayout
												.closeDrawer(Gravity.LEFT);
									}
								}).show();
			}
		} else {
			FlurryAgent.logEvent(this.getString(R.string.menu_login_click));
			mSlidingPaneLayout.closeDrawer(Gravity.LEFT);
			Intent loginIntent = new Intent(this, LiveSportsLoginActivity.class);
			loginIntent.putExtra("com.prisario.livsports.plus.SIGNOUT", true);
			loginIntent.putExtra("com.prisario.livsports.plus.IS_LOGGED_OUT", false);
			ActivityHelper.startActivity(this, loginIntent);
		}

	}

	/**
	 * Finishes this activity first, which plays its exit transition, and then starts home with no
	 * bundle, so the current sport item is not touched.
	 */
	private void startHomeActivity(int pageType) {
		this.finish();
		startHomeActivity(pageType, null,true,false);
	}

	/**
	 * When a bundle is given, its SPORT_ID becomes the current item in MySportsManager before all
	 * bundle extras are copied onto the intent. For example, onTournamentClick gives an intent
	 * with PAGE_TYPE 1002, HIDE_LOGIN true and its six tournament extras.
	 */
	private void startHomeActivity(int pageType, Bundle bundle, boolean flag, boolean hideLogin){
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("com.prisario.livsports.PAGE_TYPE", pageType);
		intent.putExtra("com.prisario.livsports.HIDE_LOGIN", hideLogin);
		if (bundle != null) {
			MySportsManager.getInstance().setCurrentSportItem(
					bundle.getString("com.prisario.livsports.SPORT_ID"));
			intent.putExtras(bundle);
		}
		ActivityHelper.startActivity(this, intent);
	}
	
	@Override
	public void onAdFailed() {
		// Visibility changes are posted to the UI thread, so these callbacks may be delivered from
		// any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAdView != null) {
					mAdView.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onAdLoaded() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The banner is shown only while ads are enabled; otherwise it is hidden.
				if (mAdView != null && mIsAdEnabled) {
					mAdView.setVisibility(View.VISIBLE);
				} else {
					mAdView.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onAdRequested() {

	}

	@Override
	public void onAdTagClosed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAdView != null) {
					mAdView.setVisibility(View.GONE);
				}
			}
		});

	}

	@Override
	public void onAdTagOpened() {

	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Shows the toast, then 2000 ms later, through a Handler on the calling thread's looper, opens
	 * the login screen and finishes this activity.
	 */
	protected void launchLoginActivity(String toastMsg) {
		AndroidUtils.showToast(toastMsg, this, TOAST_DURATION);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ActivityHelper.startActivity(BaseActivity.this, new Intent(
						BaseActivity.this, LiveSportsLoginActivity.class));
				BaseActivity.this.finish();
			}
		}, 2000);

	}
	/**
	 * Marks the launch with IS_FROM_VIDEO_PURCHASE and waits for a result, which onActivityResult
	 * turns into refreshContent or playVideo.
	 */
	public void launchVideoPurchase(){
		Intent purchaseIntent = new Intent(this, SubscribeActivity.class);
		purchaseIntent.putExtra("com.prisario.livsports.IS_FROM_VIDEO_PURCHASE", true);
		startActivityForResult(purchaseIntent, PURCHASE_REQUET_CODE);
	}
	
	/**
	 * Rebuilds the drawer menu through addMenuFragment.
	 */
	public void showLivTab(){
		addMenuFragment();
	}

}
