/*
 * One team with its identity, names, goal count, image, and its player list under the 'squad' key.
 */
package com.vf.fifa.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SquadTeam {

	public String id;
	public String abbrName;
	public String name;
	public String goal;
	public String imageURL;
	
	public List<SquadItem> squad;
	
}
