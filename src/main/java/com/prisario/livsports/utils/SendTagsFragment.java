/*
 * A UI-less fragment that sends Pushwoosh tags from a background AsyncTask and allows only one
 * send at a time. mTask is set when a send starts and cleared by PushManager's success or error
 * callback. A non-null mTask makes canSendTags false and blocks every submit method. Each submit
 * builds a map from tag name to value, and all checks and changes of mTask hold mSyncObject.
 */
package com.prisario.livsports.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.arellomobile.android.push.PushManager;
import com.arellomobile.android.push.SendPushTagsCallBack;
import com.arellomobile.android.push.exception.PushWooshException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendTagsFragment extends Fragment implements
		SendPushTagsCallBack {

	/**
	 * Keys of the tag map sent to the server. Promotion takes "YES"/"NO", and the two favourites
	 * take lists of strings.
	 */
	private static final String PROMOTION = "Promotion";
	private static final String FAVORITE_TEAM = "Fav Teams";
	private static final String FAVORITE_SPORTS = "Fav Sports";

	private static final String TAG = SendTagsFragment.class.getSimpleName();

	/**
	 * Null means idle, and non-null means a send is still waiting for its callback.
	 */
	private AsyncTask<Void, Void, Void> mTask;

	/**
	 * Shared by the submit methods and the PushManager callbacks, so the check of mTask and its
	 * assignment happen atomically.
	 */
	private final Object mSyncObject = new Object();

	public interface PROMOTION_VALUE {
		public static final String yes = "YES";
		public static final String no = "NO";
	}

	/**
	 * Java locks are re-entrant, so calling this from inside a submit's synchronized block does
	 * not deadlock.
	 */
	public boolean canSendTags() {
		synchronized (mSyncObject) {
			return null == this.mTask;
		}
	}

	/**
	 * Checking and assigning inside one lock means two concurrent calls cannot both start a task.
	 */
	public void submitSportsTags(final Context context, final List<String> sports) {

		synchronized (mSyncObject) {
			if (canSendTags()) {
				transfareTaskStartsToActivity();
				final Map<String, Object> tags = createFavoriteSportsList(
						FAVORITE_SPORTS, sports);

				mTask = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						// sendTags runs in doInBackground, off the main thread. This fragment
						// receives the result through its callbacks.
						PushManager.sendTags(context, tags, SendTagsFragment.this);
						return null;
					}
				};

				mTask.execute((Void) null);
			}
		}
	}
	
	public void submitTeamTags(final Context context, final List<String> teams) {

		synchronized (mSyncObject) {
			if (canSendTags()) {
				transfareTaskStartsToActivity();
				final Map<String, Object> tags = createFavoriteSportsList(
						FAVORITE_TEAM, teams);

				mTask = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						PushManager.sendTags(context, tags, SendTagsFragment.this);
						return null;
					}
				};

				mTask.execute((Void) null);
			}
		}
	}
	
	
	/**
	 * The boolean becomes the string "YES" or "NO" under the Promotion key.
	 */
	public void submitPromotionTags(final Context context, boolean isPromotionSelected) {

		synchronized (mSyncObject) {
			if (canSendTags()) {
				transfareTaskStartsToActivity();
				String tagString = "";
				if(isPromotionSelected) {
					tagString = PROMOTION_VALUE.yes;
				} else {
					tagString = PROMOTION_VALUE.no;
				}
				final Map<String, Object> tags = createFavoriteSportsList(
						PROMOTION, tagString);

				mTask = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						PushManager.sendTags(context, tags, SendTagsFragment.this);
						return null;
					}
				};

				mTask.execute((Void) null);
			}
		}
	}
	
	
	public void submitTeamNSportsTags(final Context context, final ArrayList<String> sportsArrayList, ArrayList<String> teamArrayList) {

		synchronized (mSyncObject) {
			if (canSendTags()) {
				transfareTaskStartsToActivity();
				
				final Map<String, Object> tags = createFavoriteSportsList(
						FAVORITE_SPORTS, sportsArrayList);
				// The map already holds the sports key, so the team list is added as a second key
				// in the same request.
				tags.put(FAVORITE_TEAM, teamArrayList);

				mTask = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						PushManager.sendTags(context, tags, SendTagsFragment.this);
						return null;
					}
				};

				mTask.execute((Void) null);
			}
		}
	}
	
	/**
	 * For example, clearAllTags passes empty lists and false, which sends {Promotion=NO, Fav
	 * Sports=[], Fav Teams=[]}.
	 */
	public void submitAllTags(final Context context, final ArrayList<String> sportsArrayList,final ArrayList<String> teamArrayList, boolean isPromotionSelected) {

		synchronized (mSyncObject) {
			if (canSendTags()) {
				transfareTaskStartsToActivity();
				String tagString = "";
				if(isPromotionSelected) {
					tagString = PROMOTION_VALUE.yes;
				} else {
					tagString = PROMOTION_VALUE.no;
				}
				final Map<String, Object> tags = createFavoriteSportsList(
						PROMOTION, tagString);
				tags.put(FAVORITE_SPORTS, sportsArrayList);
				tags.put(FAVORITE_TEAM, teamArrayList);

				mTask = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						PushManager.sendTags(context, tags, SendTagsFragment.this);
						return null;
					}
				};

				mTask.execute((Void) null);
			}
		}
	}

	@Override
	public void taskStarted() {
		synchronized (mSyncObject) {
			Log.d(TAG, "taskStarted");
		}
	}

	@Override
	public void onSentTagsSuccess(Map<String, String> stringStringMap) {

		synchronized (mSyncObject) {
			mTask = null;

			Log.d(TAG, "onSentTagsSuccess");
			transfareTaskEndsToActivity();
		}
	}

	@Override
	public void onSentTagsError(PushWooshException e) {
		synchronized (mSyncObject) {
			Log.d(TAG, "onSentTagsError");

			if (null != e) {
				e.printStackTrace();
			}

			mTask = null;
			transfareTaskEndsToActivity();
		}
	}

	/**
	 * Returns a new mutable HashMap with one entry, so callers can add more keys before sending.
	 */
	private Map<String, Object> createFavoriteSportsList(String tag, Object sportsList) {
		Map<String, Object> tags = new HashMap<>();
		tags.put(tag, sportsList);
		return tags;
	}

	private void transfareTaskStartsToActivity() {
	}

	private void transfareTaskEndsToActivity() {
	}

}
