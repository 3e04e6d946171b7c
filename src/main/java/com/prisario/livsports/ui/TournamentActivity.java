/*
 * Hosts a tournament page whose tab bar swaps one fragment at a time into a shared container, each
 * fragment tagged with TAG. onCreate reads the intent extras to choose which toolbar acts as the
 * tab group and which optional tabs to show, and onAttachedToWindow then checks the requested tab,
 * which runs onCheckedChanged and loads that tab's page. The schedule and standings tabs first
 * fetch their drop-down options over Volley into mDropDownMenuItems and then load the fragment for
 * the selected option; a later menu pick reloads the same kind of fragment. mCurrentSelectedTab is
 * the shared state that lets a late network answer tell whether its tab is still the one selected.
 * Video picks from fragments are stored in fields and either start the player activity or start a
 * purchase.
 */
package com.prisario.livsports.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisario.livsports.common.ui.BaseActivity;
import com.prisario.livsports.customviews.CustomRadioGroup;
import com.prisario.livsports.customviews.DropDownMenu;
import com.prisario.livsports.customviews.LivPopUp;
import com.prisario.livsports.dto.DropDownMenuOptions;
import com.prisario.livsports.dto.VideoItem;
import com.prisario.livsports.io.GsonRequest;
import com.prisario.livsports.io.VolleyHelper;
import com.prisario.livsports.utils.ActivityHelper;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsports.utils.FragmentHelper;
import com.prisario.livsports.utils.StringUtils;
import com.prisario.livsports.utils.UrlUtil;
import com.prisario.livsportsphone.R;
import com.vf.fifa.PlayerBrightCoveActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.map.HashedMap;

/*
 * TournamentActivity displays tournament's Videos, Schedule, Standings, Scores, LivNews and Stats
 */

