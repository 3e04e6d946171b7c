// Stand-in for the Videoplaza ad kit's media file (se.videoplaza.kit.model.MediaFile): the members the
// player reads; the ad request stand-in serves none.
package se.videoplaza.kit.model;

public interface MediaFile {

	int getWidth();

	String getUri();
}
