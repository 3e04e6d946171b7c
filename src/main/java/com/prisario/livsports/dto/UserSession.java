/*
 * Response envelope returning the signed-in user's uid and session name.
 */
package com.prisario.livsports.dto;

public class UserSession extends BaseItem {
	public Data data;

	public static class Data {
		public String uid;
		public String sessionName;
	}
}
