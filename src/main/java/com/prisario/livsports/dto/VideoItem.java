/*
 * Video entry that adds a description, ids, a category, a ready-to-watch flag and a purchase id to
 * the shared article fields.
 */
package com.prisario.livsports.dto;

public class VideoItem extends ArticleBaseItem {
	public String desc;
	public String videoId;
	public String category;
	public String matchId;
	public boolean readyToWatch;

	public String purchaseId;
}
