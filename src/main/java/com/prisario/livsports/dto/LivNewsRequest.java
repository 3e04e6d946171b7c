/*
 * Request for a page of news filtered by sport, tournament and category, where start and limit
 * pick the slice.
 */
package com.prisario.livsports.dto;

import com.google.gson.Gson;

public class LivNewsRequest {
	public Data data;

	public LivNewsRequest(String sportId, String tournamentId, String categoryId, int start, int limit) {
		data = new Data();
		data.sportId = sportId;
		data.tournamentId = tournamentId;
		data.categoryId = categoryId;
		data.start = start;
		data.limit = limit;
	}

	public static class Data {
		public String sportId;
		public String tournamentId;
		public String categoryId;
		public int start;
		public int limit;
	}

	/**
	 * Gson serializes the whole object, so the JSON nests every field under a "data" key rather
	 * than at the top level.
	 */
	public String toJson() {
		return new Gson().toJson(this);
	}
}
