/*
 * One stats set for a player, tagged by statsType. Every count is a string from the JSON, so
 * totals need parsing first.
 */
package com.vf.fifa.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SquadStats {

	public String statsType;
	public String assists;
	public String yellowCard;
	public String foulsConceded;
	public String redCard;
	public String foulsCommitted;
	public String offsides;
	public String shotsOnGoal;
	public String shots;
	public String crosses;
	public String goals;
	
}
