/*
 * One stats entry with formation, name, colours, flag and match counts. Every value, including
 * possession and the counts, is a string, so any arithmetic or bar sizing must parse it first.
 */
package com.vf.fifa.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PlayerStatsDetails {
	
	public String formation;
	public String formationUrl;
	public String name;
	public String teamPrimaryColor;
	public String shortsColor;
	public String flag;
	public String yellowCards;
	public String redCards;
	public String ballPossession;
	public String totalShots;
	public String shotsOnTarget;
	public String shotsOffTarget;
	public String corners;
	public String offsides;
	public String foulsCommitted;
	public String shotsBlocked;
}
