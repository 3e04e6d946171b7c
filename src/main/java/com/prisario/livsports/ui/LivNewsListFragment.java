/*
 * Shows one category of news stories in a list that loads pages of LIMIT stories from the server
 * and asks for the next page as the user scrolls to the end. The factory stores the page title,
 * news type, sport and tournament in the arguments, and onCreate reads them back. The news type
 * picks the category id sent with each request. loadModel builds a request and hands it to the
 * news manager, whose success listener either creates the adapter from the first page or appends
 * later pages to it. The adapter and manager live in fields across view recreation, and onStop and
 * onStart cancel and restart a page still loading.
 */
package com.prisario.livsports.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flurry.android.FlurryAgent;
import com.prisario.livsports.adapter.LivNewsListAdapter;
import com.prisario.livsports.dto.LivNewsItem;
import com.prisario.livsports.dto.NewsItem;
import com.prisario.livsports.manager.LivNewsManager;
import com.prisario.livsports.utils.ActivityHelper;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsports.utils.DataExchanger;
import com.prisario.livsports.utils.UrlUtil;
import com.prisario.livsportsphone.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.map.HashedMap;

/**
 * Shows news list fragment
 */
public class LivNewsListFragment extends BaseRefreshFragment implements AdapterView.OnItemClickListener {

    /**
     * Number of stories asked for in each page request.
     */
    private final int LIMIT = 20;
    private int mNewsType;
    private String mSportId;
    private String mTournamentId;
    private ListView mNewsListview = null;
    private LivNewsListAdapter mLivNewsListAdpater = null;
    private ProgressBar mProgressBar;
    private TextView mErrorTextView = null;
    private String mPageTitle = null;
    /**
     * Category ids from resources, indexed by mNewsType, so the news type must be a valid index
     * into this array.
     */
    private String[] mNewsCategories = null;
    /**
     * Issues the page requests and holds the parsed news item that onActivityCreated, initView and
     * onItemClick read.
     */
    private LivNewsManager mLivNewsManager = null;
    /**
     * Set when onStop cancelled a page still loading, so that onStart asks for it again.
     */
    private boolean mLoadCancelled = false;

    public LivNewsListFragment() {
    }

