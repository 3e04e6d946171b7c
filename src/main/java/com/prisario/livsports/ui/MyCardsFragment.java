/*
 * Shows the user's player cards in a grid and, when one is tapped, a zoomed detail panel that
 * pages through the cards with previous and next arrows. A GET request on the shared Volley queue
 * fetches the cards. Its success listener stores the list and binds the grid adapter, while either
 * listener reports problems by message or alert. The selected index is the shared state: grid taps
 * set it, the arrow buttons step it, and makeDecisionOnArrows refreshes both arrows and the detail
 * views from it. Pending requests are cancelled in onStop and sent again in onStart.
 */
package com.prisario.livsports.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.prisario.livsports.adapter.PehchaanKaunMyCardsAdapter;
import com.prisario.livsports.dto.PehchaanKaunMyCards;
import com.prisario.livsports.io.GsonRequest;
import com.prisario.livsports.io.VolleyHelper;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsports.utils.ImageCacheManager;
import com.prisario.livsports.utils.PreferencesManager;
import com.prisario.livsports.utils.UrlUtil;
import com.prisario.livsportsphone.R;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.map.HashedMap;

/**
 * Acts as the grid's item listener and as the click listener for the close, previous and next
 * buttons, which it tells apart by view id.
 */
public class MyCardsFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	
	private ImageLoader mImageLoader = null;
	private GridView mMyCardsGridView = null;
	private PehchaanKaunMyCardsAdapter mCardListAdapter = null;
	private TextView mErrorTextView = null;
	private ProgressBar mProgressBar = null;
	/**
	 * Stays null until a successful response with at least one card; onActivityCreated uses the
	 * null to decide whether to fetch.
	 */
	private List<PehchaanKaunMyCards.Card> mMyPkCards = null;
	/**
	 * Index into mMyPkCards of the card shown in the zoom panel; it stays -1 until the first grid
	 * tap.
	 */
	private int mCurrentSelectedCardIndex = -1;
	private ImageButton mPrevBtn = null;
	private ImageButton mNextBtn = null;
	private ImageButton mCloseBtn = null;
	private RelativeLayout mMyCardZoomView = null;
	private TextView mTeamTxtView = null;
	private TextView mAgeTxtView = null;
	private TextView mPositionTxtView = null;
	private TextView mAppearenceTxtView = null;
	private TextView mGoalsTxtView = null;
	private TextView mCurrentClubTxtView = null;
	private TextView mPlayerNameTxtView = null;
	private NetworkImageView mPlayerPic = null;
	/** The last cards request sent; onStart sends it again if onStop cancelled it. */
	private GsonRequest<PehchaanKaunMyCards> mCardsRequest = null;
	
	@Override
	public void onCreate(Bundle savedinstanceState) {
		super.onCreate(savedinstanceState);
		// The loader that NetworkImageView uses to fetch and cache player pictures for the detail
		// panel.
		mImageLoader = ImageCacheManager.INSTANCE.getImageLoader();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView(inflater, container);
	}
	
	private View initView(LayoutInflater inflater, ViewGroup container) {
		// The inflated view is not attached to the container here, because the fragment manager
		// adds it itself.
		View view = inflater.inflate(R.layout.pehchaan_kaun_mycards_layout, container, false);
		mMyCardsGridView = (GridView) view.findViewById(R.id.grid_view);
		mMyCardsGridView.setOnItemClickListener(this);
		// A view made again (back-stack return) shows the cards already loaded.
		if (mCardListAdapter != null) {
			mMyCardsGridView.setAdapter(mCardListAdapter);
		}
		
		mCloseBtn = (ImageButton) view.findViewById(R.id.close_btn);
		mPrevBtn = (ImageButton) view.findViewById(R.id.previous_btn);
		mNextBtn = (ImageButton) view.findViewById(R.id.next_btn);
		
		mCloseBtn.setOnClickListener(this);
		mPrevBtn.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		
		mMyCardZoomView = (RelativeLayout) view.findViewById(R.id.player_zoom_view);
		mTeamTxtView = (TextView) view.findViewById(R.id.team_name_view);
		mAgeTxtView = (TextView) view.findViewById(R.id.age_yrs);
		mPositionTxtView = (TextView) view.findViewById(R.id.position_name_view);
		mGoalsTxtView = (TextView) view.findViewById(R.id.goals_num);
		mAppearenceTxtView = (TextView) view.findViewById(R.id.appearence_num);
		mCurrentClubTxtView = (TextView) view.findViewById(R.id.current_club_name);
		mPlayerNameTxtView = (TextView) view.findViewById(R.id.player_name_txt_view);
		mPlayerPic = (NetworkImageView) view.findViewById(R.id.player_image);
		
		mErrorTextView = (TextView) view.findViewById(R.id.error_msg_textview);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		return view;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Skips the fetch when this instance already holds cards, so a recreated view reuses them
		// through the adapter reattached in initView.
		if (mMyPkCards == null) {
			loadModel();
		}
	}

	private void loadModel() {
		// Progress is shown and any earlier error is hidden before the connectivity check, so the
		// offline branch has to hide the progress bar again.
		mProgressBar.setVisibility(View.VISIBLE);
		mErrorTextView.setVisibility(View.GONE);
		// The offline alert appears only while the fragment is visible, and no request is made in
		// that branch.
		if(getActivity()!=null && !AndroidUtils.isInternetOn(getActivity())&&isVisible()){
			AndroidUtils.displayAlertDialog(getActivity(), getString(R.string.liv_sports), getString(R.string.net_not_available), android.R.string.ok, null, true);
			mProgressBar.setVisibility(View.GONE);
			return;
		}
		PreferencesManager preferencesManager = PreferencesManager.getInstance(getActivity());
		Map<String,String> params = new HashedMap<String, String>();
		params.put("uid",preferencesManager.getUserId());
		// The endpoint URL is built from a numeric key plus a uid parameter read from preferences.
		String url = UrlUtil.getServerEndpoints(getActivity(), 3200, params);
		RequestQueue queue = VolleyHelper.getRequestQueue();
		GsonRequest<PehchaanKaunMyCards> myCardsReq = new GsonRequest<PehchaanKaunMyCards>(Request.Method.GET, url,
				PehchaanKaunMyCards.class, mSuccessListener, mErrorListener);
		queue.add(myCardsReq);
		// The tag is this fragment instance, which is the same object onStop passes to cancelAll.
		myCardsReq.setTag(this);
		mCardsRequest = myCardsReq;
	}
	
	final Response.Listener<PehchaanKaunMyCards> mSuccessListener = new Response.Listener<PehchaanKaunMyCards>() {
		
		@Override
		public void onResponse(PehchaanKaunMyCards response) {
			// A response that arrives after the fragment is detached is dropped, because getString
			// and the views need an attached activity.
			if (getActivity() == null) {
				return;
			}
			mProgressBar.setVisibility(View.GONE);
			if (response != null) {
				// There are three outcomes. A true result with a non-empty card list fills the
				// grid. A true result with no cards shows no_more_data. A false result shows the
				// first server error message, or nothing if the error list is empty.
				if (response.result) {
					if(response.data!=null &&response.data.cards!=null && response.data.cards.size()>0){
						mMyPkCards = response.data.cards;
						setAdapter();
					}else{
						setErrorMsg(getString(R.string.no_more_data));
					}
				} else {
					if(!CollectionUtils.isEmpty(response.error)){
						setErrorMsg(response.error.get(0).msg);
					}
				}
			}else{
				// A null response body falls back to the generic error text.
				setErrorMsg(getString(R.string.default_error_msg));
			}

		}
	};

	final Response.ErrorListener mErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			mProgressBar.setVisibility(View.GONE);
			if (getActivity() == null) {
				return;
			}
			// Connectivity is checked again to choose between the offline text and a generic
			// connection-failure text.
			if(!AndroidUtils.isInternetOn(getActivity())&&isVisible()){
				AndroidUtils.displayAlertDialog(getActivity(), getString(R.string.liv_sports), getString(R.string.net_not_available), android.R.string.ok, null, true);
			}else{
				AndroidUtils.displayAlertDialog(getActivity(), getString(R.string.liv_sports), getString(R.string.connection_failure), android.R.string.ok, null, true);
			}

		}
	};
	
	private void bindCurrentCardDetail() {
		// The bounds check keeps an index outside the list from reaching get. With 3 cards, index
		// 3 leaves the panel showing whatever it last bound.
		if(mCurrentSelectedCardIndex>=0 && mCurrentSelectedCardIndex<mMyPkCards.size()){
			PehchaanKaunMyCards.Card currentCard = mMyPkCards.get(mCurrentSelectedCardIndex);
			mPlayerNameTxtView.setText(currentCard.playerName);
			mPlayerPic.setImageUrl(currentCard.playerImgURL, mImageLoader);
			// playerTeam is dereferenced without a check, so every card needs a team object.
			mTeamTxtView.setText(currentCard.playerTeam.name);
			mAgeTxtView.setText(currentCard.playerAge);
			mAppearenceTxtView.setText(currentCard.playerAppearance);
			mGoalsTxtView.setText(currentCard.playerGoals);
			mCurrentClubTxtView.setText(currentCard.playerClub);
			mPositionTxtView.setText(currentCard.playerPosition);
		}
	}


	private void setAdapter() {
		// A new adapter is built on each successful load. The field keeps it so initView can
		// reattach it to a recreated grid.
		mCardListAdapter = new PehchaanKaunMyCardsAdapter(getActivity(), mMyPkCards);
		mMyCardsGridView.setAdapter(mCardListAdapter);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// A load that onStop cancelled before its answer is sent again.
		if (mCardsRequest != null && mCardsRequest.isCanceled()) {
			loadModel();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Drops pending requests tagged with this fragment, so Volley delivers no callback to
		// views after the fragment stops; onStart sends a cancelled load again.
		VolleyHelper.getRequestQueue().cancelAll(this);
	}
	
	private void setErrorMsg(String msg) {
		mErrorTextView.setVisibility(View.VISIBLE);
		mErrorTextView.setText(msg);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View rowView, int position, long id) {
		// The index is stored before the panel is shown, and makeDecisionOnArrows then binds that
		// card.
		if(position>=0){
			mCurrentSelectedCardIndex= position;
			mMyCardZoomView.setVisibility(View.VISIBLE);
			makeDecisionOnArrows();
		}
		
	}
	
	private void makeDecisionOnArrows() {
		// With 5 cards, index 0 disables previous and enables next, and index 4 does the reverse.
		// With a single card both arrows are disabled. Enabled arrows use the tap drawables and
		// disabled ones the plain drawables.
		if(mCurrentSelectedCardIndex>0){
			mPrevBtn.setImageResource(R.drawable.arrow_prev_tap);
			mPrevBtn.setClickable(true);
		}else{
			mPrevBtn.setImageResource(R.drawable.arrow_prev);
			mPrevBtn.setClickable(false);
		}
		if(mCurrentSelectedCardIndex<(mMyPkCards.size()-1)){
			mNextBtn.setImageResource(R.drawable.arrow_next_tap);
			mNextBtn.setClickable(true);
		}else{
			mNextBtn.setImageResource(R.drawable.arrow_next);
			mNextBtn.setClickable(false);
		}
		// Binding runs last, so the detail shown matches the index the arrows were just judged on.
		bindCurrentCardDetail();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.previous_btn:
			// The index moves by one, then makeDecisionOnArrows re-evaluates both arrows for the
			// new index and rebinds the detail.
			mCurrentSelectedCardIndex--;
			makeDecisionOnArrows();
			break;
			
		case R.id.next_btn:
			mCurrentSelectedCardIndex++;
			makeDecisionOnArrows();
			break;
			
		case R.id.close_btn:
			// Only the panel is hidden. The selected index is kept until the next grid tap
			// replaces it.
			mMyCardZoomView.setVisibility(View.GONE);
			break;
		}
		
	}
	
}
