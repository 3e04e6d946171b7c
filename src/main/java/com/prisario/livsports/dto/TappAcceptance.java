package com.prisario.livsports.dto;

/**
 * Result of a TAPPP acceptance; every field is a string.
 */
public class TappAcceptance {
	public String dateTime;
	public String status;
	public String message;
}
