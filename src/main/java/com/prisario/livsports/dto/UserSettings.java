/*
 * Response carrying settings and alert flags. It has the same shape as PostSettings but uses its
 * own classes, has no uid and creates no default objects.
 */
package com.prisario.livsports.dto;

public class UserSettings {
	public boolean result;
	public Data data;

	public static class Data {
		public Settings settings;
		public Alerts alerts;
	}

	public static class Settings {
		public boolean shakeToRefresh;
		public boolean autoRefresh;
	}

	public static class Alerts {
		public boolean myTeam;
		public boolean mySports;
		public boolean promotional;
	}
}
