// Stand-in for the Akamai media analytics error codes (com.akamai.android.analytics.ErrorCodes).
package com.akamai.android.analytics;

public enum ErrorCodes {
	Application_Close
}
