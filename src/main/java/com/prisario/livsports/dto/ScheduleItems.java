/*
 * Response of fixtures for one option id; each fixture has date fields, a group name and two teams
 * of its own nested type.
 */
package com.prisario.livsports.dto;

import java.util.List;

public class ScheduleItems extends BaseItem {
	public Data data;

	public static class Data {
		public String optionId;
		public List<ScheduleItem> fixtures;
	}

	public class ScheduleItem {
		public String id;
		public String title;
		public String date;
		public String dateTime;
		/**
		 * Defaults to false when the JSON leaves it out.
		 */
		public boolean isReminderSet = false;

		public Team team1;
		public Team team2;

		public String groupName;

		public class Team {
			public String id;
			public String name;
			public String flagURL;
		}
	}
}
