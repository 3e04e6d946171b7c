package com.prisario.livsports.dto;

/**
 * score is a string and may be absent for matches with no score.
 */
public class Team {
	public String id;
	public String name;
	public String flagURL;
	public String score;
}
