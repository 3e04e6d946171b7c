/*
 * Response listing tournament packages, each with its tournament, its prices and a discount end
 * date.
 */
package com.prisario.livsports.dto;

import java.util.List;

public class TournamentPackages extends BaseItem {
	public Data data;

	public static class Data {
		public List<Package> packages;
	}

	public class Package {
		public String id;
		public Tournament tournament;
		public String name;
		public String description;
		public String currency;
		public int amount;
		public int discountedAmount;
		public String discountEndDate;
		public String bgImageURL;
		public String productId;
		/**
		 * purchased and fav are boxed Booleans, so they are null when the JSON leaves them out,
		 * and unboxing them then throws.
		 */
		public Boolean purchased;
	}

	public class Tournament {
		public String id;
		public String title;
		public String flagURL;
		public Boolean fav;
	}
}
