// Stand-in for the Videoplaza ad kit's tracker (se.videoplaza.kit.tracker.Tracker): tracking events
// are accepted and nothing is sent anywhere.
package se.videoplaza.kit.tracker;

import se.videoplaza.kit.model.Ad;
import se.videoplaza.kit.model.LinearCreative;

public class Tracker {

	public void track(Ad ad, String event) {
	}

	public void track(LinearCreative creative, String event) {
	}
}
