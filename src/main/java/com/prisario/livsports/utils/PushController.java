/*
 * Connects an Activity to the Pushwoosh PushManager. It registers receivers for push messages and
 * registration results, starts the manager and registers the device, then handles any push event
 * extra on the launching intent. Incoming messages are only logged. Tag submissions go through a
 * retained UI-less SendTagsFragment that is looked up or created by tag and accepts one send at a
 * time. Receivers registered in initPushController must later be released with unregisterReceivers
 * on the same Activity.
 */
package com.prisario.livsports.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.arellomobile.android.push.BasePushMessageReceiver;
import com.arellomobile.android.push.PushManager;
import com.arellomobile.android.push.utils.RegisterBroadcastReceiver;

import java.util.ArrayList;
import java.util.Map;

public class PushController {

	private static final String TAG = "PushController";
	private static final String SEND_TAGS_STATUS_FRAGMENT_TAG = "send_tags_status_fragment_tag";

	/**
	 * Receives registration results and passes a null activity to checkMessage, so
	 * resetIntentValues strips the extra but calls no setIntent.
	 */
	BroadcastReceiver mBroadcastReceiver = new RegisterBroadcastReceiver() {

		@Override
		public void onRegisterActionReceive(Context context, Intent intent) {
			Log.i(TAG, "onRegisterActionReceived!!!");
			checkMessage(null, intent);
		}
	};

	
    /**
     * Receives push payloads and forwards the JSON string from the "pw_data_json_string" extra for
     * logging.
     */
    private BroadcastReceiver mReceiver = new BasePushMessageReceiver()
        {
            @Override
            protected void onMessageReceive(Intent intent)
            {
                Log.i(TAG, "onMessageReceive!!!");
                doOnMessageReceive(intent.getExtras().getString("pw_data_json_string"));
            }
        };

        
	private GetTagsListenerImpl tagsListener = new GetTagsListenerImpl();
	/**
	 * Logs the tag map on success and the exception message on failure.
	 */
	public class GetTagsListenerImpl implements PushManager.GetTagsListener {
		@Override
		public void onTagsReceived(Map<String, Object> tags) {
			Log.e("Pushwoosh", "Success: get Tags "+tags.toString());
		}
		
		@Override
		public void onError(Exception error) {
			Log.e("Pushwoosh", "ERROR: get Tags "+error.getMessage());
		}
	}
	

