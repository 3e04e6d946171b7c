// Stand-in for the Videoplaza ad kit's video creative (se.videoplaza.kit.model.LinearCreative): the
// members the player reads; the ad request stand-in serves none.
package se.videoplaza.kit.model;

import java.util.List;

public interface LinearCreative extends Creative {

	String getClickThroughUri();

	List<MediaFile> getMediaFiles();
}
