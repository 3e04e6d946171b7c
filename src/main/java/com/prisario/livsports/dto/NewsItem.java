/*
 * A news entry that adds a date, a link and a description to the shared article fields.
 */
package com.prisario.livsports.dto;

import com.google.gson.annotations.SerializedName;

public class NewsItem extends ArticleBaseItem {
	public String dateTime;
	public String newsURL;
	@SerializedName("desc")
	public String desc;
}
