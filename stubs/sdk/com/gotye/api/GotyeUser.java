// Stand-in for the Gotye chat SDK's GotyeUser (the vendor SDK is not available here): a user with a name.
package com.gotye.api;

public class GotyeUser {
	private final String name;

	public GotyeUser(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
