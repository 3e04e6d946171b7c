/*
 * Request holding a token and uid; the constructor creates data so callers can fill the fields
 * directly.
 */
package com.prisario.livsports.dto;

public class FbUser extends BaseItem {
	public Data data;

	public FbUser() {
		data = new Data();
	}

	public static class Data {
		public String fbtoken;
		public String fbuid;
	}
}
