// Stand-in for the Pushwoosh SDK's tag callback (com.arellomobile.android.push.SendPushTagsCallBack),
// which the push stand-in (PushManager.sendTags) answers.
package com.arellomobile.android.push;

import com.arellomobile.android.push.exception.PushWooshException;

import java.util.Map;

public interface SendPushTagsCallBack {

	void taskStarted();

	void onSentTagsSuccess(Map<String, String> tags);

	void onSentTagsError(PushWooshException e);
}
