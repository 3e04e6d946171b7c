/*
 * Response of tournament match results for one date; Gson reads the list from the JSON key named
 * exactly matcheResults.
 */
package com.prisario.livsports.dto;

import java.util.List;

public class TournamentScoresItem extends BaseItem {
	public Data data;

	public static class Data {
		public String date;
		public List<MatchResult> matcheResults;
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
