/*
 * Response envelope whose data holds the id and title pairs of a drop-down menu.
 */
package com.prisario.livsports.dto;

import java.util.List;

public class DropDownMenuOptions extends BaseItem {
	public Data data;

	public static class Data {
		public List<Option> options;
	}

	public class Option {
		public String id;
		public String title;
	}
}
