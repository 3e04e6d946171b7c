/*
 * Response for a category overview: counts, a stats link, and lists of articles and matches.
 */
package com.prisario.livsports.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OverviewItem extends BaseItem {
	public Data data;

	public static class Data {
		public String categoryId;
		public String statsUrl;
		public int totalNoOfArticles;
		public int numberOfNews;
		public int numberOfVideos;

		/**
		 * Gson fills these two lists from the JSON keys "articles" and "matches", not from the
		 * field names.
		 */
		@SerializedName("articles")
		public List<ArticleItem> articleItems;
		@SerializedName("matches")
		public List<MatchItem> matchItems;
	}
}
