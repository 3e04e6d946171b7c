// Stand-in for the Videoplaza ad kit's requestor settings (se.videoplaza.kit.adrequestor.AdRequestorSettings):
// the ad request stand-in asks no ad server, so the settings are not kept.
package se.videoplaza.kit.adrequestor;

public class AdRequestorSettings {

	public void setDeviceContainer(String deviceContainer) {
	}
}
