/*
 * Loads an overview of matches and articles for a sport, tournament and category, and shows the
 * matches in a swipeable pager with a dot indicator and the articles in a list. onAttach reads the
 * arguments and the stored user id and casts the host activity to two callback interfaces.
 * onActivityCreated then starts fetchData, which sends a tagged Volley GET request. On success the
 * response is stored, handed to the activity with this fragment's page number, and bound to the
 * views. onStop cancels the tagged request, and onStart resends it if it was cut off.
 */
package com.prisario.livsports.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.flurry.android.FlurryAgent;
import com.prisario.livsports.adapter.HomeListAdapter;
import com.prisario.livsports.adapter.MatchPageAdapter;
import com.prisario.livsports.dto.ArticleItem;
import com.prisario.livsports.dto.OverviewItem;
import com.prisario.livsports.io.GsonRequest;
import com.prisario.livsports.io.VolleyHelper;
import com.prisario.livsports.ui.SearchLivListFragment.ArticleItemClickListener;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsports.utils.PreferencesManager;
import com.prisario.livsports.utils.StringUtils;
import com.prisario.livsports.utils.UrlUtil;
import com.prisario.livsportsphone.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

public class OverviewFragment extends BaseRefreshFragment implements OnItemClickListener {
    private static final String TAG = "OverviewFragment";
    private ViewPager mViewPager;
    private CirclePageIndicator mTabPageIndicator;
    private String mSportId;
    private String mTournamentId;
    private String mCategory;
    private View mRootView;
    private ListView mListView;
    private HomeListAdapter mHomeListAdapter;
    private MatchPageAdapter mMatchPageAdapter;
    private ProgressBar mProgressBar;
    private OverviewItem mOverviewResponse;
    private ArticleItemClickListener mArticleItemClickListener;
    private OnSendOverViewResponseListener mSendOverViewResponseListener;
    private int mPage;
    /**
     * Handed to the inherited mRefreshInterval in onCreate.
     */
    private final int REFRESH_INTERVAL = 15000;
    private String mUserId;
    private TextView mErrorTextView = null;
    /**
     * Set when onStop cancelled a load still under way, so that onStart sends it again.
     */
    private boolean mLoadCancelled = false;
    /**
     * The host activity must implement this. It receives every successful response, which may be
     * null, along with the page number taken from the arguments.
     */
    public interface OnSendOverViewResponseListener{
        public void onSendOverViewResponse(OverviewItem overViewItem,int pageNumber);

    }

    /**
     * The error text stays visible until the next fetchData hides it.
     */
    private void setErrorMsg(String msg){

        mErrorTextView.setVisibility(View.VISIBLE);
        mErrorTextView.setText(msg);

    }

