// Stand-in for Play services' client callbacks (com.google.android.gms.common.GooglePlayServicesClient),
// which the sign-in stand-in (plus.PlusClient) calls.
package com.google.android.gms.common;

import android.os.Bundle;

/**
 * Lacks the SDK's connect and disconnect methods.
 */
public interface GooglePlayServicesClient {

	interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}

	interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}
}
