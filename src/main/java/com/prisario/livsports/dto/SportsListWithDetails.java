/*
 * Response envelope holding the full list of sports with their details.
 */
package com.prisario.livsports.dto;

import java.util.List;

public class SportsListWithDetails extends BaseItem {
	public Data data;

	public static class Data {
		public List<SportItem> sports;
	}
}
