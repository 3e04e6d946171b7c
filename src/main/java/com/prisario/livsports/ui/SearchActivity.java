/*
 * Runs a text search, optionally limited to one sport, and shows the results in tabbed pages
 * through SearchLivPageAdapter. The query and sport id come from the launching intent, and a new
 * search starts when the user presses the keyboard's search action. loadModel passes the request
 * to the LivSearchManager instance with this activity as both listeners, and onResponse only
 * refreshes the pages and messages. The results themselves are read back from the manager when an
 * item is chosen, which opens either a story viewer or a video player. Each onStart runs the
 * search again.
 */
package com.prisario.livsports.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flurry.android.FlurryAgent;
import com.prisario.livsports.adapter.SearchLivPageAdapter;
import com.prisario.livsports.common.ui.BaseActivity;
import com.prisario.livsports.customviews.SlidingTabLayout;
import com.prisario.livsports.dto.ArticleItem;
import com.prisario.livsports.dto.LivSearchItems;
import com.prisario.livsports.manager.LivSearchManager;
import com.prisario.livsports.utils.ActivityHelper;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsports.utils.DataExchanger;
import com.prisario.livsports.utils.UrlUtil;
import com.prisario.livsportsphone.R;
import com.vf.fifa.PlayerBrightCoveActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.map.HashedMap;

