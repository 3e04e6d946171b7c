/*
 * Declares an empty callback interface with no methods.
 */
package com.prisario.livsports.utils;

public interface SendTagsCallBack {

}
