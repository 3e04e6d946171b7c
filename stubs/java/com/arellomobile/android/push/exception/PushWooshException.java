// Stand-in for the Pushwoosh SDK's error (com.arellomobile.android.push.exception.PushWooshException):
// why the push stand-in could not keep the tags.
package com.arellomobile.android.push.exception;

public class PushWooshException extends Exception {

	public PushWooshException(Throwable cause) {
		super(cause);
	}
}
