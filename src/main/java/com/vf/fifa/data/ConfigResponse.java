/*
 * Wrapper whose 'response' JSON key holds the config payload and its settings.
 */
package com.vf.fifa.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfigResponse {

	public Config response;

}
