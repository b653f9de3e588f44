/*
 * Pairs one building with one company for a user. ReserveNewTwo receives an array of these through
 * Gson, groups it by BuildingID and stores the chosen pair's names and IDs, so the capitalized
 * field names must match the reply's JSON keys.
 */
package com.lorvitra.zhly.entity;

/**
 * 用户所在的楼宇和公司
 */
public class EmploymentContract {
	private String BuildingID;
	private String BuildingName;
	private String CustomerID;
	private String CustomerName;

	public String getBuildingID() {
		return BuildingID;
	}

	public void setBuildingID(String buildingID) {
		this.BuildingID = buildingID;
	}

	public String getBuildingName() {
		return BuildingName;
	}

	public void setBuildingName(String buildingName) {
		this.BuildingName = buildingName;
	}

	public String getCustomerID() {
		return CustomerID;
	}

	public void setCustomerID(String customerID) {
		this.CustomerID = customerID;
	}

	public String getCustomerName() {
		return CustomerName;
	}

	public void setCustomerName(String customerName) {
		this.CustomerName = customerName;
	}
}
