/*
 * Common result flag and error list that many response envelopes inherit.
 */
package com.prisario.livsports.dto;

import java.util.List;

public class BaseItem {
	public boolean result;
	public List<ErrorItem> error;
}
