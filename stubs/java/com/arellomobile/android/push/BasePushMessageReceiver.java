// Stand-in for the Pushwoosh SDK's message receiver (com.arellomobile.android.push.BasePushMessageReceiver):
// it hands each broadcast it receives to onMessageReceive. No push service sends any here.
package com.arellomobile.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BasePushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		onMessageReceive(intent);
	}

	protected abstract void onMessageReceive(Intent intent);
}
