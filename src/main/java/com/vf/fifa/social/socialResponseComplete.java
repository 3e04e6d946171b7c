package com.vf.fifa.social;

/**
 * Completion callback for the share helpers; status tells whether the share went.
 */
public interface socialResponseComplete {
	void SendComplete(boolean status);
}
