// Stand-in for the Pushwoosh SDK's manager (com.arellomobile.android.push.PushManager). No push
// service is reached: registration makes a local id, kept in SharedPreferences, and announces it by
// the registration broadcast (extra REGISTER_EVENT); tags are merged into SharedPreferences and the
// callback is answered.
package com.arellomobile.android.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.arellomobile.android.push.exception.PushWooshException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class PushManager {

	public interface GetTagsListener {
		void onTagsReceived(Map<String, Object> tags);

		void onError(Exception error);
	}

	private static final String PREFERENCES = "com.arellomobile.android.push";
	private static final String REGISTRATION_ID = "registration_id";
	private static final String TAGS = "tags";

	private final Context mContext;

	private PushManager(Context context) {
		mContext = context.getApplicationContext();
	}

	public static PushManager getInstance(Context context) {
		return new PushManager(context);
	}

	/** There is no service to start. */
	public void onStartup(Context context) {
	}

	public void registerForPushNotifications() {
		SharedPreferences preferences = preferences(mContext);
		String registrationId = preferences.getString(REGISTRATION_ID, null);
		if (registrationId == null) {
			registrationId = UUID.randomUUID().toString();
			preferences.edit().putString(REGISTRATION_ID, registrationId).commit();
		}
		Intent intent = new Intent(mContext.getPackageName() + ".com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION");
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("REGISTER_EVENT", registrationId);
		mContext.sendBroadcast(intent);
	}

	/** Merges the tags into the kept ones (lists become JSON arrays) and answers with all kept tags. */
	public static void sendTags(Context context, Map<String, Object> tags, SendPushTagsCallBack callBack) {
		// The callback runs on the calling thread and gets its answer before sendTags returns,
		// while the Pushwoosh SDK answers after a request to its server.
		callBack.taskStarted();
		SharedPreferences preferences = preferences(context);
		try {
			JSONObject kept = new JSONObject(preferences.getString(TAGS, "{}"));
			for (Map.Entry<String, Object> tag : tags.entrySet()) {
				kept.put(tag.getKey(), JSONObject.wrap(tag.getValue()));
			}
			preferences.edit().putString(TAGS, kept.toString()).commit();
			Map<String, String> answer = new HashMap<String, String>();
			for (Iterator<String> keys = kept.keys(); keys.hasNext();) {
				String key = keys.next();
				answer.put(key, kept.get(key).toString());
			}
			callBack.onSentTagsSuccess(answer);
		} catch (JSONException e) {
			callBack.onSentTagsError(new PushWooshException(e));
		}
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
