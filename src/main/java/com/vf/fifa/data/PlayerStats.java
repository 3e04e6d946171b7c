/*
 * Stats payload with a status code, a message, and a list of stat entries under the 'stats' key.
 */
package com.vf.fifa.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PlayerStats {

    public int code;
    public String message;
	public List<PlayerStatsDetails> stats;

}
