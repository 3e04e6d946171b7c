package com.prisario.livsports.dto;

/**
 * Result of a TAPPP verification; denomination is a string.
 */
public class TappVerification {
	public String status;
	public String requestId;
	public String denomination;
	public String currency;
	public String country;
	public String verifiedOn;
	public String message;
}
