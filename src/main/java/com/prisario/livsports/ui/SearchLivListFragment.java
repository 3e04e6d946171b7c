/*
 * Lists search results held by the shared search manager for one search type, which is passed in
 * the fragment arguments. onCreate logs a page-visited analytics event chosen by that type.
 * onCreateView builds the list and error views, and onActivityCreated then fills them through
 * updateView. Item clicks are forwarded to the hosting activity, which must implement
 * ArticleItemClickListener.
 */
package com.prisario.livsports.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.prisario.livsports.adapter.SearchLivListAdapter;
import com.prisario.livsports.dto.ArticleItem;
import com.prisario.livsports.manager.LivSearchManager;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsportsphone.R;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

public class SearchLivListFragment extends Fragment implements AdapterView.OnItemClickListener{

		
	private ListView mSearchListview = null;
	private SearchLivListAdapter mSearchLivListAdpater = null;
	private TextView mErrorTextView = null;
	private LivSearchManager mLivSearchManager = null;
	private int mSearchType;
	private ArticleItemClickListener mArticleItemClickListener = null;
	
	/**
	 * Stores the type in the arguments bundle so that it survives fragment recreation. onCreate
	 * and updateView read it back under the same key.
	 */
	public static SearchLivListFragment newInstace(int searchLivType) {
		SearchLivListFragment searchLivListFragment = new SearchLivListFragment();
		Bundle args = new Bundle();
		args.putInt("com.prisario.livsports.SEARCH_TYPE", searchLivType);
		searchLivListFragment.setArguments(args);
		return searchLivListFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() returns null unless the fragment was built through newInstace, so
		// creating it any other way fails here.
		mSearchType = getArguments().getInt("com.prisario.livsports.SEARCH_TYPE");
		
		String pageVisited =  getString(R.string.page_visited);
		// search types: 2 = news, 1 = videos, 0 = all
		if(mSearchType ==  2) {			
			Map<String, String> eventLabels = AndroidUtils
					.getFlurryEventMap(getActivity(),
							R.string.page_name,
							R.string.phone_menu_search_news_page);
			FlurryAgent.logEvent(pageVisited, eventLabels);
		}
		else if(mSearchType ==  1) {			
			Map<String, String> eventLabels = AndroidUtils
					.getFlurryEventMap(getActivity(),
							R.string.page_name,
							R.string.phone_menu_search_videos_page);
			FlurryAgent.logEvent(pageVisited, eventLabels);
		}
		
		else if(mSearchType ==  0) {			
			Map<String, String> eventLabels = AndroidUtils
					.getFlurryEventMap(getActivity(),
							R.string.page_name, R.string.phone_menu_search_all_page);
			FlurryAgent.logEvent(pageVisited, eventLabels);
		}
		
		
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return initView(inflater, container);
	}

	private View initView(LayoutInflater inflater, ViewGroup container) {
		View rootView = inflater.inflate(R.layout.listview_layout, container, false);
		mSearchListview = (ListView) rootView.findViewById(R.id.list_view);
		mSearchListview.setOnItemClickListener(this);
		mErrorTextView = (TextView) rootView.findViewById(R.id.error_msg_textview);
		// updateView dereferences this manager, so it can only run after onCreateView has set it.
		mLivSearchManager = LivSearchManager.getInstance();
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView, so the list, error view and manager fields are already
		// set.
		updateView();
	}

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity does not implement
		// ArticleItemClickListener.
		mArticleItemClickListener = (ArticleItemClickListener) activity;
	}



	public void updateView() {
		
		// The error message is hidden on every call, so a stale message from an earlier search
		// never stays visible.
		mErrorTextView.setVisibility( View.GONE);
		//set the search Type
		mSearchType = getArguments().getInt("com.prisario.livsports.SEARCH_TYPE");
		// When results are missing or empty, only the list is hidden and no error text is shown.
		if (mLivSearchManager.livSearchItems != null
				&& mLivSearchManager.livSearchItems.data != null
				&& mLivSearchManager.livSearchItems.data.articles != null
				&& mLivSearchManager.livSearchItems.data.articles.size() > 0) {
			
			// CollectionUtils.find returns the first match or null. For example, news results that
			// contain only type-1 articles show the empty message and leave the list hidden.
			if(mSearchType == 2) {
				// show an error if there is no news article
				ArticleItem articleItem = CollectionUtils.find(
						mLivSearchManager.livSearchItems.data.articles,
						new Predicate<ArticleItem>() {
							
							@Override
							public boolean evaluate(ArticleItem article) {
								return article.getArticleType()==0;
							}
						});
				
				if(articleItem ==null) {
					setErrorMsg(getString((R.string.empty_search_results)));
					return;
				}
			
			} else if(mSearchType == 1) {
				// show an error if there is no video article
				ArticleItem articleItem = CollectionUtils.find(
						mLivSearchManager.livSearchItems.data.articles,
						new Predicate<ArticleItem>() {
							
							@Override
							public boolean evaluate(ArticleItem article) {
								return article.getArticleType()==1;
							}
						});
				
				if(articleItem ==null) {
					setErrorMsg(getString((R.string.empty_search_results)));
					return;
				}
			} 
			
			mSearchListview.setVisibility(View.VISIBLE);
			// The first call wraps the manager's list in a new adapter. Later calls reuse the
			// adapter by clearing it and re-adding every article.
			if (mSearchLivListAdpater != null) {
				mSearchLivListAdpater.clear();
				final List<ArticleItem> articleList = mLivSearchManager.livSearchItems.data.articles;
				for (ArticleItem item : articleList) {
					mSearchLivListAdpater.add(item);
				}
				mSearchLivListAdpater.notifyDataSetChanged();
			} else {
				mSearchLivListAdpater = new SearchLivListAdapter(getActivity(),
						mLivSearchManager.livSearchItems.data.articles);
				mSearchListview.setAdapter(mSearchLivListAdpater);
			}
			
			// The filter gets the type as text, for example "2". Filter.filter runs
			// asynchronously, and the adapter decides which articles stay visible.
			mSearchLivListAdpater.getFilter().filter(Integer.toString(mSearchType));
			
		} else {
			mSearchListview.setVisibility(View.GONE);
		}
	}
	

	private void setErrorMsg(String errorStr) {
		mSearchListview.setVisibility(View.GONE);
		mErrorTextView.setVisibility(View.VISIBLE);
		mErrorTextView.setText(errorStr);		
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position refers to the adapter's filtered items, so the article is read from the
		// adapter rather than from the manager's list.
		ArticleItem articleItem = (ArticleItem) parent.getItemAtPosition(position);
		if(mArticleItemClickListener != null && articleItem!=null) {
			// The source type passed is always "replay".
			mArticleItemClickListener.onArticleItemSelect(articleItem , "replay");
		}
	}



	public interface ArticleItemClickListener {
		public void onArticleItemSelect(ArticleItem articleItem, String sourceType);
	}


}
