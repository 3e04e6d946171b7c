/*
 * Builds the home screen: it fetches tab data from the server, fills a tab pager with it, and for
 * each page shows or hides a bottom bar of stats, news and video buttons based on the overview
 * that page reports back. The launch extras in mExtras are the shared state. They are read in
 * onCreate, replaced by onNewIntent, given bottom-bar flags and a tab id, and forwarded whole to
 * the tournament screen. Clicks coming from fragments lead to web, player, login or tournament
 * screens. Push receivers are active from each resume to each stop, and after a login the user's
 * followed sports are reloaded and sent as push tags.
 */
package com.prisario.livsports.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.footballfinal.StartAct;
import com.flurry.android.FlurryAgent;
import com.prisario.livsports.adapter.PhoneHomePagerAdapter;
import com.prisario.livsports.common.ui.BaseActivity;
import com.prisario.livsports.common.ui.WebContainerActivity;
import com.prisario.livsports.customviews.DropDownMenu;
import com.prisario.livsports.customviews.SlidingTabLayout;
import com.prisario.livsports.dto.ArticleItem;
import com.prisario.livsports.dto.EngagementItems;
import com.prisario.livsports.dto.MySports;
import com.prisario.livsports.dto.OverviewItem;
import com.prisario.livsports.dto.ShowCaseCategoryItem;
import com.prisario.livsports.dto.VideoItem;
import com.prisario.livsports.io.GsonRequest;
import com.prisario.livsports.io.VolleyHelper;
import com.prisario.livsports.manager.MySportsManager;
import com.prisario.livsports.utils.ActivityHelper;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsports.utils.FragmentHelper;
import com.prisario.livsports.utils.PreferencesManager;
import com.prisario.livsports.utils.PushController;
import com.prisario.livsports.utils.SessionUtil;
import com.prisario.livsports.utils.UrlUtil;
import com.prisario.livsportsphone.R;
import com.tyroo.sdk.TyrooObject;
import com.vf.fifa.PlayerBrightCoveActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.map.HashedMap;

public class HomeActivity extends BaseActivity implements DropDownMenu.MenuItemClickListener, RadioGroup.OnCheckedChangeListener, SearchLivListFragment.ArticleItemClickListener, View.OnClickListener, EngagementListFragment.OnEngagementClickListener, MatchPageFragment.IVideoSelectionListener, OverviewFragment.OnSendOverViewResponseListener {

	private ViewPager mViewPager;

	protected final int TOAST_DURATION = 3500;

	private SlidingTabLayout mSlidingTabLayout;

	private PhoneHomePagerAdapter mPhoneHomePageAdapter;

	/**
	 * Video selection state: the two selection handlers write these three fields and playVideo
	 * reads them; the match id is set only by onVideoItemSelected, so an article video reuses
	 * whatever match id is already stored.
	 */
	private String mCurrentVideoId;

	private String mCurrentType;

	private String mCurrentMatchId;

	private static final String SPORT_ID = "5367441de4b0a0086aa3c3ee";

	private static final String TOURNAMENTID = "5369d972e4b01422044e4a3f";

	private static final String TAG = TournamentActivity.class.getSimpleName();

	private RadioGroup mBottomBar;

	private String mStatsUrl;

	private RadioButton mStatsButton;

	private RadioButton mLiveNewsButton;

	private RadioButton mVideosButton;
	
	private boolean mIsSportHome = false;
	
	/**
	 * Reset by every handleBundle call; true only on a tournament home whose page name equals one
	 * of the two FIFA option strings, and then forwarded to the tournament screen and used to log
	 * a video event.
	 */
	private Boolean mIsFifaTournament = false;
		
	private Bundle mExtras;
	
	/**
	 * Static, so it is shared by every instance; it is recomputed each time home data arrives.
	 */
	public static boolean sShowLiveTab;
	
	/**
	 * The page the pager opens on, and the page reported to the page listener in onCreate before
	 * any data exists.
	 */
	private static final int CURRENT_SECTION = 0;
	
	private PreferencesManager mPreferencesManager = null;
	
	private boolean mHideAddLogin = false;
	
	private String mPageName;
	
	private String mCategory;
	
	private String mTournamentId;

	private String mSportId;
	
	/**
	 * Drop-down titles, taken from MySportsManager on every handleBundle call; a position in this
	 * list is used as an index into the manager's tournament list.
	 */
	private List<String> mTournamentName;

