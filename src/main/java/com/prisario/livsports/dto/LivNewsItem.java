/*
 * Response envelope for one category's news page: its id, the total news count and the news items
 * returned.
 */
package com.prisario.livsports.dto;

import java.util.List;

public class LivNewsItem extends BaseItem {
	public Data data;

	public static class Data {
		public String categoryId;
		public int totalNoOfNews;
		public List<NewsItem> news;
	}
}
