/*
 * One substitution event with the players in and out, the team, and the time window, all kept as
 * strings from the JSON.
 */
package com.vf.fifa.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MarkerSubstitution {

	public String playerIn;
	public String playerOut;
	public String substitutionTime;
	public String team;
	public String substitutionTimeStart;
	public String substitutionTimeEnd;
}
