package com.vf.fifa.data;

public class StatsUiData {
	public String mLabel;
	public String mPercentage;
	public int type;
	public String mTeamColor;

	/**
	 * The isTeamA argument is an int and is stored in type unchanged.
	 */
	public StatsUiData(String label, String percentage, int isTeamA, String color) {
		mLabel = label;
		mPercentage = percentage;
		type = isTeamA;
		mTeamColor = color;
	}
}
