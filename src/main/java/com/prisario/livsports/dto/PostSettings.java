/*
 * Request carrying a uid, settings and alert flags.
 */
package com.prisario.livsports.dto;

public class PostSettings {
	public Data data;

	/**
	 * Both constructors create every nested object, so callers can set flags without null checks.
	 * Any flag left unset is sent as false.
	 */
	public PostSettings() {
		data = new Data();
	}

	public static class Data {
		public String uid;
		public Settings settings;
		public Alerts alerts;

		public Data() {
			uid = new String();
			settings = new Settings();
			alerts = new Alerts();
		}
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
