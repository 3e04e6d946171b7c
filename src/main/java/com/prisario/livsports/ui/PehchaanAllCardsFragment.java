/*
 * Loads the user's card list from the server with Volley and shows one card at a time, with masked
 * player details and three answer choices. The user can pick another card from a horizontal strip
 * or step through the cards. mPkCards holds the cards not on screen, mCurrentSelectedCard holds
 * the one shown, and mLastQusAnswered records whether that card was solved; onItemClick,
 * onNextCardBtnClick and onCheckBtnClick move cards between these. A correct answer is posted back
 * to the server, and when no cards remain the hosting activity is told through
 * PkCardsFinishListener. The answer button's label doubles as state and decides whether a tap
 * checks the answer or moves on.
 */
package com.prisario.livsports.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.prisario.livsports.adapter.PehchaanKaunCardListAdapter;
import com.prisario.livsports.customviews.HorizontalListView;
import com.prisario.livsports.customviews.HorizontalListView.onFirstElementVisibleListener;
import com.prisario.livsports.customviews.HorizontalListView.onLastElementVisibleListener;
import com.prisario.livsports.dto.BaseItem;
import com.prisario.livsports.dto.PehchaanKaunAllCards;
import com.prisario.livsports.dto.PehchaanKaunAllCards.AnswerOption;
import com.prisario.livsports.dto.PehchaanKaunAllCards.Card;
import com.prisario.livsports.dto.UpdatePkCards;
import com.prisario.livsports.io.GsonPostRequest;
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
 * This class is responsible for rendering the Pehchaan Kaun all cards view and
 * handling card interactions. This class extends Fragment class.
 *
 */
