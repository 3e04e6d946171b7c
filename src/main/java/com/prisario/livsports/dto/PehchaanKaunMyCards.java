/*
 * Response listing the user's cards, each extended with the answer it holds.
 */
package com.prisario.livsports.dto;

import java.util.List;

public class PehchaanKaunMyCards extends BaseItem {
	public Data data;

	public static class Data {
		public List<Card> cards;
	}

	public class Card extends PehchaanKaunCard {
		public String answer;
	}
}
