/*
 * A bare holder: its fields are set and read directly within the package.
 */
package com.garlalin.android.adtag;

// An entry of a flight plan: a cached creative and how many times to show it in a row.
class ZAdInfo {

	String creativeURL;

	int showCount;
}
