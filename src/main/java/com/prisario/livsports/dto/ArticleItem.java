/*
 * One entry in an article list, either a news story or a video, with helpers that turn its type
 * string into an integer view type.
 */
package com.prisario.livsports.dto;

public class ArticleItem extends ArticleBaseItem {
	public String desc;
	public String dateTime;
	public String type; //TYPE.NEWS, TYPE.VIDEO
	public String newsURL;
	public String videoId;
	public boolean readyToWatch;

	// specific to video
	public String purchaseId;

	public interface TYPE {
		public String NEWS = "article";
		public String VIDEO = "video";
	}

	public interface ARTICLE_TYPE {
		public int NEWS = 0;
		public int VIDEO = 1;
		public int AD = 2;
	}

	// even positions are reserved for ads
	public int getArticleType(int position) {
		// Position 0 or 4 yields AD; position 3 falls through to the type check below.
		if (position % 2 == 0) {
			return ARTICLE_TYPE.AD;
		} else {
			// Matching ignores case, so "Article" also counts as news; any other value counts as
			// video, and a null type throws.
			if (type.equalsIgnoreCase(TYPE.NEWS)) {
				return ARTICLE_TYPE.NEWS;
			} else {
				return ARTICLE_TYPE.VIDEO;
			}
		}
	}

	public int getArticleType() {
		if (type.equalsIgnoreCase(TYPE.NEWS)) {
			return ARTICLE_TYPE.NEWS;
		} else {
			return ARTICLE_TYPE.VIDEO;
		}
	}
}