    /**
     * Stores the settings as arguments, which the system keeps when it recreates the fragment; the
     * keys must match those read in onCreate.
     */
    public static LivNewsListFragment newInstace(String pageTitle, final int newsType, final String sportId, final String tournamentId) {
        LivNewsListFragment listFragment = new LivNewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("com.prisario.livsports.NEWS_TYPE", newsType);
        bundle.putString("com.prisario.livsports.SPORT_ID", sportId);
        bundle.putString("com.prisario.livsports.TOURNAMENT_ID", tournamentId);
        bundle.putString("com.prisario.livsports.PAGENAME", pageTitle);
        listFragment.setArguments(bundle);
        return listFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlurryAgent.logEvent(getString(R.string.page_visited), AndroidUtils.getFlurryEventMap(getActivity(), R.string.page_name, R.string.live_news_page));
        // Requires the arguments set by newInstace; a fragment built with the bare constructor
        // alone has none.
        mNewsType = getArguments().getInt("com.prisario.livsports.NEWS_TYPE");
        mSportId = getArguments().getString("com.prisario.livsports.SPORT_ID");
        mTournamentId = getArguments().getString("com.prisario.livsports.TOURNAMENT_ID");
        mPageTitle = getArguments().getString("com.prisario.livsports.PAGENAME");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container);
    }

    /**
     * Inflates the list layout and wires row clicks; the progress bar and error text found here
     * are toggled later by loadModel, the two listeners and setErrorMsg.
     */
    private View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.listview_layout, container, false);
        mNewsListview = (ListView) view.findViewById(R.id.list_view);
        mNewsListview.setOnItemClickListener(this);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mErrorTextView = (TextView) view.findViewById(R.id.error_msg_textview);
        // A view made again (back from the back stack) shows the pages loaded before and pages on;
        // the adapter exists only once the manager holds the first page.
        if (mLivNewsListAdpater != null) {
            mNewsListview.setAdapter(mLivNewsListAdpater);
            mNewsListview.setOnScrollListener(new ScrollListener(mLivNewsManager.livNewsItem.data.totalNoOfNews));
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FlurryAgent.logEvent(getString(R.string.page_visited), AndroidUtils.getFlurryEventMap(getActivity(), R.string.page_name, R.string.phone_landingpage_livnews));
        // Category ids and the manager are made once and kept in fields, so running this again
        // after the view is rebuilt reuses the data already loaded.
        if (mNewsCategories == null) {
            mNewsCategories = getActivity().getResources().getStringArray(R.array.livnews_category_ids);
        }
        if (mLivNewsManager == null) {
            mLivNewsManager = new LivNewsManager();
        }
        // Only the first page is requested here, and only when the manager has no stories yet;
        // otherwise initView has already put the existing adapter back.
        if (mLivNewsManager.livNewsItem == null || mLivNewsManager.livNewsItem.data.news == null) {
            loadModel(0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The rows shown stay, so the cancelled page starts after them.
        if (mLoadCancelled) {
            // For example, if a stop cancelled the third page while 40 rows were shown, the
            // request restarts at start 40.
            loadModel(mLivNewsListAdpater == null ? 0 : mLivNewsListAdpater.getCount());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadModel(int start) {
        // Cleared before each request, so only a stop during this load sets it again.
        mLoadCancelled = false;
        // The spinner stays until one of the listeners hides it, and any earlier error message is
        // hidden.
        mProgressBar.setVisibility(View.VISIBLE);
        mErrorTextView.setVisibility(View.GONE);
        Map<String, String> params = new HashedMap<String, String>();
        params.put("sportId", mSportId);
        params.put("tournamentId", mTournamentId);
        // Sport and tournament ids are passed as given, null included.
        params.put("categoryId", mNewsCategories[mNewsType]);
        // The page: the stories from start on, LIMIT of them.
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(LIMIT));
        // The URL comes from UrlUtil with these parameters; results come back through
        // mSuccessListener or mErrorListener.
        mLivNewsManager.loadModel(UrlUtil.getServerEndpoints(getActivity().getApplicationContext(), 700, params), mSuccessListener, mErrorListener);
    }

    /**
     * The first non-empty page creates the adapter and a scroll listener holding the server's
     * total story count; each later page is appended to that adapter.
     */
    final Response.Listener<LivNewsItem> mSuccessListener = new Response.Listener<LivNewsItem>() {
        @Override
        public void onResponse(LivNewsItem response) {
            // A response that arrives after the fragment has left its activity is dropped, since
            // getString and the adapter need the activity.
            if (getActivity() != null) {
                mProgressBar.setVisibility(View.GONE);
                if (response != null) {
                    if (response.result) {
                        // An empty or missing page shows the no-more-data message and keeps any
                        // rows already listed.
                        if (response.data != null && response.data.news != null && response.data.news.size() > 0) {
                            if (mLivNewsListAdpater == null) {
                                mLivNewsListAdpater = new LivNewsListAdapter(getActivity(), response.data.news);
                                mNewsListview.setAdapter(mLivNewsListAdpater);
                                mNewsListview.setOnScrollListener(new ScrollListener(response.data.totalNoOfNews));
                            } else {
                                mLivNewsListAdpater.addAll(response.data.news);
                                mLivNewsListAdpater.notifyDataSetChanged();
                            }
                        } else {
                            setErrorMsg(getString(R.string.no_more_data));
                        }
                    } else {
                        // A failed result with no error entries shows no message, and the list
                        // stays as it was.
                        if (!CollectionUtils.isEmpty(response.error)) {
                            setErrorMsg(response.error.get(0).msg);
                        }
                    }
                } else {
                    setErrorMsg(getString(R.string.default_error_msg));
                }
            }
        }
    };

    /**
     * Hides the spinner, then picks the dialog: offline and visible gives the no-network message;
     * any other case, offline while hidden included, gives the connection-failure message.
     */
    final Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            mProgressBar.setVisibility(View.GONE);
            if (getActivity() != null) {
                if (!AndroidUtils.isInternetOn(getActivity()) && isVisible()) {
                    AndroidUtils.displayAlertDialog(getActivity(), getString(R.string.liv_sports), getString(R.string.net_not_available), android.R.string.ok, null, true);
                } else {
                    AndroidUtils.displayAlertDialog(getActivity(), getString(R.string.liv_sports), getString(R.string.connection_failure), android.R.string.ok, null, true);
                }
            }

        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // Asks the manager to cancel its requests whenever the fragment stops; a page it was
        // still loading is asked for again in onStart.
        if (mLivNewsManager != null) {
            mLoadCancelled = mLivNewsManager.isLoading();
            mLivNewsManager.cancelAllRequest();
        }
    }

    /**
     * Asks for the next page when the list reaches its last row. For example, with a total of 45
     * and pages of 20, loads start at 20 and then at 40; at 45 rows totalItemCount is no longer
     * below the total, so loading stops.
     */
    public class ScrollListener implements AbsListView.OnScrollListener {
        private int mTotalNewsItems;
        /**
         * Starts at zero, which is SCROLL_STATE_IDLE, until the user first scrolls.
         */
        private int mScrollState;

        public ScrollListener(int totalNewsItems) {
            mTotalNewsItems = totalNewsItems;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // True when the last visible row is the list's last row.
            boolean isLastVisible = (firstVisibleItem + visibleItemCount >= totalItemCount);
            // The state check ignores onScroll calls the list makes while idle, and isLoading
            // keeps requests to one page at a time.
            if (!mLivNewsManager.isLoading() && isLastVisible && mScrollState != SCROLL_STATE_IDLE && totalItemCount < mTotalNewsItems) {
                loadModel(totalItemCount);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView scrollView, int scrollState) {
            mScrollState = scrollState;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The first page comes again and is appended to the adapter: the rows shown go first, or
        // each story showed twice.
        if (mLivNewsListAdpater != null) {
            mLivNewsListAdpater.clear();
        }
        loadModel(0);
    }

    /**
     * Shows the message without clearing the list, so earlier pages stay visible with the error.
     */
    private void setErrorMsg(String msg) {
        mErrorTextView.setVisibility(View.VISIBLE);
        mErrorTextView.setText(msg);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View rowView, final int position, long id) {
        // The tapped row comes from the adapter view, while the URL list below is built from the
        // manager's news item, not from the adapter.
        NewsItem newsItem = (NewsItem) adapterView.getItemAtPosition(position);
        if (mLivNewsManager.livNewsItem != null && mLivNewsManager.livNewsItem.data != null && !CollectionUtils.isEmpty(mLivNewsManager.livNewsItem.data.news)) {

            List<String> articlesUrls = new ArrayList<>();
            for (NewsItem news : mLivNewsManager.livNewsItem.data.news) {
                articlesUrls.add(news.newsURL);
            }
            // The URL list goes through DataExchanger rather than the intent, and it is sent
            // before the intent below is started.
            DataExchanger.send("story_detail", articlesUrls);
        }

        if (newsItem != null) {
            Intent webIntent = new Intent(getActivity(), StoryDetailActivity.class);
            // Only the tapped row's position goes in the intent; the URL list reaches the detail
            // screen separately.
            webIntent.putExtra("com.prisario.livsports.SELECTED_NEWS_POSITION", position);
            webIntent.putExtra("com.prisario.livsports.PAGENAME", getString(R.string.liv_news));
            ActivityHelper.startActivity(getActivity(), webIntent);
        }
    }

}