public class TournamentActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, DropDownMenu.MenuItemClickListener,
		MatchPageFragment.IVideoSelectionListener {

	//Log tag
	private static final String TAG = TournamentActivity.class.getSimpleName();
	//Custom radio group used in tournament and match pages
	private CustomRadioGroup mTabGroups = null;
	//Contains drop down menu list to be displayed in title bar of the page
	private List<String> mDropDownMenuItems = null;
	//Selected drop down menu item
	private int mMenuSelectedItem = -1;
	//Sport id
	private String mSportId = null;
	//Tournament id
	private String mTournamentId = null;
	//Currently selected Tab
	private int mCurrentSelectedTab = 0; //1 - Schedule, 2 - Standing
	//Drop down menu view
	private DropDownMenu mDropDownMenu = null;
	//Tournament name
	private String mTournamentName = null;
	//popup view displayed for the more tab
	private LivPopUp mLivPopUp = null;
	//Bright cove match id
	private String mCurrentMatchId;
	//Bright cove video id
	private String mCurrentVideoId;
	//Bright cove video category, e.g. Delayed
	private String mCurrentType;
	//Progress bar
	private ProgressBar mProgressBar = null;
	//Error message textview
	private TextView mErrorTextView = null;
	//Stats Url
	private String mStatsUrl;

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.tournament_activity);
		// Without extras no tab group is bound, no listener is set and onAttachedToWindow checks
		// no tab, so the container gets no content.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			showBackButton();
			Boolean isFifaTournamnet = bundle.getBoolean("com.prisario.livsports.IS_FIFA_TOURNAMENT");
			Boolean isStatsRequired = bundle.getBoolean("com.prisario.livsports.IS_STATS_REQUIRED");
			Boolean isVideosRequired = bundle.getBoolean("com.prisario.livsports.IS_VIDEOS_REQUIRED");
			Boolean isLivNewsRequired = bundle.getBoolean("com.prisario.livsports.IS_LIVNEWS_REQUIRED");

			// Missing flags read as false. The FIFA toolbar takes precedence, and the default
			// toolbar is shown only when at least one optional tab is requested; with none it is
			// still the page's tab group, hidden, so the asked tab loads.
			if (isFifaTournamnet) {
				mTabGroups = (CustomRadioGroup) findViewById(R.id.bottom_tournament_toolbar);
				mTabGroups.setVisibility(View.VISIBLE);
			} else if (isStatsRequired || isLivNewsRequired || isVideosRequired) {
				// Each optional button is looked up inside the default toolbar, and only the ones
				// whose flag is set are made visible here; the shown code never hides them.
				mTabGroups = (CustomRadioGroup) findViewById(R.id.default_tournament_toolbar);
				mTabGroups.setVisibility(View.VISIBLE);
				RadioButton statsBtn = (RadioButton) mTabGroups.findViewById(R.id.tournament_stats);
				RadioButton livnewsBtn = (RadioButton) mTabGroups.findViewById(R.id.live_tab);
				RadioButton videosBtn = (RadioButton) mTabGroups.findViewById(R.id.video_tab);

				if (isStatsRequired) {
					// Show stats if Stats required is true
					statsBtn.setVisibility(View.VISIBLE);
				}
				if (isLivNewsRequired) {
					// Show LivNews if LivNews required is true
					livnewsBtn.setVisibility(View.VISIBLE);
				}
				if (isVideosRequired) {
					//Show Videos if videos required is true
					videosBtn.setVisibility(View.VISIBLE);
				}
			} else {
				mTabGroups = (CustomRadioGroup) findViewById(R.id.default_tournament_toolbar);
			}

			// The listener must be set before onAttachedToWindow calls check, otherwise checking
			// the requested tab would load nothing. In the FIFA case only the bottom toolbar gets
			// this listener.
			mTabGroups.setOnCheckedChangeListener(this);

			mSportId = bundle.getString("com.prisario.livsports.SPORT_ID");
			mTournamentId = bundle.getString("com.prisario.livsports.TOURNAMENT_ID");
			mTournamentName = bundle.getString("com.prisario.livsports.PAGENAME");
			// Used only by the stats tab. If it is null or empty, that tab loads no page.
			mStatsUrl = bundle.getString("com.prisario.livsports.SHOW_STATS");
			bundle.getInt("com.prisario.livsports.BOTTOM_TAB_ID");
		}

		// These views are looked up even when there are no extras, because every tab handler shows
		// or hides them.
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mErrorTextView = (TextView) findViewById(R.id.error_msg_textview);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A missing tab id reads as 0, which matches no case in onCheckedChanged.
			int tabId = bundle.getInt("com.prisario.livsports.BOTTOM_TAB_ID");
			// Because the listener was set in onCreate, this check runs onCheckedChanged and loads
			// the page for the tab named in the extras.
			mTabGroups.check(tabId);
		}
	}
	private void loadVideosFragment() {
		// The third argument is true here and false in loadLivNewsFragment, so one fragment class
		// serves both the videos tab and the LivNews tab.
		FragmentHelper.replaceContentFragment(this, R.id.fragment_container,
				NewsVideosFragment.newInstace(mSportId, mTournamentId, true),
				TAG);
	}

	/**
	 * This functions fetches drop down menu options and loads the schedule
	 */
	private void loadScheduleOptions() {
		// The previous tab's fragment is removed by its shared tag, so old content is not left on
		// screen while the options load. Clearing the list means the title menu shows nothing
		// until the answer arrives.
		FragmentHelper.removeFragmentByTag(this, TAG);
		if (mDropDownMenuItems != null)
			mDropDownMenuItems.clear();
		// Schedule options use endpoint code 1700 and standings use 1600; both send the same
		// tournament and sport parameters.
		String requestUrl = UrlUtil.getServerEndpoints(this,
				1700, getUrlParameters());
		RequestQueue requestQueue = VolleyHelper.getRequestQueue();
		GsonRequest<DropDownMenuOptions> dropDownMenuGsonRequest = new GsonRequest<DropDownMenuOptions>(
				Request.Method.GET, requestUrl, DropDownMenuOptions.class,
				new Response.Listener<DropDownMenuOptions>() {
					@Override
					public void onResponse(DropDownMenuOptions dropDownMenu) {
						// If the user has since left the schedule tab, the answer is dropped, so
						// it cannot replace the current tab's content or hide its progress bar.
						if (mCurrentSelectedTab == 1) {
							mProgressBar.setVisibility(View.GONE);
							if (dropDownMenu != null) {
								if (dropDownMenu.result) {
									if (dropDownMenu.data != null
											&& dropDownMenu.data.options != null
											&& dropDownMenu.data.options.size() > 0) {
										if (mDropDownMenuItems == null)
											mDropDownMenuItems = new ArrayList<>();
										// RadioGroup.check fires the tab's listener twice, so two answers can
										// come for one tab: each answer replaces the list.
										mDropDownMenuItems.clear();
										for (DropDownMenuOptions.Option option : dropDownMenu.data.options) {
											mDropDownMenuItems.add(option.title);
										}
										// The full schedule entry is added after the server
										// options and becomes the selection. For example, options
										// [Group Stage, Final] give a list of three,
										// mMenuSelectedItem = 2, and the first load shows the full
										// schedule.
										mDropDownMenuItems
												.add(getString(R.string.full_schedule));
										if (mDropDownMenuItems.size() > 0) {
											setTitleDropDown(R.drawable.menu_arrow_dwn);
											mMenuSelectedItem = mDropDownMenuItems
													.size() - 1;
										}
										loadScheduleFragment();
									} else {
										//No more data
										setErrorMsg(getString(R.string.no_more_data));
									}

								} else {
									// When the result is false and the error list is empty, the
									// progress bar is hidden and no message is shown.
									if (!CollectionUtils
											.isEmpty(dropDownMenu.error)) {
										setErrorMsg(dropDownMenu.error.get(0).msg);
									}
								}
							} else {
								setErrorMsg(getString(R.string.default_error_msg));
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (mCurrentSelectedTab == 1) {
							mProgressBar.setVisibility(View.GONE);
							// Network failures show a dialog rather than the inline error text,
							// with a different message depending on whether the device is online.
							if (!AndroidUtils.isInternetOn(TournamentActivity.this)) {
								AndroidUtils
										.displayAlertDialog(
												TournamentActivity.this,
												getString(R.string.liv_sports),
												getString(R.string.net_not_available),
												android.R.string.ok, null, true);
							} else {
								AndroidUtils.displayAlertDialog(
										TournamentActivity.this,
										getString(R.string.liv_sports),
										getString(R.string.connection_failure),
										android.R.string.ok, null, true);
							}
						}
					}
				});
		requestQueue.add(dropDownMenuGsonRequest);
	}

	/**
	 * Load schedule fragment
	 */
	private void loadScheduleFragment() {
		// The list must already hold the answer's options, and mMenuSelectedItem must index into
		// it. The group stage test lowercases the title first, so "Group Stage" matches.
		String selectedText = mDropDownMenuItems.get(mMenuSelectedItem);
		if (TextUtils.equals(StringUtils.toLowerCase(selectedText),
				"group stage")) {
			FragmentHelper.replaceContentFragment(this, R.id.fragment_container,
					ScheduleByGroupFragment.newInstace(mSportId,
							mTournamentId, selectedText), TAG);
		} else {
			// This test is exact. The full schedule passes the first title that reads as group
			// stage, or the full schedule text if there is none, together with the selected text.
			// For example, [Group Stage, Final, Full Schedule] with index 2 passes ("Group Stage",
			// "Full Schedule").
			if (TextUtils.equals(selectedText,
					getString(R.string.full_schedule))) {
				String groupstageTitle = null;
				for (String title : mDropDownMenuItems) {
					if (TextUtils.equals(StringUtils.toLowerCase(title),
							"group stage")) {
						groupstageTitle = title;
						break;
					}
				}
				if (groupstageTitle == null) {
					groupstageTitle = selectedText;
				}
				FragmentHelper.replaceContentFragment(this, R.id.fragment_container,
						ScheduleListFragment.newInstace(mSportId,
								mTournamentId, groupstageTitle, selectedText),
						TAG);
			} else {
				// Any other option passes its own title as both arguments.
				FragmentHelper.replaceContentFragment(this, R.id.fragment_container,
						ScheduleListFragment.newInstace(mSportId,
								mTournamentId, selectedText, selectedText), TAG);
			}
		}
	}

	/**
	 * This functions fetches drop down menu option and load first option data
	 */
	private void loadStandingOptions() {
		// This works like loadScheduleOptions, but no full schedule entry is added and the first
		// server option is selected.
		FragmentHelper.removeFragmentByTag(this, TAG);
		if (mDropDownMenuItems != null)
			mDropDownMenuItems.clear();
		String requestUrl = UrlUtil.getServerEndpoints(this,
				1600, getUrlParameters());
		RequestQueue requestQueue = VolleyHelper.getRequestQueue();
		GsonRequest<DropDownMenuOptions> dropDownMenuGsonRequest = new GsonRequest<DropDownMenuOptions>(
				Request.Method.GET, requestUrl, DropDownMenuOptions.class,
				new Response.Listener<DropDownMenuOptions>() {
					@Override
					public void onResponse(DropDownMenuOptions dropDownMenu) {
						// If the user has switched tabs, the answer is ignored, just as in the
						// schedule loader.
						if (mCurrentSelectedTab == 2) {
							mProgressBar.setVisibility(View.GONE);
							if (dropDownMenu != null) {
								if (dropDownMenu.result) {
									if (dropDownMenu.data != null
											&& dropDownMenu.data.options != null
											&& dropDownMenu.data.options.size() > 0) {
										if (mDropDownMenuItems == null)
											mDropDownMenuItems = new ArrayList<>();
										mDropDownMenuItems.clear();
										for (DropDownMenuOptions.Option option : dropDownMenu.data.options) {
											mDropDownMenuItems.add(option.title);
										}
										if (mDropDownMenuItems.size() > 0) {
											setTitleDropDown(R.drawable.menu_arrow_dwn);
										}
										mMenuSelectedItem = 0;
										loadStandingsFragment();
									} else {
										//No more data
										setErrorMsg(getString(R.string.no_more_data));
									}
								} else {
									if (!CollectionUtils
											.isEmpty(dropDownMenu.error)) {
										setErrorMsg(dropDownMenu.error.get(0).msg);
									}
								}
							} else {
								setErrorMsg(getString(R.string.default_error_msg));
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Only the offline case shows a dialog here. Any other failure just hides
						// the progress bar and shows no message.
						if (mCurrentSelectedTab == 2) {
							mProgressBar.setVisibility(View.GONE);
							if (!AndroidUtils
									.isInternetOn(TournamentActivity.this)) {
								AndroidUtils
										.displayAlertDialog(
												TournamentActivity.this,
												getString(R.string.liv_sports),
												getString(R.string.net_not_available),
												android.R.string.ok, null, true);
							}
						}
					}
				});
		requestQueue.add(dropDownMenuGsonRequest);
	}

	/**
	 * Load standings fragment
	 */
	private void loadStandingsFragment() {
		// A group stage title, in any letter case, loads the per-group standings. Every other
		// title loads a single standings fragment for that title.
		String selectedText = mDropDownMenuItems.get(mMenuSelectedItem);
		if (TextUtils.equals(StringUtils.toLowerCase(selectedText),
				"group stage")) {
			FragmentHelper.replaceContentFragment(this, R.id.fragment_container,
					StandingByGroupFragment.newInstace(mSportId,
							mTournamentId, selectedText), TAG);
		} else {
			FragmentHelper.replaceContentFragment(this, R.id.fragment_container,
					StandingFragment.newInstace(mSportId, mTournamentId,
							selectedText), TAG);
		}
	}

	/**
	 * Map containing (key, value) pairs for the drop down menu requests
	 */
	private Map<String, String> getUrlParameters() {
		// The values are null when the extras lacked the ids.
		Map<String, String> params = new HashedMap<>();
		params.put("tournamentId", mTournamentId);
		params.put("sportId", mSportId);
		return params;
	}

	/**
	 * Load Scores Fragment
	 */
	private void loadScoresFragment() {
		FragmentHelper.replaceContentFragment(this, R.id.fragment_container,
				ScoresFragment.newInstace(mSportId, mTournamentId), TAG);
	}

	/**
	 * Load LivNews
	 */
	private void loadLivNewsFragment() {
		FragmentHelper.replaceContentFragment(this, R.id.fragment_container,
				NewsVideosFragment.newInstace(mSportId, mTournamentId, false), TAG);
	}

	/**
	 * Load Default Webview
	 */
	private void loadWebviewFragment(String url) {
		Bundle bundle = new Bundle();
		// WebViewFragment receives the page address under this key.
		bundle.putString("com.prisario.livsports.URL_ID", url);
		FragmentHelper.replaceContentFragment(this, R.id.fragment_container,
				WebViewFragment.newInstance(bundle), TAG);
	}

	/**
	 * Load tournament stats page in a webview
	 */
	private void loadTournamentStats() {
		// With no stats URL the container is not replaced, so the previous tab's fragment stays
		// visible under the stats title.
		if (!TextUtils.isEmpty(mStatsUrl))
			loadWebviewFragment(mStatsUrl);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.prisario.livsports.common.ui.BaseActivity#onTitleButtonClick()
	 */
	@Override
	protected void onTitleButtonClick() {
		showDropDownMenu();
	}

	/**
	 * Show drop down menu as drop down
	 */
	private void showDropDownMenu() {
		// The menu opens only once an options answer has filled the list.
		if (mDropDownMenuItems != null && mDropDownMenuItems.size() > 0) {
			// One menu instance is built and then reused. Later opens hand it the current list and
			// selection, so it reflects the last answer.
			if (mDropDownMenu == null)
				mDropDownMenu = new DropDownMenu(this, mDropDownMenuItems,
						mMenuSelectedItem, this);
			else
				mDropDownMenu.setMenuItems(mDropDownMenuItems,
						mMenuSelectedItem);
			mDropDownMenu.showAsDropDown(findViewById(R.id.header_layout));
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged(android.widget
	 * .RadioGroup, int)
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every tab change starts by clearing the previous tab's drop-down arrow, spinner and
		// error text, so a stale error does not linger.
		hideTitleDropDown();// hide drop down menu
		hideProgressAndErroMsg();// hide progress bar and error msg
		switch (checkedId) {
		case R.id.video_tab:
			// Numbering: 0 videos, 1 schedule, 2 standings, 3 scores, 4 more. The teams, league,
			// LivNews and stats cases leave the value unchanged.
			mCurrentSelectedTab = 0;
			setPageTitle(R.string.videos);
			loadVideosFragment();
			// Forgetting the More popup makes the next More tap build a new one.
			mLivPopUp = null;
			break;
		case R.id.schedule_tab:
			mCurrentSelectedTab = 1;
			setPageTitle(R.string.schedule);
			// The spinner is shown before the request and hidden by that tab's response or error
			// handler.
			mProgressBar.setVisibility(View.VISIBLE);
			loadScheduleOptions();
			mLivPopUp = null;
			break;
		case R.id.standing_tab:
			mCurrentSelectedTab = 2;
			setPageTitle(R.string.standings);
			mProgressBar.setVisibility(View.VISIBLE);
			loadStandingOptions();
			mLivPopUp = null;
			break;
		case R.id.score_tab:
			mCurrentSelectedTab = 3;
			setPageTitle(R.string.scores);
			loadScoresFragment();
			mLivPopUp = null;
			break;
		case R.id.more_tab:
			mCurrentSelectedTab = 4;
			// The More tab changes neither the title nor the content; it only opens the popup.
			loadPopUpTabBar();
			break;
		case R.id.teams_tab:
			setPageTitle(getString(R.string.teams_and_player));
			// The teams and league tabs load fixed addresses from string resources into the web
			// view fragment.
			loadWebviewFragment(getString(R.string.fifa_teams_and_players_api));
			break;
		case R.id.league_tab:
			setPageTitle(getString(R.string.league_stats));
			loadWebviewFragment(getString(R.string.fifa_league_api));
			break;
		case R.id.live_tab:
			setPageTitle(R.string.liv_news);
			loadLivNewsFragment();
			break;
		case R.id.tournament_stats:
			setPageTitle(getString(R.string.stats));
			loadTournamentStats();
			break;
		default:
			break;
		}
	}

	private void hideProgressAndErroMsg() {
		mProgressBar.setVisibility(View.GONE);
		mErrorTextView.setVisibility(View.GONE);
	}

	private void setErrorMsg(String text) {
		mErrorTextView.setVisibility(View.VISIBLE);
		mErrorTextView.setText(text);
	}

	/**
	 * This function displays the more tab popup, also handles when popup
	 * window is cancelled
	 */
	private void loadPopUpTabBar() {
		// The popup is anchored to the More tab button.
		View btn = findViewById(R.id.more_tab);
		if (mLivPopUp == null) {
			mLivPopUp = new LivPopUp(this);
			mLivPopUp.setMenuListener(this);
			mLivPopUp.checkBtnAt(2);
			mLivPopUp.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// uncheck the more tab without triggering the listener
					mTabGroups.setOnCheckedChangeListener(null);
					((RadioButton) mTabGroups.findViewById(R.id.more_tab))
							.setChecked(false);
					// After the popup closes, no tab in the group is checked even though the
					// previous content remains. A refreshContent call made then checks -1, which
					// selects nothing.
					mTabGroups.clearCheck();
					// Restoring the listener lets later tab taps load pages again.
					mTabGroups.setOnCheckedChangeListener(TournamentActivity.this);

				}
			});
		}
		// While mLivPopUp is kept, the same popup and its dismiss listener are shown again on each
		// More tap.
		mLivPopUp.show(btn, this);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.prisario.livsports.customviews.DropDownMenu.MenuItemClickListener#onMenuItemClick(java
	 * .lang.String, int)
	 */
	@Override
	public void onMenuItemClick(String selectedItem, int position) {
		// The position indexes mDropDownMenuItems as it was handed to the menu. Tab 2 reloads
		// standings, and any other tab value reloads the schedule.
		mMenuSelectedItem = position;
		if (mCurrentSelectedTab == 2) {
			loadStandingsFragment();
		} else {
			loadScheduleFragment();
		}
	}

	@Override
	public void onVideoItemSelected(VideoItem videoItem) {
		if (AndroidUtils.isIcecreamSandwichAndAbove()) {
			// playVideo reads these fields rather than taking arguments, so they must be set
			// before any call to it.
			mCurrentVideoId = videoItem.videoId;
			mCurrentType = videoItem.category;
			mCurrentMatchId = videoItem.matchId;
			if (videoItem.readyToWatch) {
				playVideo();
			} else {
				launchVideoPurchase();
			}
		} else {
			// Below Ice Cream Sandwich no fields are stored and only this dialog appears.
			AndroidUtils.displayAlertDialog(this, R.string.liv_sports,
					R.string.player_not_supported, android.R.string.ok, null);
		}

	}

	/**
	 * Play video if purchased
	 */
	@Override
	public void playVideo() {
		// With an empty video id no player starts, but the log lines below still run.
		if (!TextUtils.isEmpty(mCurrentVideoId)) {
			Intent videoIntent = new Intent(this, PlayerBrightCoveActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("MATCHID", mCurrentMatchId);
			bundle.putString("VIDEOID", mCurrentVideoId);
			bundle.putString("VIDEOTYPE", mCurrentType);
			// The delayed flag is true only for the exact, case-sensitive category "Delayed".
			if (TextUtils.equals(mCurrentType, "Delayed")) {
				bundle.putBoolean("delayed", true);
			} else {
				bundle.putBoolean("delayed", false);
			}
			videoIntent.putExtras(bundle);
			ActivityHelper.startActivity(this, videoIntent);
		}
		Log.d("PlayerParams", "BUNDLEITEM_MATCHID" + mCurrentMatchId);
		Log.d("PlayerParams", "BUNDLEITEM_VIDEOID" + mCurrentVideoId);
		Log.d("PlayerParams", "BUNDLEITEM_VIDEOTYPE" + mCurrentType);
	}

	@Override
	public void refreshContent() {
		// The checked tab is checked again, so its page loads anew.
		int checkedTab = mTabGroups.getCheckedRadioButtonId();
		// Clearing first is needed because checking the id that is already checked reports no
		// change. clearCheck itself calls onCheckedChanged with -1, which only hides the drop-down
		// arrow, spinner and error before falling into the default case.
		mTabGroups.clearCheck();
		mTabGroups.check(checkedTab);
	}
}
