// Stand-in for the Videoplaza ad kit's request settings (se.videoplaza.kit.adrequestor.RequestSettings):
// the ad request stand-in asks no ad server, so the settings are not kept.
package se.videoplaza.kit.adrequestor;

import java.util.List;

public class RequestSettings {

	public void setPlaybackPositions(List<Double> positions) {
	}

	public void setWidth(int width) {
	}

	public void setHeight(int height) {
	}

	public void setMaxBitRate(int maxBitRate) {
	}

	public void addInsertionPointType(String insertionPointType) {
	}
}
