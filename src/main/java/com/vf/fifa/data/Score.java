/*
 * Score payload with a code, a message, both team names and flags, and goal counts kept as
 * strings.
 */
package com.vf.fifa.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Score {

    public int code;
    public String message;
	public String team1;
	public String team1Flag;
	public String team2;
	public String team2Flag;
	public String team1Goals;
	public String team2Goals;

}
