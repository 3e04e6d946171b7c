/*
 * Wrapper whose 'response' JSON key holds the player stats payload.
 */
package com.vf.fifa.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PlayerStatsRespose {

	public PlayerStats response;

}
