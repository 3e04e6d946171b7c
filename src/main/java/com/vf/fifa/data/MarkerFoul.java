/*
 * One foul event from the marker payload; its type, time, team and window bounds are all strings.
 */
package com.vf.fifa.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MarkerFoul {
	
	public String foulType;
	public String foulTime;
	public String team;
	public String foulTimeStart;
	public String foulTimeEnd;
	
}
