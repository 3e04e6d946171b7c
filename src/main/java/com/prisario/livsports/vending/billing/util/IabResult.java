/*
 * Wraps a billing response code and its message. Every code except 0 counts as failure, and
 * isFailure is simply the negation of isSuccess.
 */
package com.prisario.livsports.vending.billing.util;

/**
 * The outcome of a billing operation: the billing service's response code (0 is success) and a
 * message.
 */
public class IabResult {

    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mResponse == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        // Example: message "OK" with response 0 gives "OK (response 0)".
        return mMessage + " (response " + mResponse + ")";
    }
}
