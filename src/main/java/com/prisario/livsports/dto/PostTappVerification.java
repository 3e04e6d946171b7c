/*
 * Verification request with request, merchant and user ids, a pin, a currency and a country.
 */
package com.prisario.livsports.dto;

public class PostTappVerification {
	public String requestId;
	public String merchantId;
	public String pin;
	public String userId;
	public String currency;
	public String country;

	/**
	 * The constructor gives every field a new string, so none of them is null when the request is
	 * serialized.
	 */
	public PostTappVerification() {
		requestId = new String();
		merchantId = new String();
		pin = new String();
		userId = new String();
		currency = new String();
		country = new String();
	}
}
