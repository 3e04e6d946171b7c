/*
 * One goal event. isSelfGoal is a string, not a boolean, so callers must compare its text.
 */
package com.vf.fifa.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MarkerGoal {

	public String goalTime;
	public String team;
	public String isSelfGoal;
	public String goalTimeStart;
	public String goalTimeEnd;
	
}
