/*
 * One error entry, a code and a message, held in BaseItem's error list.
 */
package com.prisario.livsports.dto;

public class ErrorItem {
	public String code;
	public String msg;
}
