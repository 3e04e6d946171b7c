/*
 * Pre-match payload whose match list binds from the JSON key 'chatter', because Jackson matches
 * fields by name.
 */
package com.vf.fifa.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PreMatch {

    public int code;
    public String message;
    public List<PreMatchDetails> chatter;

}
