/*
 * Wraps a GotyeUser so collections can match it by user name: equals and hashCode both read the
 * wrapped user's name, so they agree.
 */
package com.lorvitra.zhly.bean;

import com.gotye.api.GotyeUser;

public class GotyeUserProxy {
	public GotyeUser gotyeUser;
	public String firstChar;

	public GotyeUserProxy(GotyeUser gotyeUser) {
		this.gotyeUser = gotyeUser;
	}

	// Compared against a GotyeUser, or another proxy, by name
	@Override
	public boolean equals(Object o) {
		if (o instanceof GotyeUserProxy)
			o = ((GotyeUserProxy) o).gotyeUser;
		if (!(o instanceof GotyeUser))
			return false;

		GotyeUser user = (GotyeUser) o;

		return user.getName().equals(gotyeUser.getName());
	}

	@Override
	public int hashCode() {
		// Throws NullPointerException when gotyeUser or its name is null.
		return gotyeUser.getName().hashCode();
	}
}
