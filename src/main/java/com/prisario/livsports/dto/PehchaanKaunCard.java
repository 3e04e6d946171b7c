/*
 * Base player card with an image, profile stats stored as strings, a team and a mask image; the
 * all-cards and my-cards responses extend it.
 */
package com.prisario.livsports.dto;

public class PehchaanKaunCard {
	public String id;
	public String playerImgURL;
	public String playerName;
	public String playerAppearance;
	public String playerAge;
	public PlayerTeam playerTeam;
	public String playerClub;
	public String playerPosition;
	public String playerGoals;
	public String playerMaskImgURL;

	public class PlayerTeam {
		public String id;
		public String name;
		public String flagURL;
	}
}
