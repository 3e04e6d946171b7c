/*
 * One squad player with identity, jersey, photo, flag and a list of stats. goalKeeper is a string,
 * not a boolean.
 */
package com.vf.fifa.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SquadItem {

	public String id;
	public String name;
	public String type;
	public String jerseyNumber;
	public String photo;
	public String goalKeeper;
	public String flag;
	
	public List<SquadStats> stats;
	
}
