/*
 * Serializable holder for one ad: the type is fixed at construction, 0 from the no-argument
 * constructor, and the creative and redirect URLs stay null unless the three-argument constructor
 * sets them.
 */
package com.garlalin.android.adtag;

import java.io.Serializable;

class ZXMLAdImp implements ZXMLAd, Serializable {
	
	private static final long serialVersionUID = 1151659103518768925L;
	
	private int adType;
	
	private String creativeURL;
	
	private String redirectURL;
	
	private int impressions;
	
	public ZXMLAdImp() {
		adType = 0;
	}

	public ZXMLAdImp(int adType) {
		this.adType = adType;
	}
	
	public ZXMLAdImp(int adType, String creativeURL, String redirectURL) {
		this.adType = adType;
		this.creativeURL = creativeURL;
		this.redirectURL = redirectURL;
	}

	public int getType() {
		return adType;
	}

	public String getCreativeURL() {
		return creativeURL;
	}

	public String getRedirectURL() {
		return redirectURL;
	}
	
	/**
	 * The count starts at 0 and is never reset here.
	 */
	public void countImpression() {
		impressions++;
	}

	public int getImpressionCount() {
		return impressions;
	}
}