	public static int mViewCount;
	
	private String mWebLink;
	
	private String mUserId;
	
	/**
	 * Overview per page, keyed by the page index as a string (page 1 is stored under "1"); a page
	 * that has not reported yet yields null, which leaves the bottom bar untouched.
	 */
	private Map<String, OverviewItem> mOverviewsByPage = new HashedMap<String ,OverviewItem>();
	
	/**
	 * Last tab response, reused to rebuild the adapter in refreshContent and onNewIntent; it stays
	 * null until the request succeeds.
	 */
	private ShowCaseCategoryItem mShowCaseCategoryResponse;
	
	private PushController mPushController;
	
	/**
	 * Called once the user's followed sports are loaded, so the push tags are submitted from fresh
	 * lists.
	 */
	final Response.Listener<MySports> mSuccessListener = new Response.Listener<MySports>() {

        @Override
        public void onResponse(MySports response) {
        	submitTagsForPush();
        }
    };
	
	final Response.ErrorListener mErrorListener = new Response.ErrorListener() {
	    @Override
	    public void onErrorResponse(VolleyError error) {
	    }
	};
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.phone_home_activity);
		showSearchButton();
		
		// Created only for its side effects; no reference to it is kept.
		new TyrooObject(this);
		// The push controller is created before the extras are handled because the login branch
		// below already submits tags through it.
		mPushController = new PushController();
		mPushController.initPushController(this);
		
		mPreferencesManager = PreferencesManager.getInstance(getApplicationContext());
		// The first-launch flag is cleared the first time the home screen is created with a user
		// logged in, so that the first login opens the start-up sports picker.
		if(mPreferencesManager.isFirstLaunch() && SessionUtil.isLoggedIn(getApplicationContext())){
			mPreferencesManager.setFirstLaunch(false);
		}
		// Read once here; getTabData sends it as the uid parameter.
		mUserId = PreferencesManager.getInstance(this).getUserId();
		// Must run before the extras check below and before the page listener call, since both
		// read mExtras.
		handleBundleParams();	
		// Arriving after a login or a registration: the value 1008 selects the registration
		// message and any other value selects the login message.
		if(mExtras != null && mExtras.containsKey("com.prisario.livsports.NAVIGATING_FROM")){
			// New user
			if(mExtras.getInt("com.prisario.livsports.NAVIGATING_FROM") == 1008){
				AndroidUtils.displayAlertDialog(this, R.string.welcome_msg_title, R.string.successful_registration, android.R.string.ok, null);
			}else{
				AndroidUtils.displayAlertDialog(this, R.string.welcome_msg_title, R.string.success_login, android.R.string.ok, null);
			}
			// Cached sports are marked stale and cleared, then an empty tag set is submitted;
			// loadUserMySports then fetches the real lists and its success listener submits them.
			MySportsManager.getInstance().needRefreshSportsListWithDetails = true;
			MySportsManager.getInstance().uninitializedMySports();
			mPushController.submitAllTags(HomeActivity.this, new ArrayList<String>(), new ArrayList<String>(), mPreferencesManager.getPromotionalAlerts());
			loadUserMySports();
		}
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		mBottomBar = (RadioGroup) findViewById(R.id.default_tournament_toolbar);
		// The three buttons are looked up only when the bar exists in this layout.
		if(mBottomBar != null){
			mStatsButton =(RadioButton) mBottomBar.findViewById(R.id.tournament_stats);
			mLiveNewsButton =(RadioButton)mBottomBar.findViewById(R.id.live_tab);
			mVideosButton =(RadioButton)mBottomBar.findViewById(R.id.video_tab);
		}
		
		// On each page change the ad is refreshed, the cached overview for that page drives the
		// bottom bar, and the title and toolbars are rebuilt from the extras.
		ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				refreshAd();
				OverviewItem overViewResponse = mOverviewsByPage.get(Integer.toString(position));
				hideOrShowBottombar(overViewResponse);
				handleBundle();
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		};
		mSlidingTabLayout.setOnPageChangeListener(pageChangeListener);
		
		// Invoked directly so the title and toolbars are set before any page exists; the overview
		// map is still empty, so the bottom bar is not changed yet.
		pageChangeListener.onPageSelected(CURRENT_SECTION);
		
		// A web link in the extras replaces the tabs with a web page, and no tab data is
		// requested.
		if(TextUtils.isEmpty(mWebLink)){
			getTabData();
		}else{
			showWebPage();			
		}
				
		Log.v("*** UID ****", PreferencesManager.getInstance(this).getUserId());
	}

	/**
	 * Rebuilds the title, toolbar and navigation button from mExtras; it is called on page
	 * changes, on overview arrival and on a new intent. The search button is hidden first and
	 * shown again only in the default branch. Null extras leave everything except the reset flags
	 * unchanged.
	 */
	private void handleBundle(){		
		hideSearchButton();
		mTournamentName = MySportsManager.getInstance().getCurrentTournamentName();
		// Both flags are cleared first so a previous intent's values do not carry over.
		mIsFifaTournament = false;
		mIsSportHome = false;
		if (mExtras != null) {
			mPageName = mExtras.getString("com.prisario.livsports.PAGENAME");
			if (!TextUtils.isEmpty(mPageName)) {
				setPageTitle(mPageName);
			}
			if (mExtras.getBoolean("com.prisario.livsports.TOURNAMENT_HOME")) {
				String fifaOptionOne = getString(R.string.fifa_tournament_option1);
				String fifaOptionTwo = getString(R.string.fifa_tournament_option2);
				// Two page names mark the FIFA layout, which uses its own toolbar; any other
				// tournament uses the default bottom bar as its listener target.
				if (TextUtils.equals(mPageName, fifaOptionOne) || TextUtils.equals(mPageName, fifaOptionTwo)) {
					mIsFifaTournament = true;
					showTournamentBottomToolBar(true);
					((RadioGroup) findViewById(R.id.tournament_toolbar)).setOnCheckedChangeListener(this);
				} else {
					showTournamentBottomToolBar(false);
					mBottomBar.setOnCheckedChangeListener(this);
				}
				hideTitleDropDown();
				// A FIFA launch gets the menu button; other tournament entries get a back button.
				if (mExtras.getBoolean("com.prisario.livsports.FIFA_LAUNCH")) {
					showMenuButton();
				}else{
					showBackButton();
				}
			} else if (mExtras.getBoolean("com.prisario.livsports.SPORTS_HOME") && !CollectionUtils.isEmpty(mTournamentName)) {
				setTitleDropDown(R.drawable.menu_arrow_dwn);
				mIsSportHome = mExtras.getBoolean("com.prisario.livsports.SPORTS_HOME");
				showHomeBottomToolBar();
			}else {
				showHomeBottomToolBar();
				showImageTitle();
				showSearchButton();
			}
		}
	}	
	
	/*
	 * Refresh adapter
	 */
	@Override
	public void refreshContent() {
		setAdapter(mShowCaseCategoryResponse);
	}

	/**
	 * A new adapter is built on each call from the extras and the response, which may be null, and
	 * the pager returns to the first section.
	 */
	private void setAdapter(ShowCaseCategoryItem response) {
		mPhoneHomePageAdapter = new PhoneHomePagerAdapter(getSupportFragmentManager(), getApplicationContext(), mExtras, response);
		mViewPager.setAdapter(mPhoneHomePageAdapter);
		mViewPager.setCurrentItem(CURRENT_SECTION);

		// No divider colour and a black indicator for every tab.
		mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getDividerColor(int position) {
				return 0;
			}

			@Override
			public int getIndicatorColor(int position) {
				return Color.BLACK;
			}
		});
		// Attached after the adapter is set so the tab strip is built from the new pages.
		mSlidingTabLayout.setViewPager(mViewPager);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Receivers are registered on every resume and released on every stop.
		mPushController.registerReceivers(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		mPushController.unregisterReceivers(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		mPreferencesManager = PreferencesManager.getInstance(getApplicationContext());
		// The new intent's extras replace the old ones; they may be null, which handleBundle
		// tolerates.
		mExtras = intent.getExtras();
		handleBundle();
		setAdapter(mShowCaseCategoryResponse);
		// The new intent is made current while checkMessage reads it, then swapped for an empty
		// one.
		setIntent(intent);
		mPushController.checkMessage(this, intent);
		setIntent(new Intent()); // Clear intent extras after storing it
	}

	@Override
	protected void onTitleButtonClick() {		
		super.onTitleButtonClick();
		// The drop-down opens only when there are tournament names to list.
		if(!CollectionUtils.isEmpty(mTournamentName)){
			DropDownMenu downMenu = new DropDownMenu(this,mTournamentName,-1, this);
			downMenu.showAsDropDown(findViewById(R.id.header_layout));
		}
	}

	/**
	 * The position indexes the manager's current sport tournaments, so the list must be in the
	 * order shown; for example, position 2 opens the third tournament with its title, id and
	 * mobile link and the sport's id.
	 */
	@Override
	public void onMenuItemClick(String menuItemName, int position) {		
		MySportsManager manager = MySportsManager.getInstance();
		String tournamentName = manager.mSportItem.tournaments.get(position).title;
		String sportId = manager.mSportItem.id;
		String tournamentId = manager.mSportItem.tournaments.get(position).id;
		String webLink = manager.mSportItem.tournaments.get(position).mobileLink;
		onTournamentClick(tournamentName, sportId, tournamentId, webLink , false);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		final Intent tournamentIntent = new Intent(this, TournamentActivity.class);
		int tabId = -1;
		// Only these tab ids open the tournament screen; any other id leaves tabId at -1 and
		// nothing happens.
		switch (checkedId) {
		case R.id.video_tab:
			tabId = R.id.video_tab;
			break;

		case R.id.schedule_tab:
			tabId = R.id.schedule_tab;
			break;

		case R.id.standing_tab:
			tabId = R.id.standing_tab;
			break;
			
		case R.id.score_tab:
			tabId = R.id.score_tab;
			break;

		case R.id.more_tab:
			tabId = R.id.more_tab;
			break;

		case R.id.live_tab:
			tabId = R.id.live_tab;
			break;

		case R.id.tournament_stats:
			tabId = R.id.tournament_stats;
			break;

		default:
			break;
		}

		if (tabId != -1) {
			((RadioButton) group.findViewById(checkedId)).setChecked(false);
			group.clearCheck();
			// The bottom-bar flags written by setBundleParams travel in the same bundle, along
			// with the stats URL once a page has supplied one.
			mExtras.putInt("com.prisario.livsports.BOTTOM_TAB_ID", tabId);
			mExtras.putBoolean("com.prisario.livsports.IS_FIFA_TOURNAMENT", mIsFifaTournament );
			if(!TextUtils.isEmpty(mStatsUrl)){
				mExtras.putString("com.prisario.livsports.SHOW_STATS", mStatsUrl);
			}
			tournamentIntent.putExtras(mExtras);
			ActivityHelper.startActivity(this, tournamentIntent);
		}
	}

	@Override
	public void onArticleItemSelect(final ArticleItem articleItem, final String category) {
		// Type 0 is a news link opened in the web container; every other type is played as an
		// on-demand video, or sent to purchase when not ready to watch.
		if (articleItem.getArticleType() == 0) {
			final Intent webIntent = new Intent(this, WebContainerActivity.class);
			webIntent.putExtra("com.prisario.livsports.URL_ID", articleItem.newsURL);
			ActivityHelper.startActivity(this, webIntent);
		} else {
			// Video needs Ice Cream Sandwich or later; older devices get a not-supported dialog.
			if (AndroidUtils.isIcecreamSandwichAndAbove()) {
				mCurrentVideoId = articleItem.videoId;
				mCurrentType = "vod";
				if (articleItem.readyToWatch) {
					playVideo();
				} else {
					launchVideoPurchase();
				}
			} else {
				AndroidUtils.displayAlertDialog(this, R.string.liv_sports, R.string.player_not_supported, android.R.string.ok, null);
			}
		}
	}

	@Override
	public void playVideo() {
		if (mIsFifaTournament) {
			FlurryAgent.logEvent(getString(R.string.phone_menu_football_2014fifaworldcup_videotimedevent));
		}
		// An empty video id starts no player, but the parameters are still logged.
		if (!TextUtils.isEmpty(mCurrentVideoId)) {
			final Intent playerIntent = new Intent(this, PlayerBrightCoveActivity.class);
			final Bundle b = new Bundle();

			b.putString("MATCHID", mCurrentMatchId);
			b.putString("VIDEOID", mCurrentVideoId);
			b.putString("VIDEOTYPE", mCurrentType);
			// Delayed playback only when the type is exactly "Delayed"; the article path always
			// sets "vod", so it is never delayed.
			if (TextUtils.equals(mCurrentType, "Delayed")) {
				b.putBoolean("delayed", true);
			} else {
				b.putBoolean("delayed", false);
			}
			playerIntent.putExtras(b);
			ActivityHelper.startActivity(this, playerIntent);
		}

		Log.d("PlayerParams", "BUNDLEITEM_MATCHID" + mCurrentMatchId);
		Log.d("PlayerParams", "BUNDLEITEM_VIDEOID" + mCurrentVideoId);
		Log.d("PlayerParams", "BUNDLEITEM_VIDEOTYPE" + mCurrentType);
	}
		
	@Override
	public void onClick(View v) {		
		super.onClick(v);		
	}
	
	/**
	 * The request carries the stored user id; its answer goes to mSuccessListener, which submits
	 * the push tags.
	 */
	private void loadUserMySports(){
		
		Map<String, String> params = new HashedMap<String , String>();
		params.put("uid", PreferencesManager.getInstance(getApplicationContext()).getUserId());
		MySportsManager.getInstance().loadMySports(UrlUtil.getServerEndpoints(getApplicationContext(), 400, params),
				mSuccessListener, mErrorListener);
	}
	
	
	/**
	 * Each list starts empty and is replaced by the followed list only when its alert preference
	 * is on and the manager returns a list. With sports alerts off, an empty sport list is sent.
	 * Any exception ends the call with nothing submitted.
	 */
	private void submitTagsForPush(){
		try {
			ArrayList<String> sportList = new ArrayList<String>();
			ArrayList<String> teamList = new ArrayList<String>();
			if(mPushController == null){
				mPushController = new PushController();
			}
			if(mPreferencesManager.getMySportsAlerts()){
				ArrayList<String> sports = MySportsManager.getInstance().getUserFollowedSportList();
				if(sports != null ){
					sportList = sports;
				}
			}
			if(mPreferencesManager.getMyTeamsAlerts()){
				ArrayList<String> teams = MySportsManager.getInstance().getUserFollowedTeamList();
				if(teams != null ){
					teamList = teams;
				}
			}
			
			mPushController.submitAllTags(this, sportList, teamList, mPreferencesManager.getPromotionalAlerts());
		} catch (Exception e) {
		}
	}
	@Override
	public void onEngagementClick(final int engagementType, final EngagementItems.EngagementItem engagementItem) {
		final Intent webIntent ;
		switch (engagementType) {
		// Type 0 opens the quiz screen when logged in; otherwise it opens login and finishes this
		// screen. Types 2 and 3 open a web page from a resource URL with the user id appended,
		// plus title and type. Unknown types are ignored.
		case 0:
			if (SessionUtil.isLoggedIn(getApplicationContext())){
				ActivityHelper.startActivity(this, new Intent(this, PehchaanKaunActivity.class));
			} else {
				ActivityHelper.startActivity(this, new Intent(this, LiveSportsLoginActivity.class));
				finish();
			}
			break;

		case 1:
			final Intent intent = new Intent(this, StartAct.class); 
			ActivityHelper.startActivity(this, intent);
			break;
			
		case 2:
			webIntent = new Intent(this, WebContainerActivity.class);
			webIntent.putExtra("com.prisario.livsports.URL_ID", appendUserId(getString(R.string.fantasy_football_api)));
			webIntent.putExtra("com.prisario.livsports.PAGENAME", engagementItem.title);
			webIntent.putExtra("com.prisario.livsports.ENGAGEMENT_TYPE", engagementType);
			ActivityHelper.startActivity(this, webIntent);
			break;
			
		case 3:
			webIntent = new Intent(this, WebContainerActivity.class);
			webIntent.putExtra("com.prisario.livsports.URL_ID", appendUserId(getString(R.string.score_predictor_api)));
			webIntent.putExtra("com.prisario.livsports.PAGENAME", engagementItem.title);
			webIntent.putExtra("com.prisario.livsports.ENGAGEMENT_TYPE", engagementType);
			ActivityHelper.startActivity(this, webIntent);
			break;

		default:
			break;
		}
	}

	/**
	 * The user id is appended with no separator, and only when a session exists; for example,
	 * "base" and user "abc" give "baseabc", and with no session "base" is returned unchanged.
	 */
	private String appendUserId(String url) {
		final StringBuilder urlWithUid = new StringBuilder();
		urlWithUid.append(url);
		if (!TextUtils.isEmpty(mPreferencesManager.getSession())) {
			urlWithUid.append(mPreferencesManager.getUserId());
		}
		return urlWithUid.toString();
	}
	
	
	@Override
	public void onVideoItemSelected(VideoItem videoItem) {
		if (AndroidUtils.isIcecreamSandwichAndAbove()) {
			mCurrentVideoId = videoItem.videoId;
			// The video's category becomes the type, so a "Delayed" category gives delayed
			// playback in playVideo.
			mCurrentType = videoItem.category;
			mCurrentMatchId = videoItem.matchId;
			if (videoItem.readyToWatch) {
				playVideo();
			} else {
				launchVideoPurchase();
			}
		} else {
			AndroidUtils.displayAlertDialog(this, R.string.liv_sports, R.string.player_not_supported, android.R.string.ok, null);
		}
	}
	
	/**
	 * Only non-empty ids are sent, so a plain home launch asks with the uid alone.
	 */
	private void getTabData() {

		final Map<String, String> params = new HashMap<String, String>();
		if(!TextUtils.isEmpty(mUserId)){
			params.put("uid", mUserId);
		}
		if(!TextUtils.isEmpty(mSportId)){
			params.put("sportId", mSportId);
		}
		if(!TextUtils.isEmpty(mTournamentId)){
			params.put("tournamentId", mTournamentId);
		}		
		final RequestQueue queue = VolleyHelper.getRequestQueue();
		String url = UrlUtil.getServerEndpoints(this, 3400, params);
		GsonRequest<ShowCaseCategoryItem> overViewRequest = new GsonRequest<ShowCaseCategoryItem>(com.android.volley.Request.Method.GET, url, ShowCaseCategoryItem.class, mHomeSuccessListener, mHomeErrorListener);
		queue.add(overViewRequest);
		// Tagged with this activity so the queue can cancel the request by that tag.
		overViewRequest.setTag(this);

	}

	final Response.Listener<ShowCaseCategoryItem> mHomeSuccessListener = new Response.Listener<ShowCaseCategoryItem>() {
		@Override
		public void onResponse(ShowCaseCategoryItem response) {
			// Kept so refreshContent and onNewIntent can rebuild the pages without a new request.
			mShowCaseCategoryResponse = response;
			// An answer without a match list, or with an empty one, shows the no-content screen;
			// the adapter is set only for a list with tabs.
			if(mShowCaseCategoryResponse == null || mShowCaseCategoryResponse.data == null ||
					mShowCaseCategoryResponse.data.matchItems == null || mShowCaseCategoryResponse.data.matchItems.size() == 0){
				AndroidUtils.showNocontent(HomeActivity.this);
			} else {
				setAdapter(mShowCaseCategoryResponse);
			}
			// Runs in both branches; with no match list the live tab is hidden.
			showOrHideLiveNowTab();
		}
	};

	final Response.ErrorListener mHomeErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Without the tabs the screen stays empty, so the user is told why.
			AndroidUtils.displayAlertDialog(HomeActivity.this, R.string.liv_sports, AndroidUtils.isInternetOn(HomeActivity.this)
					? R.string.connection_failure : R.string.net_not_available, android.R.string.ok, null);
		}
	};
		
	@Override
	public void onSendOverViewResponse(OverviewItem overViewResponse, int page) {	
		// Stored so the page gets its bottom bar when selected later; it is applied now only if
		// the page is already current.
		mOverviewsByPage.put(Integer.toString(page), overViewResponse);
		if(mViewPager.getCurrentItem() == page ){ //to hide/show the bottom bar when the bottom tab view is at the target page
			hideOrShowBottombar(overViewResponse);
			handleBundle();
		}
	}	
		
	/**
	 * A null overview changes nothing; an overview without data shows an error dialog. Otherwise
	 * every button is hidden, then shown as needed: stats when a stats URL exists; news and videos
	 * only when neither count is -1, each when its own count is above zero.
	 */
	private void hideOrShowBottombar(OverviewItem response) {
		if (response != null) {
			if(response.data != null){
				mBottomBar.setVisibility(View.GONE);
				mStatsButton.setVisibility(View.GONE);
				mLiveNewsButton.setVisibility(View.GONE);
				mVideosButton.setVisibility(View.GONE);
				Boolean IsStatsRequired = false;
				Boolean ShowLivNews = false;
				Boolean ShowVideos = false;
				if(response != null){
					if(!TextUtils.isEmpty(response.data.statsUrl)){
						IsStatsRequired = true;
						mStatsUrl = response.data.statsUrl;
					}
					// For example, 5 news and -1 videos shows neither button, while 5 news and 0
					// videos shows news only.
					if (!(response.data.numberOfNews == -1) && !(response.data.numberOfVideos == -1)) {
						if (response.data.numberOfNews > 0) {
							ShowLivNews = true;
						}
						if (response.data.numberOfVideos > 0) {
							ShowVideos = true;
						}
					}
				}
				if(IsStatsRequired || ShowLivNews || ShowVideos){
					mBottomBar.setVisibility(View.VISIBLE);
					if (mStatsButton != null  && IsStatsRequired) {
						mStatsButton.setVisibility(View.VISIBLE);
					}
					if (ShowLivNews) {
						mLiveNewsButton.setVisibility(View.VISIBLE);
					}
					if (ShowVideos) {
						mVideosButton.setVisibility(View.VISIBLE);
					}
				}
				// With no buttons to show, the bar's background is made transparent.
				if(!IsStatsRequired && !ShowLivNews && !ShowVideos){
					mBottomBar.setBackgroundColor(Color.TRANSPARENT);
				}
				setBundleParams(IsStatsRequired, ShowLivNews, ShowVideos);
			}else{
				AndroidUtils.displayAlertDialog(this, R.string.liv_sports, R.string.something_is_wrong, android.R.string.ok, null);
			}
		}
	}
	
	/**
	 * The flags go into the shared extras, so the tournament screen receives them with the tab id.
	 */
	private void setBundleParams(Boolean IsStatsRequired,Boolean ShowLivNews,Boolean ShowVideos){		
		mExtras.putBoolean("com.prisario.livsports.IS_STATS_REQUIRED", IsStatsRequired);
		mExtras.putBoolean("com.prisario.livsports.IS_LIVNEWS_REQUIRED", ShowLivNews);
		mExtras.putBoolean("com.prisario.livsports.IS_VIDEOS_REQUIRED", ShowVideos);
	}
	
	private void handleBundleParams() {
		// An activity started without extras (as the splash starts it) gets an empty bundle, which
		// the pages and the bottom bar then fill; none of these fields is set from it.
		mExtras = getIntent().getExtras();
		if(mExtras == null){
			mExtras = new Bundle();
		}
		if(mExtras != null){
			// Missing keys give null ids and link, and false for the login flag.
			mSportId = mExtras.getString("com.prisario.livsports.SPORT_ID");
			mTournamentId = mExtras.getString("com.prisario.livsports.TOURNAMENT_ID");
			mHideAddLogin = mExtras.getBoolean("com.prisario.livsports.HIDE_LOGIN");
			mWebLink = mExtras.getString("com.prisario.livsports.WEB_LINK");
		}
		hideAddLogin();
	}
	
	/**
	 * When the flag is set, the divider and the bottom toolbar container become visible; otherwise
	 * nothing changes.
	 */
	private void hideAddLogin(){
		if(mHideAddLogin){
			findViewById(R.id.white_divider).setVisibility(View.VISIBLE);
			findViewById(R.id.bottom_toolbar_container).setVisibility(View.VISIBLE);
		}
	}
	
	private void showOrHideLiveNowTab(){
		// Cleared first so the result reflects only the latest response.
		sShowLiveTab =false;
		// The live tab is shown for live matches and for two fixed match ids; an answer without a
		// match list shows none.
		if(mShowCaseCategoryResponse != null && mShowCaseCategoryResponse.data != null && mShowCaseCategoryResponse.data.matchItems != null)
		for(int i=0;i<mShowCaseCategoryResponse.data.matchItems.size();i++){
			// String.matches compares the whole string as a pattern, so only a type of exactly
			// "Live" or one of the two ids counts; one match is enough.
			if((mShowCaseCategoryResponse.data.matchItems.get(i).type.matches("Live"))|| (mShowCaseCategoryResponse.data.matchItems.get(i).id.matches("543512d8e4b0375a74e0ff06")) || (mShowCaseCategoryResponse.data.matchItems.get(i).id.matches("5459d6b8e4b0fe72a9940212"))){
				sShowLiveTab = true;
			}
		}
		showLivTab();
	}
	private void showWebPage(){
		loadWebviewFragment(mWebLink);	
	}

	private void loadWebviewFragment(String webUrl){
		// The container is made visible, then its content is replaced by a web fragment for the
		// link.
		findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
		final Bundle bundle = new Bundle();
		bundle.putString("com.prisario.livsports.URL_ID", webUrl);
		FragmentHelper.replaceContentFragment(this, R.id.fragment_container, WebViewFragment.newInstance(bundle), TAG);
	}
}
