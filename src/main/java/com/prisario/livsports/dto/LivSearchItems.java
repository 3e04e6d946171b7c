/*
 * Response envelope for a search: the query text, the total article count and the matching
 * articles.
 */
package com.prisario.livsports.dto;

import java.util.List;

public class LivSearchItems extends BaseItem {
	public Data data;

	public static class Data {
		public String searchText;
		public int totalNoOfArticles;
		public List<ArticleItem> articles;
	}
}
