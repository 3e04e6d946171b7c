/*
 * Response envelope listing leaderboard rows; card totals and rank arrive as strings, so callers
 * must parse them before comparing or sorting.
 */
package com.prisario.livsports.dto;

import java.util.List;

public class GameLeaders extends BaseItem {
	public Data data;

	public static class Data {
		public List<LeaderItem> leaders;
	}

	public static class LeaderItem {
		public String uid;
		public String name;
		public String profileImgURL;
		public String totalCards;
		public String lastCardImgURL;
		public String rank;
	}
}
