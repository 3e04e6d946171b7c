/*
 * Wrapper whose 'response' JSON key holds the marker timeline payload.
 */
package com.vf.fifa.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MarkerResponse {

	public Marker response;

}
