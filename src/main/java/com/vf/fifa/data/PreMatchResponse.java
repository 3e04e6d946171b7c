/*
 * Wrapper whose 'response' JSON key binds to a Chatter object with its code, message and chatter
 * list.
 */
package com.vf.fifa.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PreMatchResponse {

	public Chatter response;

}
