/*
 * Response holding a league table for one option id; each row has a team, its group name and its
 * table columns, all stored as strings, so sorting needs parsing first.
 */
package com.prisario.livsports.dto;

import java.util.List;

public class StandingItems extends BaseItem {
	public Data data;

	public static class Data {
		public String optionId;
		public List<TeamStanding> teamStandings;
	}

	public class TeamStanding {
		public Team team;
		public String pld;
		public String won;
		public String drawn;
		public String lost;
		public String gf;
		public String ga;
		public String gd;
		public String pts;
		public String groupName;

		public class Team {
			public String id;
			public String name;
			public String flagURL;
		}
	}
}
