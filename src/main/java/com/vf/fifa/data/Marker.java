/*
 * Match timeline payload with phase boundaries as string times and lists of goals, substitutions
 * and fouls, bound by Jackson.
 */
package com.vf.fifa.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Marker {

    /**
     * Local flag that is false on each new instance; a JSON key of the same name would still set
     * it. Here code is a String, unlike the int code of the other payloads.
     */
    public boolean dataDrawn = false;
    public String code;
    public String message;
	public String lastUpdated;
	
	public String firstHalfEnd;
	public String secondHalfStart;
	public String secondHalfEnd;
	
	public String firstExtraTimeStart;
	public String firstExtraTimeEnd;
	public String secondExtraTimeStart;
	public String secondExtraTimeEnd;
	
	public String penaltyShootOutStart;
	public String penaltyShootOutEnd;
	
	public String kickoff;
	public String streamStart;
	public String gameEnd;

	public List<MarkerGoal> goals;
	public List<MarkerSubstitution> substitutions;
	public List<MarkerFoul> fouls;

}
