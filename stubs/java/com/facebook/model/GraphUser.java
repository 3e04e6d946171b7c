// Stand-in for the Facebook SDK 3.x user profile (com.facebook.model.GraphUser): the local identity
// that the session stand-in signs in.
package com.facebook.model;

/**
 * Only the id; the SDK's GraphUser also gives the name and other profile fields.
 */
public interface GraphUser {

	String getId();
}
