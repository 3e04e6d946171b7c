/*
 * Sign-up request with name, email and password; the constructor creates data.
 */
package com.prisario.livsports.dto;

public class NewUser extends BaseItem {
	public Data data;

	public NewUser() {
		data = new Data();
	}

	public class Data {
		public String name;
		public String email;
		public String password;
	}
}
