/*
 * Response of match results for one date; each result holds two shared Team records, which carry
 * scores, plus a group name.
 */
package com.prisario.livsports.dto;

import java.util.List;

public class ScoresItem extends BaseItem {
	public Data data;

	public static class Data {
		public String date;
		public List<MatchResult> matchResults;
	}

	public class MatchResult {
		public String id;
		public String title;
		public String dateTime;
		public Team team1;
		public Team team2;
		public String groupName;
	}
}
