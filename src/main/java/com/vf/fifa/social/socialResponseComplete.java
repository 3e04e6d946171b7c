package com.vf.fifa.social;

/**
 * Completion callback for the share helpers. The shown code only ever passes true.
 */
public interface socialResponseComplete {
	void SendComplete(boolean status);
}