public class SearchActivity extends BaseActivity implements Response.ErrorListener,
		Response.Listener<LivSearchItems>, SearchLivListFragment.ArticleItemClickListener {

	private ProgressBar mProgressBar;

	private SlidingTabLayout mSlidingTabLayout;
	private ViewPager mViewPager;

	private SearchLivPageAdapter mSearchLivPageAdapter = null;

	/**
	 * Current query, replaced by the text field on each search action; onResponse compares replies
	 * to it.
	 */
	private String searchText = null;
	
	private String mSportId = null;

	EditText mSearchEditText = null;

	private TextView mErrorTextView = null;

	private LivSearchManager livSearchManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// May be null when the intent has no query, and loadModel then shows the empty-search
		// alert instead of searching.
		searchText = getIntent().getStringExtra(
				"com.prisario.livsports.SEARCH_QUERY");
		mSportId = getIntent().getStringExtra(
				"com.prisario.livsports.SPORT_ID");
		hideHeader();
		setLayout(R.layout.searchliv_layout);
		initView();

	}

	@Override
	protected void onResume() {
		FlurryAgent.logEvent(getString(R.string.page_visited),
				AndroidUtils.getFlurryEventMap(this, R.string.page_name,R.string.search_page));
		super.onResume();
	};

	private void initView() {

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mSearchEditText = (EditText) findViewById(R.id.search);
		mErrorTextView = (TextView) findViewById(R.id.error_msg_textview);
		mSearchEditText.setText(searchText);
		mSearchEditText.setSelection(mSearchEditText.getText().length());

		mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				boolean actionHandled = false;

				// Only the search action is consumed; for other actions false is returned so the
				// default editor handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					AndroidUtils.hideKeyboard((Activity)v.getContext());
					actionHandled = true;
					searchText = v.getText().toString();
					loadModel();
				}

				return actionHandled;
			}
		});

		// Assiging the Sliding Tab Layout View
		mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);

		// Setting Custom Color for the Scroll bar indicator of the Tab View
		mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

			@Override
			public int getIndicatorColor(int position) {

				return Color.BLACK;
			}

			@Override
			public int getDividerColor(int position) {

				return Color.TRANSPARENT;
			}
		});

	}

	@Override
	protected void onStart() {

		super.onStart();

		FlurryAgent.onStartSession(getApplicationContext(),
				getString(R.string.flurry_key));

		// The manager and adapter are made only once; later starts reuse them.
		if (livSearchManager == null) {

			livSearchManager = LivSearchManager.getInstance();
		}

		if (mSearchLivPageAdapter == null) {
			mSearchLivPageAdapter = new SearchLivPageAdapter(
					SearchActivity.this, getSupportFragmentManager());
			mViewPager.setAdapter(mSearchLivPageAdapter);
			mSlidingTabLayout.setViewPager(mViewPager);
		}

		// Runs on every start, so coming back from a story or video sends the current query again.
		loadModel();

	}

	@Override
	protected void onStop() {

		// Ends the analytics session started in onStart.
		FlurryAgent.onEndSession(getApplicationContext());
		super.onStop();
	}

	private void loadModel() {

		if (searchText!=null && !TextUtils.isEmpty(searchText)) {

			mProgressBar.setVisibility(View.VISIBLE);

			mErrorTextView.setVisibility(View.GONE);

			// Offline: alert and spinner hidden, and no request is sent.
			if (!AndroidUtils.isInternetOn(this)) {

				AndroidUtils.displayAlertDialog(this,
						getString(R.string.liv_sports),
						getString(R.string.net_not_available),
						android.R.string.ok, null, true);
				
				AndroidUtils.hideProgressDialog();

				mProgressBar.setVisibility(View.GONE);

			} else {
				Map<String, String> param = new HashedMap<String, String>();
				// The sport filter is sent only when an id was given, so a search without one
				// covers all sports.
				if(mSportId!=null && !TextUtils.isEmpty(mSportId))
					param.put("sportId", mSportId);
				param.put("searchText", searchText);
				livSearchManager.loadModel(
						UrlUtil.getServerEndpoints(this,
								800, param), this, this);
			}
		} else {
			// Empty query: alert, then focus and keyboard on the field so the user can type one.
			AndroidUtils.displayAlertDialog(this,
					getString(R.string.liv_sports),
					getString(R.string.empty_search_text),
					android.R.string.ok, null, true);
			mSearchEditText.requestFocus();
			AndroidUtils.showKeyBoard(this,mSearchEditText);
		}

	}

	/**
	 * Replies are matched to the current query by searchText; a reply for an older query is
	 * ignored and the spinner keeps showing for the newer one. An empty result list shows
	 * empty_search_results. A failed result without error entries leaves the spinner showing.
	 */
	@Override
	public void onResponse(LivSearchItems response) {

		if (response != null) {

			if (response.result) {
				if (response.data!=null && !TextUtils.isEmpty(response.data.searchText)) {

					if (TextUtils.equals(response.data.searchText,
							searchText)) {
						mProgressBar.setVisibility(View.GONE);

						mSearchLivPageAdapter.notifyDataSetChanged();
						if (response.data.articles!=null && response.data.articles.size() <= 0) {
							setErrorMsg(getString(R.string.empty_search_results));
						}
					}
				}else{
					// Reply without data or without searchText: the spinner is hidden and the
					// pages are not refreshed.
					mProgressBar.setVisibility(View.GONE);
				}

			} else {

				if (!CollectionUtils.isEmpty(response.error)) {

					mProgressBar.setVisibility(View.GONE);

					if (response.error != null && response.error.size() > 0) {
						setErrorMsg(response.error.get(0).msg);
					}

					mSearchLivPageAdapter.notifyDataSetChanged();
				}
			}

		} else {

			mProgressBar.setVisibility(View.GONE);

			setErrorMsg(getString(R.string.default_error_msg));

			mSearchLivPageAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onErrorResponse(VolleyError error) {

		mProgressBar.setVisibility(View.GONE);

		if (!AndroidUtils.isInternetOn(this)) {

			AndroidUtils.displayAlertDialog(this,
					getString(R.string.liv_sports),
					getString(R.string.net_not_available),
					android.R.string.ok, null, true);

		} else {

			AndroidUtils.displayAlertDialog(this,
					getString(R.string.liv_sports),
					getString(R.string.connection_failure),
					android.R.string.ok, null, true);
		}
	}

	@Override
	public void onArticleItemSelect(ArticleItem articleItem, String category) {

		// Type 0 is treated as a story; any other type plays a video when it has a video id.
		if (articleItem.getArticleType() == 0) {

			// Every type-0 URL from the manager's current results, in result order, is sent under
			// "story_detail", and the selected one's index within that list goes in the intent.
			// When the results are empty the list stays empty and the index is -1; if a URL
			// appears twice, the first position is used.
			List<String> articlesUrls = new ArrayList<String>();

			if (livSearchManager.livSearchItems != null
					&& livSearchManager.livSearchItems.data != null
					&& !CollectionUtils
							.isEmpty(livSearchManager.livSearchItems.data.articles)) {

				for (ArticleItem article : livSearchManager.livSearchItems.data.articles) {

					if (article.getArticleType() == 0) {

						articlesUrls.add(article.newsURL);
					}
				}

				DataExchanger
						.send("story_detail", articlesUrls);
			}

			Intent webIntent = new Intent(this,
					StoryDetailActivity.class);

			webIntent.putExtra("com.prisario.livsports.SELECTED_NEWS_POSITION",
					articlesUrls.indexOf(articleItem.newsURL));

			webIntent.putExtra("com.prisario.livsports.PAGENAME", getString(R.string.liv_news));

			ActivityHelper.startActivity(this, webIntent);


		} else {

			if (!TextUtils.isEmpty(articleItem.videoId)) {

				// Video plays only on Ice Cream Sandwich and later; older devices get the
				// player_not_supported alert.
				if (AndroidUtils.isIcecreamSandwichAndAbove()) {

					if (!TextUtils.isEmpty(articleItem.videoId)) {

						Intent playerIntent = new Intent(this,PlayerBrightCoveActivity.class);

						Bundle b = new Bundle();

						b.putString("VIDEOID",
								articleItem.videoId);

						// Sending the video type to Play as VOD
						b.putString("VIDEOTYPE", "vod");

						playerIntent.putExtras(b);

						ActivityHelper.startActivity(this,playerIntent);

					}

				} else {

					AndroidUtils
							.displayAlertDialog(this,
									R.string.liv_sports,
									R.string.player_not_supported,
									android.R.string.ok, null);

				}
			}
		}

	}

	private void setErrorMsg(String msg) {

		mErrorTextView.setVisibility(View.VISIBLE);

		mErrorTextView.setText(msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the manager's data when the activity is destroyed and drops the reference.
		if (livSearchManager != null) {
			livSearchManager.clear();
			livSearchManager = null;
		}
	}
}
