/*
 * Settings block of the config payload, which Jackson binds field by field from JSON while
 * ignoring unknown keys. It groups event and video identifiers, feature switches, endpoint URLs
 * with their polling intervals, multicast video IDs and their delayed variants, sharing texts and
 * images, marker and stats image locations, and player and analytics integration values.
 */
package com.vf.fifa.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfigDetails {

    public String eventName;
	public String matchId;
	public String videoId;
	public String videoUrl;
	public String HDSHLSDiff;
	public String estimatedStreamMinutes;
	public String timelineExtensionMinutes;
	
	public String sponsorLogo;
	public String sponsorLogoWidth;
	
	/**
	 * These are primitive booleans, so a switch missing from the JSON stays false and the feature
	 * is off unless the payload turns it on.
	 */
	public boolean isSquadEnabled;
	public boolean isMarkerEnabled;
	public boolean isChatterEnabled;
	public boolean isStatsEnabled;
	
	public String scoreUrl;
	public String preMatchUrl;
	public String squadsUrl;
	public String statsUrl;
	public String markersUrl;
	public String chatterUrl;
	
	/**
	 * Intervals are kept as strings, and a malformed value fails only when a caller parses it, not
	 * during deserialization. squadsPollingInterval and squadPollingInterval are separate keys,
	 * and each binds only its exact name.
	 */
	public String scoresPollingInterval;
	public String squadsPollingInterval;
	public String squadPollingInterval;
	public String statsPollingInterval;
	public String markerPollingInterval;
	public String chatterPollingInterval;
	
	public String multicastTeamAVideoId;
	public String multicastTeamBVideoId;
	public String multicastPlayerAVideoId;
	public String multicastPlayerBVideoId;
	
	/**
	 * Delayed counterparts of the multicast IDs above, listed with the delay interval, which is
	 * also a string.
	 */
	public String delayedTimeIntervalInMins;
	public String delayedMulticastTeamAVideoId;
	public String delayedMulticastTeamBVideoId;
	public String delayedMulticastPlayerAVideoId;
	public String delayedMulticastPlayerBVideoId;
	
	public String facebookDefaultImageUrl;
	public String facebookChatterIconUrl;
	public String twitterDefaultImageUrl;
	public String twitterChatterIconUrl;
	public String twitterConsumerKey;
	public String twitterSecret;
	public String facebookAppId;
	public String facebookAppSecret;
	
	public String shareMessage;
	public String shareMessageVOD;
	public String shareTheMomentDefaultImage;
	
	public String statBarImagesUrl;
	public String statBarImagesFolder;
	public String formationDefaultImagesFolder;
	
	public String kickoffMarkerUrl;
	public String halfTimeMarkerUrl;
	public String finalWhistleMarkerUrl;
	public String substitutionMarkerUrl;
	public String selfGoalMarkerUrl;
	public String goalMarkerUrl;
	public String penaltyMarkerUrl;
	public String yellowCardMarkerUrl;
	public String redCardMarkerUrl;
	
	public String mediaUnavailableMessage;
	
	public String akamaiBrightcoveLoaderSWF;
	public String akamaiAnalyticsConfigURL;
	public String akamaiAnalyticsJSPath;
	public String akamaiAnalyticsSWFPath;
	public String googlePlusClientId;
	public String googlePlusAPIKey;
}
