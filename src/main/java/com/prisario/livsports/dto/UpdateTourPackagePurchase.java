/*
 * Builds a tournament package purchase request, paid through "AppStore" or through "TAPPP Cards"
 * with a pin, and serializes it with Gson.
 */
package com.prisario.livsports.dto;

import com.google.gson.Gson;

public class UpdateTourPackagePurchase {
	public Data data;

	public UpdateTourPackagePurchase(String uid) {
		data = new Data();
		data.uid = uid;
		data.paymentType = "AppStore";
	}

	public UpdateTourPackagePurchase(String uid, String pinId) {
		data = new Data();
		data.uid = uid;
		data.paymentType = "TAPPP Cards";
		data.tapppPin = pinId;
	}

	/**
	 * Neither constructor changes the amount or the product id, so every request sends these field
	 * defaults.
	 */
	public static class Data {
		public String uid;
		public String tapppPin;
		public String paymentType;
		public String totalAmountPaid = "120";
		public String productId = "com.prisario.livsportsphone.fulltournament";
	}

	public String toJson() {
		return new Gson().toJson(this);
	}
}
