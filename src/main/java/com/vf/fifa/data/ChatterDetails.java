/*
 * One chatter entry bound by Jackson from JSON. Every field is a string, including timestamp and
 * gap, so callers must parse them themselves.
 */
package com.vf.fifa.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatterDetails {

	public String id;
	public String displayName;
	public String displayPicture;
	public String comment;
	public String timestamp;
	public String gap;
	public String socialMediaType;

}
