// Stand-in for the Videoplaza ad kit's ad (se.videoplaza.kit.model.Ad): the members the player reads;
// the ad request stand-in serves none.
package se.videoplaza.kit.model;

import java.util.List;

public interface Ad {

	String getType();

	List<Creative> getCreatives();
}
