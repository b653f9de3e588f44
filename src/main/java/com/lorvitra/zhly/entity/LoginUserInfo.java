/*
 * Groups the logged-in user's record with their province, city, area and employment contracts,
 * through plain getters and setters.
 */
package com.lorvitra.zhly.entity;

public class LoginUserInfo {
	/**
	 * Each field shares its type's name. In an expression such as UserInfo.x, Java resolves the
	 * name to the field first, so a static member of the type needs the full class name.
	 */
	private UserInfo UserInfo;
	private Province Province;
	private Area Area;
	private City City;
	private EmploymentContract[] EmploymentContract;
	public UserInfo getUserInfo() {
		return UserInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.UserInfo = userInfo;
	}
	public Province getProvince() {
		return Province;
	}
	public void setProvince(Province province) {
		this.Province = province;
	}
	public Area getArea() {
		return Area;
	}
	public void setArea(Area area) {
		this.Area = area;
	}
	public City getCity() {
		return City;
	}
	public void setCity(City city) {
		this.City = city;
	}
	/**
	 * Returns the stored array itself, so changes to its elements show up in this object.
	 */
	public EmploymentContract[] getEmploymentContract() {
		return EmploymentContract;
	}
	public void setEmploymentContract(EmploymentContract[] employmentContract) {
		this.EmploymentContract = employmentContract;
	}
	
}
