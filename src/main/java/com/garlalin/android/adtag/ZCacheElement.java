/*
 * Serializing an entry also needs the ZXMLAd in ad to be Serializable, or writing it fails.
 */
package com.garlalin.android.adtag;

import java.io.Serializable;

// An entry of the ad cache: the ad and the name of the file that holds its creative.
class ZCacheElement implements Serializable {

	private static final long serialVersionUID = 2836511290412873540L;

	ZXMLAd ad;

	String path;
}
