/*
 * Holds the user's profile, which CommonUtil saves locally and which screens such as PersonInfo
 * and UpdateIdCardNo read, change and save back. Every value is a String. The capitalized field
 * names follow the service's field names: PersonInfo sends NickName, Sex or Address as the field
 * to change, and UpdateIdCardNo sends IDCardNo, so those literals must stay in step with these
 * names. Setters store values unchanged, so any check on a value is left to callers.
 */
package com.lorvitra.zhly.entity;

/**
 * 用户信息
 */
public class UserInfo {
	private String ID;
	private String Name;
	private String IDCardNo;
	private String Sex;
	private String Birthday;
	private String PhoneNo;
	private String Password;
	private String IsLocal;
	private String Address;
	private String CreateTime;
	private String QRCode;
	private String QRCodePath;
	private String NickName;
	private String AvatarPath;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		this.ID = iD;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getIDCardNo() {
		return IDCardNo;
	}

	public void setIDCardNo(String iDCardNo) {
		this.IDCardNo = iDCardNo;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		this.Sex = sex;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		this.Birthday = birthday;
	}

	public String getPhoneNo() {
		return PhoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.PhoneNo = phoneNo;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		this.Password = password;
	}

	public String getIsLocal() {
		return IsLocal;
	}

	public void setIsLocal(String isLocal) {
		this.IsLocal = isLocal;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		this.Address = address;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		this.CreateTime = createTime;
	}

	public String getQRCode() {
		return QRCode;
	}

	public void setQRCode(String qRCode) {
		this.QRCode = qRCode;
	}

	public String getQRCodePath() {
		return QRCodePath;
	}

	public void setQRCodePath(String qRCodePath) {
		this.QRCodePath = qRCodePath;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		this.NickName = nickName;
	}

	public String getAvatarPath() {
		return AvatarPath;
	}

	public void setAvatarPath(String avatarPath) {
		this.AvatarPath = avatarPath;
	}
}