	/**
	 * Receivers are registered before onStartup and registerForPushNotifications, so broadcasts
	 * sent during registration are caught. If onStartup throws, the stack trace is printed and
	 * registration still proceeds.
	 */
	public void initPushController(Activity activity) {
		registerReceivers(activity);

		PushManager pushManager = PushManager.getInstance(activity);
		try {
			pushManager.onStartup(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		pushManager.registerForPushNotifications();
		checkMessage(activity, activity.getIntent());

	}

	@SuppressWarnings("deprecation")
	public void registerReceivers(Activity activity) {
		// Both actions are prefixed with the package name, so only this app's broadcasts match.
		IntentFilter intentFilter = new IntentFilter(activity.getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");
		activity.registerReceiver(mReceiver, intentFilter);
		activity.registerReceiver(mBroadcastReceiver, new IntentFilter(activity.getPackageName() + "."
				+ "com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION"));
	}

	/**
	 * Each unregister sits in its own try because unregisterReceiver throws
	 * IllegalArgumentException for a receiver that is not registered. Without the separate blocks,
	 * one failure would skip the other.
	 */
	public void unregisterReceivers(Activity activity) {
		try {
			activity.unregisterReceiver(mReceiver);
		} catch (Exception e) {

		}
		try {
			activity.unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {

		}
	}

	/**
	 * Only the first matching extra is handled, in the fixed order PUSH_RECEIVE, REGISTER,
	 * UNREGISTER, REGISTER_ERROR, UNREGISTER_ERROR. A null intent is ignored. The extra is then
	 * removed so that a later check of the same intent does not handle the event again.
	 */
	public void checkMessage(Activity activity, Intent intent) {
		if (null != intent) {
			if (intent.hasExtra("PUSH_RECEIVE_EVENT")) {
				doOnMessageReceive(intent.getExtras().getString("PUSH_RECEIVE_EVENT"));
			} else if (intent.hasExtra("REGISTER_EVENT")) {
				doOnMessageReceive(intent.getExtras().getString("REGISTER_EVENT"));
			} else if (intent.hasExtra("UNREGISTER_EVENT")) {
				doOnMessageReceive(intent.getExtras().getString("UNREGISTER_EVENT"));
			} else if (intent.hasExtra("REGISTER_ERROR_EVENT")) {
				doOnMessageReceive(intent.getExtras().getString("REGISTER_ERROR_EVENT"));
			} else if (intent.hasExtra("UNREGISTER_ERROR_EVENT")) {
				doOnMessageReceive(intent.getExtras().getString("UNREGISTER_ERROR_EVENT"));
			}

			resetIntentValues(activity, intent);
		}
	}

	public void doOnMessageReceive(String message) {

		Log.i(TAG, " Message Received" + message);
			
	}

	/**
	 * Removes only the first key found, in the same order checkMessage uses. setIntent makes later
	 * getIntent calls return the stripped intent.
	 */
	private void resetIntentValues(Activity activity, Intent mainAppIntent) {

		if (mainAppIntent.hasExtra("PUSH_RECEIVE_EVENT")) {
			mainAppIntent.removeExtra("PUSH_RECEIVE_EVENT");
		} else if (mainAppIntent.hasExtra("REGISTER_EVENT")) {
			mainAppIntent.removeExtra("REGISTER_EVENT");
		} else if (mainAppIntent.hasExtra("UNREGISTER_EVENT")) {
			mainAppIntent.removeExtra("UNREGISTER_EVENT");
		} else if (mainAppIntent.hasExtra("REGISTER_ERROR_EVENT")) {
			mainAppIntent.removeExtra("REGISTER_ERROR_EVENT");
		} else if (mainAppIntent.hasExtra("UNREGISTER_ERROR_EVENT")) {
			mainAppIntent.removeExtra("UNREGISTER_ERROR_EVENT");
		}

		if (activity != null) {
			activity.setIntent(mainAppIntent);
		}
	}
	
	
	/**
	 * If the fragment already has a send in flight, canSendTags is false and this submission is
	 * dropped without notice. The same holds for each submit method below.
	 */
	public void submitTeamTags(FragmentActivity fragmentActivity, ArrayList<String> teamArrayList) {
		SendTagsFragment sendTagsFragment = getSendTagsFragment(fragmentActivity);

		if (sendTagsFragment.canSendTags()) {
			sendTagsFragment.submitTeamTags(fragmentActivity, teamArrayList);
		}

	}
	
	public void submitSportsTags(FragmentActivity fragmentActivity, ArrayList<String> sportsArrayList) {
		SendTagsFragment sendTagsFragment = getSendTagsFragment(fragmentActivity);

		if (sendTagsFragment.canSendTags()) {
			sendTagsFragment.submitSportsTags(fragmentActivity, sportsArrayList);
		}

	}
	
	
	
	public void submitPromotionTags(FragmentActivity fragmentActivity, boolean isSelected) {
		SendTagsFragment sendTagsFragment = getSendTagsFragment(fragmentActivity);

		if (sendTagsFragment.canSendTags()) {
			sendTagsFragment.submitPromotionTags(fragmentActivity, isSelected);
		}

	}
	
	public void submitTeamNSportsTags(FragmentActivity fragmentActivity, ArrayList<String> sportsArrayList, ArrayList<String> teamArrayList) {
		SendTagsFragment sendTagsFragment = getSendTagsFragment(fragmentActivity);

		if (sendTagsFragment.canSendTags()) {
			sendTagsFragment.submitTeamNSportsTags(fragmentActivity, sportsArrayList, teamArrayList);
		}

	}
	
	public void submitAllTags(FragmentActivity fragmentActivity, ArrayList<String> sportsArrayList, ArrayList<String> teamArrayList, boolean isSelected) {
		SendTagsFragment sendTagsFragment = getSendTagsFragment(fragmentActivity);

		if (sendTagsFragment.canSendTags()) {
			sendTagsFragment.submitAllTags(fragmentActivity, sportsArrayList, teamArrayList, isSelected);
		}

	}

	/**
	 * The fragment is retained, so it survives configuration changes along with its in-flight
	 * task. executePendingTransactions runs the add at once, so an immediate second lookup finds
	 * it instead of creating a duplicate.
	 */
	public SendTagsFragment getSendTagsFragment(FragmentActivity fragmentActivity) {
		FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
		SendTagsFragment sendTagsFragment = (SendTagsFragment) fragmentManager
				.findFragmentByTag(SEND_TAGS_STATUS_FRAGMENT_TAG);

		if (sendTagsFragment == null) {
			sendTagsFragment = new SendTagsFragment();
			sendTagsFragment.setRetainInstance(true);

			fragmentManager.beginTransaction().add(sendTagsFragment, SEND_TAGS_STATUS_FRAGMENT_TAG).commit();
			fragmentManager.executePendingTransactions();
		}
		return sendTagsFragment;
	}
	
	/**
	 * Sends empty sport and team lists with promotion set to NO, which overwrites all three tags.
	 */
	public void clearAllTags(FragmentActivity fragmentActivity) {
		submitAllTags(fragmentActivity, new ArrayList<String>(), new ArrayList<String>(), false);
	}
}
