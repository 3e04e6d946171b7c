/*
 * Request with a request id and an acceptance value, both created as non-null strings.
 */
package com.prisario.livsports.dto;

public class PostTappAcceptance {
	public String requestId;
	public String acceptanceValue;

	public PostTappAcceptance() {
		requestId = new String();
		acceptanceValue = new String();
	}
}
