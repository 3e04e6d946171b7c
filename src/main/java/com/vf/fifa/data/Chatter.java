/*
 * Chatter payload with a status code, a message and a list of entries; Jackson skips unknown JSON
 * keys.
 */
package com.vf.fifa.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Chatter {

    public int code;
    public String message;
	public List<ChatterDetails> chatter;

}
