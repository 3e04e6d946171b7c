/*
 * Response saying whether an upgrade is required, with the version and info text.
 */
package com.prisario.livsports.dto;

public class ForceUpgrade {
	public boolean result;
	public Data data;

	public class Data {
		public boolean needForceUpgrade;
		public String version;
		public String info;
	}
}
