/*
 * Builds a team package purchase request and serializes it with Gson. The two single-package
 * constructors differ in paymentType: one sends "AppStore", the other sends "TAPPP Cards" together
 * with a pin. The list constructor also sends "TAPPP Cards" and adds up the cost.
 */
package com.prisario.livsports.dto;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class UpdateTeamPackagePurchase {
	public Data data;

	public UpdateTeamPackagePurchase(String uid, int perTeamCost, TeamPackages.TeamPackage teamPackage) {
		data = new Data();
		data.uid = uid;
		data.paymentType = "AppStore";
		// A null package leaves totalAmountPaid and productId null and teamIds empty. Otherwise
		// the amount is the per-team cost and the team's code is the only id.
		if (teamPackage != null) {
			data.totalAmountPaid = Integer.toString(perTeamCost);
			data.productId = teamPackage.productId;
			// Reads team.code, so a package whose team is null throws.
			data.teamIds.add(teamPackage.team.code);
		}
	}

	public UpdateTeamPackagePurchase(String uid, String pinId, int perTeamCost, TeamPackages.TeamPackage teamPackage) {
		data = new Data();
		data.uid = uid;
		data.paymentType = "TAPPP Cards";
		data.tapppPin = pinId;
		if (teamPackage != null) {
			data.totalAmountPaid = Integer.toString(perTeamCost);
			data.productId = teamPackage.productId;
			data.teamIds.add(teamPackage.team.code);
		}
	}

	public UpdateTeamPackagePurchase(String uid, String pinId, int perTeamCost, List<TeamPackages.TeamPackage> teamPackages) {
		data = new Data();
		data.uid = uid;
		data.paymentType = "TAPPP Cards";
		data.tapppPin = pinId;
		// A null or empty list leaves totalAmountPaid null and teamIds empty.
		if (teamPackages != null) {
			int totalAmountPaid = 0;
			// Each package adds perTeamCost, so three packages at 50 give "150". productId is
			// overwritten on each pass and ends up holding the last package's value.
			for (TeamPackages.TeamPackage teamPackage : teamPackages) {
				totalAmountPaid += perTeamCost;
				data.totalAmountPaid = Integer.toString(totalAmountPaid);
				data.productId = teamPackage.productId;
				data.teamIds.add(teamPackage.team.code);
			}
		}
	}

	public static class Data {
		public String uid;
		public String tapppPin;
		public String paymentType;
		public String totalAmountPaid;
		public List<String> teamIds;
		public String productId;

		public Data() {
			teamIds = new ArrayList<String>();
		}
	}

	public String toJson() {
		return new Gson().toJson(this);
	}
}
