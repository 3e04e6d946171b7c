/*
 * Response listing the sports the user follows, each with its followed teams and tournaments;
 * UpdateMySports walks this tree to build a request made only of ids.
 */
package com.prisario.livsports.dto;

import java.util.List;

public class MySports extends BaseItem {
	public Data data;

	public static class Data {
		public List<SportFollowed> sports;
	}

	public class SportFollowed {
		public String id;
		public String name;
		public String imageURL;
		public List<TeamFollowed> teams;
		public List<TournamentFollowed> tournaments;
	}

	public class TournamentFollowed {
		public String id;
		public String title;
		public String flagURL;
	}

	public class TeamFollowed {
		public String id;
		public String name;
		public String flagURL;
	}
}
