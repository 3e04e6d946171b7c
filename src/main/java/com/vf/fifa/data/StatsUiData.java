package com.vf.fifa.data;

public class StatsUiData {
	public String mLabel;
	public String mPercentage;
	public int type;
	public String mTeamColor;

	/**
	 * The side (0 the left panel, 1 the right) is stored in type unchanged.
	 */
	public StatsUiData(String label, String percentage, int side, String color) {
		mLabel = label;
		mPercentage = percentage;
		type = side;
		mTeamColor = color;
	}
}
