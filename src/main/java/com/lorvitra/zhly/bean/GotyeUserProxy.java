package com.lorvitra.zhly.bean;

import com.gotye.api.GotyeUser;

public class GotyeUserProxy {
	public GotyeUser gotyeUser;
	public String firstChar;

	public GotyeUserProxy(GotyeUser gotyeUser) {
		this.gotyeUser = gotyeUser;
	}

	// Compared against a GotyeUser by name
	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;

		GotyeUser user = (GotyeUser) o;

		return user.getName().equals(gotyeUser.getName());
	}
}
