/*
 * Builds a request listing the ids of the sports, tournaments and teams a user follows. The source
 * is either a MySports response or a list of SportItem entries with fav flags. Each constructor
 * stores the session id and appends ItemId objects to the three lists in Data, which start empty.
 * toJson then serializes the result with Gson under a "data" key.
 */
package com.prisario.livsports.dto;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class UpdateMySports {
	public Data data = new Data();

	/**
	 * Copies every followed id without filtering; a null mySports or a null sport list yields only
	 * the session id and three empty lists.
	 */
	public UpdateMySports(String sessionId, MySports mySports) {
		data.sessionId = sessionId;

		if (mySports == null || mySports.data.sports == null) {
			return;
		}

		for (MySports.SportFollowed sp : mySports.data.sports) {
			data.sportsFollowed.add(new ItemId(sp.id));

			if (sp.teams != null) {
				for (MySports.TeamFollowed t : sp.teams) {
					data.teamsFollowed.add(new ItemId(t.id));
				}
			}

			if (sp.tournaments != null) {
				for (MySports.TournamentFollowed tour : sp.tournaments) {
					data.tournamentsFollowed.add(new ItemId(tour.id));
				}
			}
		}
	}

	/**
	 * A non-null sportId selects that sport even when its fav flag is false. For example, sportId
	 * "7" adds sport "7" plus its fav tournaments and teams.
	 */
	public UpdateMySports(String sessionId, String sportId, List<SportItem> sports) {
		filterUserFavItems(sessionId, sportId, sports);
	}

	public UpdateMySports(String sessionId, List<SportItem> sports) {
		filterUserFavItems(sessionId, null, sports);
	}

	/**
	 * This method is public and appends to the existing lists, so calling it again on the same
	 * object repeats ids.
	 */
	public void filterUserFavItems(String sessionId, String sportId, List<SportItem> sports) {
		data.sessionId = sessionId;

		if (sports == null) {
			return;
		}

		for (SportItem sp : sports) {
			// A sport is included if it is a favourite or matches sportId. Its tournaments and
			// teams are included only when their own fav flag is set.
			if (sp.fav || (sportId != null && TextUtils.equals(sp.id, sportId))) {
				data.sportsFollowed.add(new ItemId(sp.id));

				for (SportItem.TournamentItem t : sp.tournaments) {
					if (t.fav) {
						data.tournamentsFollowed.add(new ItemId(t.id));
					}
				}

				for (SportItem.TeamItem t : sp.teams) {
					if (t.fav) {
						data.teamsFollowed.add(new ItemId(t.id));
					}
				}
			}
		}
	}

	public static class ItemId {
		public String id;

		public ItemId(String id) {
			this.id = id;
		}
	}

	public static class Data {
		public String sessionId;
		public List<ItemId> sportsFollowed = new ArrayList<ItemId>();
		public List<ItemId> tournamentsFollowed = new ArrayList<ItemId>();
		public List<ItemId> teamsFollowed = new ArrayList<ItemId>();
	}

	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
