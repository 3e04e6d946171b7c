/*
 * Holds two empty interfaces that act only as type markers; they declare no members.
 */
package com.prisario.livsports.utils;

/**
 * Marker interfaces that the side menu's classes implement.
 */
public class Constants {

	public interface MenuItem {
	}

	public interface MenuHeaderItem {
	}
}
