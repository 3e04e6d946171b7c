/*
 * Response whose data lists showcase matches, which Gson reads from the JSON key "matches" into
 * matchItems.
 */
package com.prisario.livsports.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShowCaseCategoryItem {
	public Data data;

	public static class Data {
		@SerializedName("matches")
		public List<ShowCaseCategoryMatchItem> matchItems;
	}
}