public class PehchaanAllCardsFragment extends Fragment implements
		OnItemClickListener, OnClickListener, onLastElementVisibleListener,
		onFirstElementVisibleListener {

	/**
	 * Implemented by the hosting activity, which onAttach picks up by casting; it is called once
	 * the last remaining card is answered correctly.
	 */
	public interface PkCardsFinishListener {
		void onPkCardsFinish();
	}

	/**
	 * Number of answer options the card view shows; bindCurrentCardDetail fills the radio buttons
	 * only when a card has at least this many, and isCorrectAnswer reads indexes 0 to 2.
	 */
	private final int TOTAL_OPTIONS = 3;
	/**
	 * Scroll step in dp; setAdapter converts it to pixels into mListItemWidth, which the prev and
	 * next buttons scroll by.
	 */
	private final int LIST_ITEM_WIDTH = 80;
	private int mListItemWidth;

	/*
	 * Listeners to handle with response, Success and Error.
	 */
	final Listener<PehchaanKaunAllCards> mSuccessListener;
	/**
	 * Ignores the reply to the answer post; failures of that post go to the shared mErrorListener.
	 */
	final Listener<BaseItem> mUpdateCardSuccessListener;
	/**
	 * Shared by the cards load and the answer post: it hides the progress bar, then shows a
	 * no-network dialog when offline and visible, otherwise a connection failure dialog.
	 */
	final ErrorListener mErrorListener;

	/*
	 * ImageLoader to load the images efficiently.
	 */
	private ImageLoader mImageLoader = null;
	/*
	 * TextView to display the error message.
	 */
	private TextView mErrorTextView = null;
	/*
	 * ProgresBar to display lading indicator on screen.
	 */
	private ProgressBar mProgressBar = null;
	/*
	 * To display Pehchaan kaun cards.
	 */
	private HorizontalListView mPkCardListView = null;
	/*
	 * Adapter to populate the Pehchaan Kaun Card List.
	 */
	private PehchaanKaunCardListAdapter mPehchaanKaunCardListAdapter = null;
	/*
	 * Holds the view of the options, shown once the cards are loaded.
	 */
	private RelativeLayout mGameLayout = null;
	/*
	 * Below TextView's used to display Player Details in the Option view.
	 */
	private TextView mTeamTxtView = null;
	private TextView mAgeTxtView = null;
	private TextView mPositionTxtView = null;
	private TextView mAppearenceTxtView = null;
	private TextView mGoalsTxtView = null;
	private TextView mCurrentClubTxtView = null;
	private TextView mResultMsgTxtView = null;
	private TextView mPlayerNameTxtView = null;
	/*
	 * ImageView to display the Player Pic.
	 */
	private NetworkImageView mPlayerPic = null;
	/*
	 * Answer button to submit the selected option.
	 */
	private Button mAnswerBtn = null;
	/*
	 * Prev button used for scroll through the Pk List.
	 */
	private ImageButton mPrevBtn = null;
	/*
	 * Next button used for scroll through the Pk List.
	 */
	private ImageButton mNextBtn = null;
	/*
	 * Below radio group and Radio buttons which will be displayed once the user
	 * click on Play Now button.
	 */
	private RadioGroup mOptionsRadioGroup = null;
	private RadioButton mFirstOptionRadioBtn = null;
	private RadioButton mSecondOptionRadioBtn = null;
	private RadioButton mThirdOptionRadioBtn = null;
	/*
	 * Model List which is required for displaying the Cards.
	 */
	private List<Card> mPkCards = null;
	/**
	 * Card now on screen; it is removed from mPkCards while shown, so the list holds only the
	 * other cards.
	 */
	private Card mCurrentSelectedCard = null;
	/**
	 * True once the card on screen was answered correctly; onItemClick reads it to decide whether
	 * that card goes back to the end of mPkCards.
	 */
	private boolean mLastQusAnswered = false;
	/**
	 * Text of the chosen radio button, set as a side effect of isCorrectAnswer and then used in
	 * the result message and the revealed name.
	 */
	private String mCurrentSelectedOptionPlayerName = null;
	/**
	 * Stays null when the activity does not implement the interface, and then finishing all cards
	 * notifies no one.
	 */
	private PkCardsFinishListener mPkCardsFinishListener = null;
	/*
	 * The last cards request sent; onStart sends it again if onStop cancelled it.
	 */
	private GsonRequest<PehchaanKaunAllCards> mCardsRequest = null;

	public PehchaanAllCardsFragment() {
		mSuccessListener = new Listener<PehchaanKaunAllCards>() {

			@Override
			public void onResponse(PehchaanKaunAllCards response) {
				// The reply can arrive after the fragment is detached, so views are touched only
				// while an activity is attached.
				if (getActivity() != null) {
					mProgressBar.setVisibility(View.GONE);
					if (response != null) {
						if (response.result) {
							if (response.data != null
									&& response.data.cards != null
									&& response.data.cards.size() > 0) {
								mPkCards = response.data.cards;
								mGameLayout.setVisibility(View.VISIBLE);
								setAdapter();
								// Takes the first card off the list and shows it, so the strip
								// starts with the remaining cards.
								onNextCardBtnClick();
							} else {
								// A successful reply with no cards shows this message instead of
								// the game.
								setErrorMsg(getString(R.string.gosh_back_text));
							}
						} else {
							// A failed reply shows the first server error message; with an empty
							// error list no message appears.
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

		mErrorListener = new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mProgressBar.setVisibility(View.GONE);
				if (getActivity() != null) {
					if ((!AndroidUtils.isInternetOn(getActivity()))
							&& isVisible()) {
						AndroidUtils
								.displayAlertDialog(
										getActivity(),
										getString(R.string.liv_sports),
										getString(R.string.net_not_available),
										android.R.string.ok, null, true);
					} else {
						AndroidUtils
								.displayAlertDialog(
										getActivity(),
										getString(R.string.liv_sports),
										getString(R.string.connection_failure),
										android.R.string.ok, null, true);
					}
				}

			}
		};

		mUpdateCardSuccessListener = new Listener<BaseItem>() {

			@Override
			public void onResponse(BaseItem response) {
			}
		};
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shared image loader used for both the masked and the revealed player picture.
		mImageLoader = ImageCacheManager.INSTANCE.getImageLoader();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return initView(inflater, container);
	}

	private View initView(LayoutInflater inflater, ViewGroup container) {
		final View view = inflater.inflate(R.layout.pehchaan_kaun_all_cards_layout, container,
				false);
		mPkCardListView = (HorizontalListView) view
				.findViewById(R.id.cards_listview);
		mPkCardListView.setOnItemClickListener(this);
		// The list reports when its first or last item comes into view, so the arrow buttons can
		// be disabled at the ends.
		mPkCardListView.setLastElementVisibleListener(this);
		mPkCardListView.setFirstElementVisibleListener(this);

		mGameLayout = (RelativeLayout) view.findViewById(R.id.game_layout);
		// Hidden until a non-empty card list arrives in mSuccessListener.
		mGameLayout.setVisibility(View.GONE);

		mTeamTxtView = (TextView) view.findViewById(R.id.team_name_view);
		mAgeTxtView = (TextView) view.findViewById(R.id.age_yrs);
		mPositionTxtView = (TextView) view.findViewById(R.id.position_name_view);
		mGoalsTxtView = (TextView) view.findViewById(R.id.goals_num);
		mAppearenceTxtView = (TextView) view.findViewById(R.id.appearence_num);
		mCurrentClubTxtView = (TextView) view
				.findViewById(R.id.current_club_name);
		mResultMsgTxtView = (TextView) view.findViewById(R.id.result_msg);
		mPlayerNameTxtView = (TextView) view
				.findViewById(R.id.player_name_txt_view);
		mPlayerPic = (NetworkImageView) view.findViewById(R.id.player_image);

		mAnswerBtn = (Button) view.findViewById(R.id.answer_btn);
		mPrevBtn = (ImageButton) view.findViewById(R.id.previous_btn);
		mNextBtn = (ImageButton) view.findViewById(R.id.next_btn);

		mAnswerBtn.setOnClickListener(this);
		mPrevBtn.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);

		mOptionsRadioGroup = (RadioGroup) view
				.findViewById(R.id.options_radio_group);
		mFirstOptionRadioBtn = (RadioButton) view
				.findViewById(R.id.first_option_radio_btn);
		mSecondOptionRadioBtn = (RadioButton) view
				.findViewById(R.id.second_option_radio_btn);
		mThirdOptionRadioBtn = (RadioButton) view
				.findViewById(R.id.third_option_radio_btn);

		mErrorTextView = (TextView) view
				.findViewById(R.id.error_msg_textview);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loads only when no cards are held, so a view rebuilt on the same fragment instance keeps
		// its cards.
		if (mPkCards == null) {
			loadModel();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the activity does not implement PkCardsFinishListener, the cast throws, the
			// exception is dropped and the listener stays null.
			this.mPkCardsFinishListener = (PkCardsFinishListener) activity;
		} catch (Exception e) {

		}
	}

	private void loadModel() {
		mProgressBar.setVisibility(View.VISIBLE);
		mErrorTextView.setVisibility(View.GONE);

		// When offline and visible, a dialog is shown and nothing is sent, so mCardsRequest keeps
		// its previous value.
		if ((getActivity() != null) && (!AndroidUtils.isInternetOn(getActivity()))
				&& isVisible()) {
			AndroidUtils.displayAlertDialog(getActivity(),
					getString(R.string.liv_sports),
					getString(R.string.net_not_available), android.R.string.ok,
					null, true);
			mProgressBar.setVisibility(View.GONE);
		} else {
			PreferencesManager preferencesManager = PreferencesManager
					.getInstance(getActivity());

			Map<String, String> params = new HashedMap<String, String>();
			// UrlUtil builds the server address from the endpoint code and the user id parameter.
			params.put("uid", preferencesManager.getUserId());
			String url = UrlUtil.getServerEndpoints(getActivity(),
					2300, params);

			RequestQueue queue = VolleyHelper.getRequestQueue();
			GsonRequest<PehchaanKaunAllCards> allCardsReq = new GsonRequest<PehchaanKaunAllCards>(
					Method.GET, url, PehchaanKaunAllCards.class, mSuccessListener,
					mErrorListener);
			queue.add(allCardsReq);
			// Tagging the request with this fragment lets onStop cancel it through
			// cancelAll(this).
			allCardsReq.setTag(this);
			// Kept so onStart can tell whether onStop cancelled the load and send it again.
			mCardsRequest = allCardsReq;

		}
	}

	private void setAdapter() {
		mPehchaanKaunCardListAdapter = new PehchaanKaunCardListAdapter(
				getActivity(), mPkCards);
		mPkCardListView.setAdapter(mPehchaanKaunCardListAdapter);
		// For example, 80 dp at a screen density of 2 gives a scroll step of 160 px.
		mListItemWidth = AndroidUtils.convertDptoPx(LIST_ITEM_WIDTH,
				getActivity());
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
		// Cancels only requests tagged with this fragment, which is the cards load; the answer
		// post carries no tag and keeps running.
		VolleyHelper.getRequestQueue().cancelAll(this);
	}

	private void setErrorMsg(String msg) {
		mErrorTextView.setVisibility(View.VISIBLE);
		mErrorTextView.setText(msg);
	}

	private void bindCurrentCardDetail() {
		if (mCurrentSelectedCard != null) {
			// The name stays blank and the masked image stays shown until a correct answer reveals
			// them.
			mPlayerNameTxtView.setText("");
			mPlayerPic.setImageUrl(
					mCurrentSelectedCard.playerMaskImgURL, mImageLoader);
			mTeamTxtView.setText(mCurrentSelectedCard.playerTeam.name);
			mAgeTxtView.setText(mCurrentSelectedCard.playerAge);
			mAppearenceTxtView
					.setText(mCurrentSelectedCard.playerAppearance);
			mGoalsTxtView.setText(mCurrentSelectedCard.playerGoals);
			mCurrentClubTxtView.setText(mCurrentSelectedCard.playerClub);
			mPositionTxtView.setText(mCurrentSelectedCard.playerPosition);

			List<AnswerOption> options = mCurrentSelectedCard.answerOptions;
			// With fewer than three options, the radio buttons keep the previous card's texts.
			if (options.size() >= TOTAL_OPTIONS) {
				mFirstOptionRadioBtn.setText(options.get(0).text);
				mSecondOptionRadioBtn.setText(options.get(1).text);
				mThirdOptionRadioBtn.setText(options.get(2).text);
			}
			mResultMsgTxtView.setText(getString(R.string.who_i_m));
			mResultMsgTxtView.setTextColor(getResources().getColor(
					R.color.black));
			// Resets the label to check, which onClick reads to send the next tap to
			// onCheckBtnClick.
			mAnswerBtn.setText(getString(R.string.check));
			// Clears the previous pick, so a check tap does nothing until a new option is chosen.
			mOptionsRadioGroup.clearCheck();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View rowView, int position,
			long id) {
		Card selectedCard = (Card) adapterView
				.getItemAtPosition(position);
		// For example, with mPkCards [B, C, D] and an unanswered A on screen, tapping C gives [B,
		// D, A] with C on screen; if A had been answered, it is dropped and the list becomes [B,
		// D].
		if (selectedCard != null) {
			if (!mLastQusAnswered) {
				//put the unanswered current card back at the end of the list
				mPkCards.add(mCurrentSelectedCard);
			}
			//remove the selected card from the list
			mPkCards.remove(selectedCard);
			//finally re render the list still retaining the scroll view
			mPehchaanKaunCardListAdapter.notifyDataSetChanged();
			mCurrentSelectedCard = selectedCard;
			bindCurrentCardDetail();
			// The newly shown card starts unanswered.
			mLastQusAnswered = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			getActivity().finish();
			break;
		case R.id.previous_btn:
			// Scrolls by one item width left or right; the visibility callbacks make these buttons
			// unclickable at the ends of the strip.
			mPkCardListView.scrollTo(-mListItemWidth);
			break;
		case R.id.next_btn:
			mPkCardListView.scrollTo(mListItemWidth);
			break;
		case R.id.answer_btn:
			// The label is the state: after a correct answer it reads next and moves on, and
			// otherwise (check or try again) the selection is checked.
			if(TextUtils.equals(mAnswerBtn.getText(), getString(R.string.next))){
				onNextCardBtnClick();
			}else{
				onCheckBtnClick();
			}
			break;
		}

	}

	private void onCheckBtnClick() {
		// With no option picked the id is -1 and the tap is ignored.
		if (mOptionsRadioGroup.getCheckedRadioButtonId() != -1) {
			StringBuilder resultTxt;
			if (isCorrectAnswer()) {
				mPlayerNameTxtView.setText(mCurrentSelectedOptionPlayerName);
				// Swaps the masked picture for the player's real one.
				mPlayerPic.setImageUrl( mCurrentSelectedCard.playerImgURL,mImageLoader);
				resultTxt = new StringBuilder(getString(
						R.string.correct_answer_msg));
				mResultMsgTxtView.setTextColor(getResources().getColor(
						R.color.green));
				resultTxt.append(" ").append(mCurrentSelectedOptionPlayerName);
				// Marks the card solved, so tapping another card drops this one instead of putting
				// it back in the list.
				mLastQusAnswered = true;
				updatePkCard();
				// An empty mPkCards means this was the last card and the activity is told;
				// otherwise the button turns into next.
				if(!isDoneWithCards()){
					mAnswerBtn.setText(getString(R.string.next));
				}else{
					showDoneWithCardsDialog();
				}
			} else {
				resultTxt = new StringBuilder(
						getString(R.string.wrong_answer_msg));
				mResultMsgTxtView.setTextColor(getResources().getColor(
						R.color.red));
				resultTxt.append(" ").append(mCurrentSelectedOptionPlayerName);
				// A wrong pick keeps the card on screen; the try again label still sends the next
				// tap down the check path.
				mAnswerBtn.setText(getString(R.string.try_again));
			}
			mResultMsgTxtView.setText(resultTxt.toString());
		}
	}

	private void onNextCardBtnClick() {
		// Requires a non-empty mPkCards: the success listener calls this only with cards present,
		// and the check path shows next only while cards remain. The head card becomes the one on
		// screen.
		mCurrentSelectedCard = mPkCards.get(0);
		mPkCards.remove(0);
		mPehchaanKaunCardListAdapter.notifyDataSetChanged();
		bindCurrentCardDetail();
		mLastQusAnswered = false;
		
	}

	private boolean isDoneWithCards(){
		return CollectionUtils.isEmpty(mPkCards);
	}
	/**
	 * Reads the checked radio button, records its text in mCurrentSelectedOptionPlayerName and
	 * returns that option's correct flag; with nothing checked it returns false and leaves the
	 * name unchanged.
	 */
	private boolean isCorrectAnswer() {
		boolean isCorrect = false;
		switch (mOptionsRadioGroup.getCheckedRadioButtonId()) {
		case R.id.first_option_radio_btn:
			mCurrentSelectedOptionPlayerName = mFirstOptionRadioBtn.getText()
					.toString();
			isCorrect = mCurrentSelectedCard.answerOptions.get(0)
					.isCorrectAnswer();
			break;
		case R.id.second_option_radio_btn:
			mCurrentSelectedOptionPlayerName = mSecondOptionRadioBtn.getText()
					.toString();
			isCorrect = mCurrentSelectedCard.answerOptions.get(1)
					.isCorrectAnswer();
			break;
		case R.id.third_option_radio_btn:
			mCurrentSelectedOptionPlayerName = mThirdOptionRadioBtn.getText()
					.toString();
			isCorrect = mCurrentSelectedCard.answerOptions.get(2)
					.isCorrectAnswer();
			break;
		default:
			break;
		}
		return isCorrect;
	}

	/**
	 * Shows no dialog itself; it only forwards to the activity's listener when one is set.
	 */
	private void showDoneWithCardsDialog() {
		if (mPkCardsFinishListener != null) {
			mPkCardsFinishListener.onPkCardsFinish();
		}
	}

	@Override
	public void onLastElementVisible(HorizontalListView list,
			boolean isLastElementVisible) {
		// At the end of the strip the next arrow takes its inactive image and stops taking taps.
		if (isLastElementVisible) {
			mNextBtn.setImageResource(R.drawable.arrow_next);
			mNextBtn.setClickable(false);
		} else {
			mNextBtn.setImageResource(R.drawable.arrow_next_tap);
			mNextBtn.setClickable(true);
		}
	}

	@Override
	public void onFirstElementVisible(HorizontalListView list,
			boolean isFirstElementVisible) {
		// At the start of the strip the previous arrow takes its inactive image and stops taking
		// taps.
		if (isFirstElementVisible) {
			mPrevBtn.setImageResource(R.drawable.arrow_prev);
			mPrevBtn.setClickable(false);
		} else {
			mPrevBtn.setImageResource(R.drawable.arrow_prev_tap);
			mPrevBtn.setClickable(true);
		}
	}

	/**
	 * Posts the user id, the card id and the id of the option flagged correct; answerId stays null
	 * if no option carries the flag. It is called only from onCheckBtnClick after a correct
	 * answer.
	 */
	private void updatePkCard() {
		PreferencesManager preferencesManager = PreferencesManager
				.getInstance(getActivity());

		Map<String, String> params = new HashedMap<String, String>();
		params.put("uid", preferencesManager.getUserId());
		String url = UrlUtil.getServerEndpoints(getActivity(),
				3300, params);
		String answerId = null;
		for (AnswerOption option : mCurrentSelectedCard.answerOptions) {
			if (option.isCorrectAnswer()) {
				answerId = option.id;
				break;
			}
		}
		UpdatePkCards updatePkCards = new UpdatePkCards(
				preferencesManager.getUserId(), mCurrentSelectedCard.id,
				answerId);
		String reqBody = updatePkCards.toJson();
		RequestQueue queue = VolleyHelper.getRequestQueue();
		GsonPostRequest<BaseItem> postUpdateCardReq = new GsonPostRequest<BaseItem>(
				url, reqBody, BaseItem.class, mUpdateCardSuccessListener,
				mErrorListener);
		queue.add(postUpdateCardReq);
	}

}
