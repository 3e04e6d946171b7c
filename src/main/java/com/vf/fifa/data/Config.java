/*
 * Top-level config payload with a status code, a message, and the settings object under
 * 'settings'.
 */
package com.vf.fifa.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Config {

    public int code;
    public String message;
	public ConfigDetails settings;

}
