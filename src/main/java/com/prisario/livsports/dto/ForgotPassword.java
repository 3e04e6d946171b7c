/*
 * Request carrying one email; the constructor creates data so the email can be set at once.
 */
package com.prisario.livsports.dto;

public class ForgotPassword {
	public Data data;

	public ForgotPassword() {
		data = new Data();
	}

	public class Data {
		public String email;
	}
}
