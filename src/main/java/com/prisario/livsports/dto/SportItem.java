/*
 * A sport with its tournaments and teams, each carrying a fav flag; UpdateMySports reads these
 * flags to decide what the user follows.
 */
package com.prisario.livsports.dto;

import java.util.ArrayList;
import java.util.List;

public class SportItem {
	public String id;
	public String name;
	public String imageURL;
	public boolean fav;
	public List<TournamentItem> tournaments;
	public List<TeamItem> teams;

	/**
	 * Both lists start empty, so a SportItem built with this constructor can be looped over
	 * without null checks.
	 */
	public SportItem(String id, String name, String imageURL, boolean fav) {
		this.id = id;
		this.name = name;
		this.imageURL = imageURL;
		this.fav = fav;
		this.tournaments = new ArrayList<TournamentItem>();
		this.teams = new ArrayList<TeamItem>();
	}

	public class TournamentItem {
		public String id;
		public String title;
		public String mobileText;
		public String mobileLink;
		public String flagURL;
		public boolean fav;
	}

	public class TeamItem {
		public String id;
		public String name;
		public String flagURL;
		public boolean fav;
	}
}
