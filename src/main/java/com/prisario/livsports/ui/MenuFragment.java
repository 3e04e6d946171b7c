/*
 * Builds the side menu. It is an expandable list of sports and their tournaments, with a header
 * (search box, an optional Live Now row, Home, My Sports) and a footer (My Account, Settings,
 * About, Login or Logout). onActivityCreated copies sports from MySportsManager, requests the full
 * list only when the manager holds no data, then binds the adapter. The success callback later
 * replaces the list contents in place and refreshes the adapter. Each static row carries an
 * Integer tag that onClickMenu maps to one MenuItemClickListener method, while sport and
 * tournament rows carry a SportTag.
 */
package com.prisario.livsports.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisario.livsports.adapter.MenuExpandableListAdapter;
import com.prisario.livsports.common.ui.BaseActivity;
import com.prisario.livsports.dto.SportItem;
import com.prisario.livsports.dto.SportsListWithDetails;
import com.prisario.livsports.manager.MySportsManager;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsports.utils.Constants;
import com.prisario.livsports.utils.MenuUtil;
import com.prisario.livsports.utils.PreferencesManager;
import com.prisario.livsports.utils.SessionUtil;
import com.prisario.livsports.utils.UrlUtil;
import com.prisario.livsportsphone.R;

import java.nio.channels.IllegalSelectorException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.map.HashedMap;

/**
 * Class to list the menu items in expandable listview.
 */
