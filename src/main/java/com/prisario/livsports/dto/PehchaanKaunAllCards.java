/*
 * Response with player cards, each carrying answer options; an option counts as correct only when
 * its isCorrect text equals "Yes".
 */
package com.prisario.livsports.dto;

import android.text.TextUtils;

import java.util.List;

public class PehchaanKaunAllCards extends BaseItem {
	public Data data;

	public static class Data {
		public List<Card> cards;
	}

	public class Card extends PehchaanKaunCard {
		public List<AnswerOption> answerOptions;
	}

	public class AnswerOption {
		public String id;
		public String text;
		public String isCorrect;

		/**
		 * The comparison is case-sensitive, so "yes" gives false, and a null isCorrect also gives
		 * false.
		 */
		public boolean isCorrectAnswer() {
			return TextUtils.equals(isCorrect, YES);
		}
	}

	private final String YES = "Yes";
}
