/*
 * Response listing the user's purchases, with each amount kept as a string beside its currency; it
 * has its own result flag instead of extending BaseItem.
 */
package com.prisario.livsports.dto;

import java.util.List;

public class MyAccounts {
	public boolean result;
	public Data data;

	public static class Data {
		public List<PurchaseItem> purchases;
	}

	public static class PurchaseItem {
		public String id;
		public String type;
		public String name;
		public String amount;
		public String currency;
		public String status;
	}
}
