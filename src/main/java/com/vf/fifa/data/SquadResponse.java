/*
 * Wrapper whose 'response' JSON key holds the squad payload.
 */
package com.vf.fifa.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SquadResponse {

	public Squad response;

}
