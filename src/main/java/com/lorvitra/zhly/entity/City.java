/*
 * Plain data holder for a city: an integer ID and a name, with getters and setters.
 */
package com.lorvitra.zhly.entity;

/**
 * 城市
 */
public class City {
	private int ID;
	private String Name;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		this.ID = iD;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}
}
