/*
 * Response envelope carrying a list of engagement entries, each with id, title, description, type
 * and thumbnail.
 */
package com.prisario.livsports.dto;

import java.util.List;

public class EngagementItems extends BaseItem {
	public Data data;

	public static class Data {
		public List<EngagementItem> engagements;
	}

	public class EngagementItem {
		public String id;
		public String title;
		public String desc;
		public String type;
		public String thumbnailURL;
	}
}
