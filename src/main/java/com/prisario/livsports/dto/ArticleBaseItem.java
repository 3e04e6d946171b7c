/*
 * Shared id, title and thumbnail fields that article and video item classes inherit.
 */
package com.prisario.livsports.dto;

public abstract class ArticleBaseItem {
	public String id;
	public String title;
	public String thumbnailURL;
}
