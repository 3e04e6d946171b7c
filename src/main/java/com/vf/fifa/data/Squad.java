/*
 * Squad payload with a status code, a message, and the list of teams, each carrying its players.
 */
package com.vf.fifa.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Squad {

    public int code;
    public String message;
	public List<SquadTeam> teams;

}
