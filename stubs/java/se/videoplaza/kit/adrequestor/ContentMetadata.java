// Stand-in for the Videoplaza ad kit's content description (se.videoplaza.kit.adrequestor.ContentMetadata):
// the ad request stand-in asks no ad server, so the description is not kept.
package se.videoplaza.kit.adrequestor;

public class ContentMetadata {

	public void setCategory(String category) {
	}
}
