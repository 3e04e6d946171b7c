/*
 * Wrapper whose 'response' JSON key holds the score payload.
 */
package com.vf.fifa.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ScoreResponse {

	public Score response;

}
