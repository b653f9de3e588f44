/*
 * Holds one visitor appointment request: who applies, whom and which building and customer they
 * visit, when and why, and how the approval went. Every field is a String, including the times and
 * the approval state, so nothing is parsed or checked here. Each getter and setter stores or
 * returns its value as given. Implementing Serializable with a fixed serialVersionUID lets
 * instances go through Java serialization.
 */
package com.lorvitra.zhly.entity;

import java.io.Serializable;

public class GuestReserve implements Serializable {

	/**
	 * Keeping this value fixed lets data serialized earlier still be read after compatible changes
	 * to the fields.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 唯一ID
	 */
	private String id;
	/**
	 * 申请人ID(关联 UserInfo.ID)
	 */
	private String fromUserID;

	/**
	 * 申请人姓名
	 */
	private String fromUserName;

	/**
	 * 申请人手机号
	 */
	private String fromPhoneNo;

	/**
	 * 接收人ID(关联 UserInfo.ID)
	 */
	private String toUserID;

	/**
	 * 接收人姓名
	 */
	private String toUserName;

	/**
	 * 接收人手机号
	 */
	private String toPhoneNo;

	/**
	 * 申请接访时间
	 */
	private String applyForTime;

	/**
	 * 准备接访时间
	 */
	private String accessTime;

	/**
	 * 访客说明（事由）
	 */
	private String note;

	/**
	 * 楼宇ID
	 */
	private String toBuildingID;

	/**
	 * 楼宇名称
	 */
	private String toBuildingName;

	/**
	 * 楼宇客户ID
	 */
	private String toCustomerID;

	/**
	 * 楼宇客户客户名称
	 */
	private String toCustomerName;

	/**
	 * 楼宇地址位置描述
	 */
	private String address;

	/**
	 * 审批状态(0待审核、1已接受、2已拒绝、3已过期)
	 */
	private String approvalState;

	/**
	 * 审批时间
	 */
	private String approvalTime;

	/**
	 * 拒绝理由
	 */
	private String refuseReason;

	/**
	 * 二维码地址
	 */
	private String qrCodeUrl;

	/**
	 * 更新时间
	 */
	private String updateTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFromUserID() {
		return fromUserID;
	}

	public void setFromUserID(String fromUserID) {
		this.fromUserID = fromUserID;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

	public String getFromPhoneNo() {
		return fromPhoneNo;
	}

	public void setFromPhoneNo(String fromPhoneNo) {
		this.fromPhoneNo = fromPhoneNo;
	}

	public String getToUserID() {
		return toUserID;
	}

	public void setToUserID(String toUserID) {
		this.toUserID = toUserID;
	}

	public String getToUserName() {
		return toUserName;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

	public String getToPhoneNo() {
		return toPhoneNo;
	}

	public void setToPhoneNo(String toPhoneNo) {
		this.toPhoneNo = toPhoneNo;
	}

	/**
	 * Times are kept as plain strings, so their format is whatever the producer wrote, and
	 * comparing them as strings is not the same as comparing instants.
	 */
	public String getApplyForTime() {
		return applyForTime;
	}

	public void setApplyForTime(String applyForTime) {
		this.applyForTime = applyForTime;
	}

	public String getAccessTime() {
		return accessTime;
	}

	public void setAccessTime(String accessTime) {
		this.accessTime = accessTime;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getToBuildingID() {
		return toBuildingID;
	}

	public void setToBuildingID(String toBuildingID) {
		this.toBuildingID = toBuildingID;
	}

	public String getToBuildingName() {
		return toBuildingName;
	}

	public void setToBuildingName(String toBuildingName) {
		this.toBuildingName = toBuildingName;
	}

	public String getToCustomerID() {
		return toCustomerID;
	}

	public void setToCustomerID(String toCustomerID) {
		this.toCustomerID = toCustomerID;
	}

	public String getToCustomerName() {
		return toCustomerName;
	}

	public void setToCustomerName(String toCustomerName) {
		this.toCustomerName = toCustomerName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * The state codes are strings, so a check must compare text, for example
	 * "1".equals(getApprovalState()), not an int.
	 */
	public String getApprovalState() {
		return approvalState;
	}

	/**
	 * Any string is accepted, including values outside the documented codes or null.
	 */
	public void setApprovalState(String approvalState) {
		this.approvalState = approvalState;
	}

	public String getApprovalTime() {
		return approvalTime;
	}

	public void setApprovalTime(String approvalTime) {
		this.approvalTime = approvalTime;
	}

	public String getRefuseReason() {
		return refuseReason;
	}

	public void setRefuseReason(String refuseReason) {
		this.refuseReason = refuseReason;
	}

	/**
	 * Under JavaBeans naming, this getter yields a property called QRCodeUrl, because the first
	 * two letters are upper case, while the field is qrCodeUrl. A tool that maps by accessors and
	 * one that maps by fields will therefore use different names.
	 */
	public String getQRCodeUrl() {
		return qrCodeUrl;
	}

	/**
	 * The parameter name differs from the field, so the assignment needs no this prefix.
	 */
	public void setQRCodeUrl(String qRCodeUrl) {
		qrCodeUrl = qRCodeUrl;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
