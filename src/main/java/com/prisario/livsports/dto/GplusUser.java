/*
 * Request wrapping a single token, with data created by the constructor.
 */
package com.prisario.livsports.dto;

public class GplusUser {
	public Data data;

	public GplusUser() {
		data = new Data();
	}

	public static class Data {
		public String token;
	}
}
