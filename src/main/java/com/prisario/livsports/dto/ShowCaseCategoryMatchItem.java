/*
 * One showcase entry: an id, a title and a type string.
 */
package com.prisario.livsports.dto;

public class ShowCaseCategoryMatchItem {
	public String id;
	public String title;
	public String type;
}
