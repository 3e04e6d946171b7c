/*
 * Response envelope for one category's matches with their total count; each match holds its own
 * videos.
 */
package com.prisario.livsports.dto;

import java.util.List;

public class VideosItem extends BaseItem {
	public Data data;

	public static class Data {
		public String categoryId;
		public int totalNoOfMatches;
		public List<MatchItem> matches;
	}
}
