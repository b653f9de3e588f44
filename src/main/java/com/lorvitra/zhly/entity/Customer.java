/*
 * Holds one company inside a building: its own id, its name and the id of the building it belongs
 * to, with getters and setters.
 */
package com.lorvitra.zhly.entity;

/**
 * 楼宇客户（公司）
 */
public class Customer {
	private String id;
	private String name;
	private String buildingId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBuildingId() {
		return buildingId;
	}

	public void setBuildingId(String buildingId) {
		this.buildingId = buildingId;
	}
}
