/*
 * Login request with email and password; the constructor creates data.
 */
package com.prisario.livsports.dto;

public class User {
	public Data data;

	public User() {
		data = new Data();
	}

	public class Data {
		public String email;
		public String password;
	}
}
