/*
 * Response listing team packages with the purchase count, the currency and the cost per team.
 */
package com.prisario.livsports.dto;

import java.util.List;

public class TeamPackages extends BaseItem {
	public Data data;

	public static class Data {
		public int noOfTeamPkgsPurchased;
		public String currency;
		public int perTeamPkgCost;
		public List<TeamPackage> teamPackages;
		public String bgImageURL;
	}

	/**
	 * UpdateTeamPackagePurchase reads productId and team.code from this class to build a purchase
	 * request.
	 */
	public class TeamPackage {
		public String id;
		public Team team;
		public Boolean purchased;
		public String productId;
	}


	public class Team {
		public String id;
		public String name;
		public String flagURL;
		public String code;
	}
}