public class MenuFragment extends Fragment implements Constants.MenuItem,
		TextView.OnEditorActionListener
{

	/**
	 * The same list instance is handed to the adapter, so the callbacks must change its contents
	 * rather than assign a new list.
	 */
	private List<SportItem> mSportItems;
	private ExpandableListView mMenuListView;
	private MenuExpandableListAdapter mListAdapter;
	private View mRootView;
	private MenuItemClickListener mMenuItemClickListener;
	/**
	 * -1 means no group has been expanded yet. The expand listener uses this field to keep at most
	 * one group open.
	 */
	private int mLastExpandedPosition = -1;

	private MySportsManager mMySportsManager;

	public static MenuFragment newInstance()
	{
		MenuFragment menuFragment = new MenuFragment();
		return menuFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mRootView = inflater.inflate(R.layout.menu_fragment, container, false);
		mMenuListView = (ExpandableListView) mRootView
				.findViewById(R.id.menu_expandable_list);
		return mRootView;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			mMenuItemClickListener = (MenuItemClickListener) activity;
		}
		catch (ClassCastException e)
		{
			// An activity that does not implement MenuItemClickListener fails at attach time with
			// this unchecked exception.
			throw new IllegalSelectorException();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		mMySportsManager = MySportsManager.getInstance();
		// A fresh list is made each time the activity is created, then filled from the manager's
		// cache below.
		mSportItems = new ArrayList<SportItem>();

		// If already downloaded for home page, dont download again.
		if (mMySportsManager.sportsListWithDetails == null
				|| mMySportsManager.sportsListWithDetails.data == null)
		{
			// The request runs asynchronously, so the read of getAllSports just below sees only
			// data already cached. Network results arrive later through mSucessListener. The user
			// id is sent as the uid parameter.
			Map<String, String> params = new HashedMap<String, String>();
			params.put("uid", PreferencesManager
					.getInstance(this.getActivity().getApplicationContext())
					.getUserId());
			mMySportsManager.loadAllSportsWithDetails(
					UrlUtil.getServerEndpoints(this.getActivity()
							.getApplicationContext(),
							500, params),
					mSucessListener, mErrorListener);
		}

		// When nothing is cached yet, the list stays empty until the success callback fills it.
		if (!CollectionUtils.isEmpty(mMySportsManager.getAllSports()))
		{
			mSportItems.addAll(mMySportsManager.getAllSports());
		}
		
		bindAdapter();
	}

	private void bindAdapter()
	{
		// Headers and footers are added before setAdapter is called, which older Android versions
		// require.
		mListAdapter = new MenuExpandableListAdapter(this.getActivity(),
				mSportItems);
		setHeaderAndFooter(getActivity());
		mMenuListView.setAdapter(mListAdapter);
		// Listview Group click listener
		mMenuListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
		{
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id)
			{
				// A group row with a tag is routed through onClickMenu. Returning false lets the
				// list still expand or collapse the group as usual.
				if (v.getTag() != null)
					onClickMenu((Integer) v.getTag());
				return false;
			}
		});
		mMenuListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id)
			{
				// Only children tagged with a SportTag react; other child rows are ignored.
				if (v.getTag() != null && v.getTag() instanceof MenuExpandableListAdapter.SportTag)
				{

					MenuExpandableListAdapter.SportTag sportTag = (MenuExpandableListAdapter.SportTag) v.getTag();
					if (sportTag.isSportHome)
					{
						mMenuItemClickListener.onSportHomeClick(
								sportTag.mSportName, sportTag.mSportId);
					}
					else
					{
						// This static page name is set before navigating, so the tournament screen
						// sees the sport it belongs to.
						BaseActivity.HOME_PAGE_NAME = sportTag.mSportName;
						// Tournament links are read at childPosition - 1, because the first child
						// of each group is the sport home row. For example, child 2 reads
						// tournaments[1].
						mMenuItemClickListener.onTournamentClick(
								sportTag.mTournamentName, sportTag.mSportId,
								sportTag.mTournamentId, mSportItems
										.get(groupPosition).tournaments
										.get(childPosition - 1).mobileLink,	false);
					}
				}
				return false;
			}
		});

		mMenuListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
		{

			@Override
			public void onGroupExpand(int groupPosition)
			{
				// Expanding group 2 while group 0 is open collapses group 0. Expanding the group
				// that is already recorded collapses nothing.
				if (mLastExpandedPosition != -1
						&& groupPosition != mLastExpandedPosition)
				{
					mMenuListView.collapseGroup(mLastExpandedPosition);
				}
				mLastExpandedPosition = groupPosition;
			}
		});
	}

	/**
	 * The integers passed to setMenuGroupView are the row tags that onClickMenu switches on, from
	 * 1 for Live Now to 7 for Login or Logout.
	 */
	private void setHeaderAndFooter(Context context)
	{
		// Header
		LayoutInflater inflater = LayoutInflater.from(context);
		// Creating Linear layout for parent.
		LinearLayout headerContainer = (LinearLayout) inflater.inflate(R.layout.menu_static_item_container, null);
		// Adding Search box
		View searchHeader = inflater.inflate(R.layout.menu_header_items,headerContainer, false);
		setSearchListeners(searchHeader);
		headerContainer.addView(searchHeader);
        // Set item for currently live.
		if(HomeActivity.sShowLiveTab)
		{
			// Only added when HomeActivity.sShowLiveTab is set; otherwise tag 1 never appears in
			// the menu.
			MenuUtil.setMenuGroupView(inflater, R.drawable.icn_livenow, getActivity().getString(R.string.live_now), headerContainer, mClickListener, 1);
		}
		// Home layout
		MenuUtil.setMenuGroupView(inflater, R.drawable.icn_home, getActivity().getString(R.string.home), headerContainer, mClickListener, 3);
		// Passes 0 as the icon resource, unlike the rows around it.
		MenuUtil.setMenuGroupView(inflater, 0, getActivity().getString(R.string.my_sports_caps), headerContainer, mClickListener, 2);
		//Adding header to main listView
		mMenuListView.addHeaderView(headerContainer);

		// Footer
		LinearLayout footerContainer = (LinearLayout) inflater.inflate(R.layout.menu_static_item_container, null);
		// The footer is built the same way as the header and attached with addFooterView.
		MenuUtil.setMenuGroupView(inflater, 0, getActivity().getString(R.string.my_account), footerContainer, mClickListener, 4);
		// Settings layout
		MenuUtil.setMenuGroupView(inflater, R.drawable.icn_settings, getActivity().getString(R.string.setting), footerContainer, mClickListener, 5);
		// About layout
		MenuUtil.setMenuGroupView(inflater, R.drawable.icn_info, getActivity().getString(R.string.about), footerContainer, mClickListener, 6);
		//Login or Logout layout
		MenuUtil.setMenuGroupView(inflater, R.drawable.icn_logout, getActivity().getString(getLoginStatusId()), footerContainer, mClickListener, 7);
		//Adding footer to main listView
		mMenuListView.addFooterView(footerContainer);
		
	}

	/**
	 * The Login or Logout label reflects the session state only at the moment the menu is built.
	 */
	private int getLoginStatusId()
	{
		return SessionUtil.isLoggedIn(getActivity()) ? R.string.logout
				: R.string.login;
	}

	private void setSearchListeners(View view)
	{
		// The keyboard's action key is labelled Search, and its actions are delivered to
		// onEditorAction on this fragment.
		EditText mSearchEditText = ((EditText) view.findViewById(R.id.search_edittext));
		mSearchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mSearchEditText.setImeActionLabel("Search", EditorInfo.IME_ACTION_SEARCH);
		mSearchEditText.setOnEditorActionListener(this);
	}

	// Success callback.
	final Response.Listener<SportsListWithDetails> mSucessListener = new Response.Listener<SportsListWithDetails>()
	{
		// Nothing changes unless result is true and the data has at least one sport; otherwise the
		// list shown stays as it was. The response is not stored in the manager here.
		@Override
		public void onResponse(SportsListWithDetails response)
		{
			if (response != null && response.result)
			{
				if (response.data != null
						&& !CollectionUtils.isEmpty(response.data.sports))
				{
					mSportItems.clear();
					mSportItems.addAll(response.data.sports);
					mListAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	// Error callback.
	final Response.ErrorListener mErrorListener = new Response.ErrorListener()
	{
		// With no activity attached, nothing is shown. When offline and visible, a no-network
		// alert appears. Every other case, including offline while hidden, shows the connection
		// failure alert.
		@Override
		public void onErrorResponse(VolleyError error)
		{
			if (null != getActivity())
			{
				if (!AndroidUtils.isInternetOn(getActivity()) && isVisible())
				{
					AndroidUtils.displayAlertDialog(
							getActivity(),
							getString(R.string.liv_sports),
							getString(R.string.net_not_available),
							android.R.string.ok, null, true);
				}
				else
				{
					AndroidUtils.displayAlertDialog(
							getActivity(),
							getString(R.string.liv_sports),
							getString(R.string.connection_failure),
							android.R.string.ok, null, true);
				}
			}
		}
	};
	
	
	/**
	 * Implemented by the host activity; onClickMenu and the list click listeners call these
	 * methods.
	 */
	public interface MenuItemClickListener
	{
		public void onSearchClick(String searchText);

		public void onLiveNowClick();

		public void onSportHomeClick(String sportName, String sportId);

		public void onMySportsClick();

		public void onHomeClick();

		public void onTournamentClick(String tournamnentTitle, String sportId,
				String tournamentId, String webDashboardURL, boolean isTabRequired);
		
		public void onMyAccountClick();

		public void onSettingsClick();

		public void onAboutClick();

		public void onLoginClick();
		
	}

	/**
	 * Shared by every static header and footer row; rows without a tag do nothing.
	 */
	final View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getTag() != null)
				onClickMenu((Integer) v.getTag());
		}
	};

	/**
	 * Callback when the ui is clicked
	 */
	public void onClickMenu(int type) {
		// A tag outside 1 to 7 is ignored.
		switch (type) {
		case 1:
			mMenuItemClickListener.onLiveNowClick();
			break;
		case 2:
			mMenuItemClickListener.onMySportsClick();
			break;
		case 3:
			mMenuItemClickListener.onHomeClick();
			break;
		case 4:
			mMenuItemClickListener.onMyAccountClick();
			break;
		case 5:
			mMenuItemClickListener.onSettingsClick();
			break;
		case 6:
			mMenuItemClickListener.onAboutClick();
			break;
		case 7:
			mMenuItemClickListener.onLoginClick();
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		boolean handled = false;
		// Any of these action ids sends the full text, even when it is empty, and hides the
		// keyboard. Returning true stops the editor's default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| actionId == EditorInfo.IME_ACTION_DONE
				|| actionId == EditorInfo.IME_ACTION_GO
				|| actionId == EditorInfo.IME_FLAG_NO_ENTER_ACTION)
		{
			mMenuItemClickListener.onSearchClick(v.getText().toString());
			AndroidUtils.hideKeyboard(getActivity());
			handled = true;
		}
		return handled;
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}
}