    /**
     * The given bundle's entries are copied into a new bundle, so keys later added to or removed
     * from the caller's bundle don't reach the arguments. The keys used are read in
     * handleBundleParams.
     */
    public static OverviewFragment newInstance(Bundle bundle){
        OverviewFragment overviewFragment = new OverviewFragment();
        Bundle params = new Bundle();
        params.putAll(bundle);
        if(params != null){
            overviewFragment.setArguments(params);
        }
        return overviewFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overrides the base class's interval with this fragment's own value.
        mRefreshInterval = REFRESH_INTERVAL;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.home_fragment, null);
        mTabPageIndicator = (CirclePageIndicator) mRootView.findViewById(R.id.tabs);
        mViewPager = (ViewPager) mRootView.findViewById(R.id.match_pager1);
        // With state saving off, the pager does not restore its own saved state, such as the
        // current page, when its views are recreated.
        mViewPager.setSaveEnabled(false);
        mListView = (ListView) mRootView.findViewById(R.id.home_article_list);
        mProgressBar = (ProgressBar)mRootView.findViewById(R.id.progress);
        mErrorTextView = (TextView)mRootView.findViewById(R.id.error_msg_textview);

        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Arguments and the user id are read here, before onActivityCreated calls fetchData, which
        // uses them. The casts throw ClassCastException if the host activity does not implement
        // both interfaces.
        handleBundleParams();
        mUserId = PreferencesManager.getInstance(getActivity()).getUserId();
        mArticleItemClickListener = (ArticleItemClickListener) activity;
        mSendOverViewResponseListener = (OnSendOverViewResponseListener)activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fetchData();
    }

    private void handleBundleParams() {
        Bundle extra = getArguments();
        if(extra != null) {
            mSportId = extra.getString("com.prisario.livsports.SPORT_ID");
            mTournamentId = extra.getString("com.prisario.livsports.TOURNAMENT_ID");
            mCategory = extra.getString("com.prisario.livsports.CATEGORY");
            // A missing page number reads as 0.
            mPage = extra.getInt("com.prisario.livsports.PAGE_NUMBER");
        }
    }

    private void showProgress(){
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress(){
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void fetchData(){
        // Each new load clears the flag. onStop sets it again only if the spinner is still showing
        // then.
        mLoadCancelled = false;
        showProgress();
        mErrorTextView.setVisibility(View.GONE);
        // The offline alert shows only while the fragment is visible. In that case the spinner is
        // hidden and no request is sent. When the fragment is not visible, the request goes out
        // even without a connection.
        if (getActivity()!=null&&!AndroidUtils.isInternetOn(getActivity())&&isVisible()){
            AndroidUtils.displayAlertDialog(getActivity(),getString(R.string.liv_sports),
                    getString(R.string.net_not_available) , android.R.string.ok,
                    null, true);
            mProgressBar.setVisibility(View.GONE);
            return;
        }

        RequestQueue queue = VolleyHelper.getRequestQueue();
        Map<String,String> params = new HashMap<String, String>();
        // Each query parameter is added only when its value is non-empty, so an absent sport,
        // tournament, category or user leaves that key out of the URL.
        if(!TextUtils.isEmpty(mUserId))
            params.put("uid",mUserId);
        if (!TextUtils.isEmpty(mSportId))
            params.put("sportId", mSportId);
        if(!TextUtils.isEmpty(mTournamentId))
            params.put("tournamentId",mTournamentId);
        if(!TextUtils.isEmpty(mCategory))
            params.put("categoryId",StringUtils.toLowerCase(mCategory));
        String url = UrlUtil.getServerEndpoints(getActivity(), 1000,
                params);
        GsonRequest<OverviewItem> overViewRequest =
                new GsonRequest<OverviewItem>(Request.Method.GET, url, OverviewItem.class,
                        mSuccessListener, mErrorListener);
        queue.add(overViewRequest);
        // The tag is what lets onStop's cancelAll(this) find this request.
        overViewRequest.setTag(this);

    }

    @Override
    public void onRefresh() {
        // Runs the same load again and replaces the shown data with the new response.
        super.onRefresh();
        fetchData();
    }

    final Listener<OverviewItem> mSuccessListener = new Listener<OverviewItem>() {
        @Override
        public void onResponse(OverviewItem response) {
            // The analytics event is logged only for a non-null response. Everything below still
            // runs for null, and bindAdapter then shows the no-data message.
            if(response != null) {
                FlurryAgent.logEvent(getResources().getString(R.string.page_visited), UrlUtil.getflurryMap(getActivity(), response));
            }
            mOverviewResponse = response;
            // The activity is notified before the views are bound.
            sendResponse();
            bindAdapter();
            hideProgress();
        }
    };

    final ErrorListener mErrorListener = new ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Only the spinner is hidden here, not the error text. If the fragment is visible and
            // offline, the no-network alert shows. In every other case, including offline while
            // not visible, the connection-failure alert shows. No alert shows once the fragment is
            // detached.
            mProgressBar.setVisibility(View.GONE);

            if (getActivity() != null) {
                if (!AndroidUtils.isInternetOn(getActivity()) && isVisible()) {
                    AndroidUtils.displayAlertDialog(getActivity(), getString(R.string.liv_sports),
                            getString(R.string.net_not_available), android.R.string.ok, null, true);
                } else {
                    AndroidUtils.displayAlertDialog(getActivity(), getString(R.string.liv_sports),
                            getString(R.string.connection_failure), android.R.string.ok, null, true);
                }
            }
        }
    };

    private void bindAdapter() {
        // A detached fragment has no context for the adapters, so binding is skipped.
        if(getActivity() == null)
            return;
        // Evaluated as null response, or null data, or (no articles and no matches). For example,
        // 0 articles with 2 matches passes, while 0 articles with 0 matches shows the no-data
        // message.
        if(mOverviewResponse ==null || mOverviewResponse.data == null ||
                (mOverviewResponse.data.articleItems == null ||
                        mOverviewResponse.data.articleItems.size() <= 0) && (
                mOverviewResponse.data.matchItems == null || mOverviewResponse.data
                .matchItems.size() <=0)) {
            setErrorMsg(getString(R.string.no_more_data));
            return;
        }

        if( mOverviewResponse != null && mOverviewResponse.data != null &&
                !CollectionUtils.isEmpty(mOverviewResponse.data.articleItems)){
            mHomeListAdapter = new HomeListAdapter(getActivity(), 0, 0, mOverviewResponse.data.articleItems);

        } else {
            mHomeListAdapter = null;
        }
        // A response with no articles empties the list: an earlier response's articles go.
        mListView.setAdapter(mHomeListAdapter);
        mListView.setOnItemClickListener(this);
        // The pager becomes visible for one or more matches, but the dot indicator is shown only
        // for two or more. With one match, the indicator keeps the visibility it already had.
        if( mOverviewResponse != null && mOverviewResponse.data != null && !CollectionUtils.isEmpty(mOverviewResponse.data.matchItems)){
            mMatchPageAdapter = new MatchPageAdapter(getChildFragmentManager(), mOverviewResponse.data.matchItems,mOverviewResponse.data.categoryId);
            if (mOverviewResponse != null&&mOverviewResponse.data != null&&mOverviewResponse.data
                    .matchItems!=null&&mOverviewResponse.data.matchItems.size()!=0)
            {
                mViewPager.setVisibility(View.VISIBLE);
                if (mOverviewResponse.data.matchItems.size()>1){
                    mTabPageIndicator.setVisibility(View.VISIBLE);
                }
                mViewPager.setAdapter(mMatchPageAdapter);
                mViewPager.setSaveEnabled(false);
                // The indicator is attached after the pager has its new adapter, so it follows the
                // new set of pages.
                mTabPageIndicator.setViewPager(mViewPager);
            }
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only a load that onStop cut off is restarted, so returning to the screen does not
        // refetch data that already arrived.
        if (mLoadCancelled) {
            fetchData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // This cancels every request tagged with this fragment, so no listener runs after the
        // fragment stops; a load still under way (its spinner showing) is sent again in onStart.
        mLoadCancelled = mProgressBar.getVisibility() == View.VISIBLE;
        VolleyHelper.getRequestQueue().cancelAll(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the list's current adapter. The category from the arguments goes
        // with it to the activity.
        ArticleItem articleItem = (ArticleItem)parent.getItemAtPosition(position);
        if(mArticleItemClickListener != null && articleItem != null) {
            mArticleItemClickListener.onArticleItemSelect(articleItem, mCategory);
        }
    }

    private void sendResponse(){
        // mPage is the value from the arguments, or 0 if none was given.
        mSendOverViewResponseListener.onSendOverViewResponse(mOverviewResponse, mPage);
    }
}
