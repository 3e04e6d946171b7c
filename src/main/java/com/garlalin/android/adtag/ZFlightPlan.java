/*
 * Keeps an ordered list of creative URLs and hands them out round-robin. addURL appends an entry
 * with showCount 1, and getNext returns the entry at the cursor, then advances it. An empty plan
 * returns null.
 */
package com.garlalin.android.adtag;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

class ZFlightPlan {

	private static final boolean LOG = true;
	
	private static final String TAG = "ZFlightPlan";
	
	private List<ZAdInfo> plan = new ArrayList<ZAdInfo>();
	
	private int currentIdx = 0;
	
	public ZFlightPlan() {
		// Do nothing
	}
	
	public void addURL(String creativeURL) {
		ZAdInfo ai = new ZAdInfo();
		ai.creativeURL = creativeURL;
		ai.showCount = 1;
		
		plan.add(ai);
	}
	
	/**
	 * Get creativeURL of the next Ad.
	 * 
	 * @return the next Ad creativeURL
	 */
	public String getNext() {
		String adURL = null;
		
		if (!plan.isEmpty()) {
			// The wrap is checked before reading rather than after the increment; with two URLs,
			// calls return index 0, 1, 0, 1, and so on.
			if (currentIdx >= plan.size()) {
				currentIdx = 0;
			}
			ZAdInfo ai = plan.get(currentIdx);
			if (LOG) Log.w(TAG,"currentIdx: " + currentIdx);
			currentIdx++;
			adURL = ai.creativeURL;
		}
		
		return adURL;
	}
	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for(ZAdInfo x : plan) {
			sb.append("url: " + x.creativeURL + ", count: " + x.showCount + "\n");
		}
		return sb.toString();
	}
}
