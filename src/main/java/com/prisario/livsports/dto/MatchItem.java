/*
 * One match with its two teams, links, ids and attached videos, listed by both the overview and
 * the video category responses.
 */
package com.prisario.livsports.dto;

import java.util.List;

public class MatchItem {
	public String id;
	public String title;
	public String thumbnailURL;
	public String dateTime;
	public String league;
	public String tournamentId;
	public String sportId;
	public String code;
	public String matchCentreURLPhone;
	public String webLink;
	public String webLinkTitle;
	public Team team1;
	public Team team2;
	public List<VideoItem> videos;
}
