/*
 * Wrapper whose 'response' JSON key holds the chatter payload.
 */
package com.vf.fifa.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatterResponse {

	public Chatter response;

}
