/*
 * Request recording the answer one user chose for one card; toJson serializes it with Gson, with
 * all fields nested under "data".
 */
package com.prisario.livsports.dto;

import com.google.gson.Gson;

public class UpdatePkCards {
	public Data data;

	public UpdatePkCards(String uid, String cardId, String answerId) {
		data = new Data();
		data.uid = uid;
		data.cardId = cardId;
		data.answerId = answerId;
	}

	public static class Data {
		public String uid;
		public String cardId;
		public String answerId;
	}

	public String toJson() {
		return new Gson().toJson(this);
	}
}
