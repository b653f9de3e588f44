/*
 * Records one verification request between two users: the sender, the receiver, its type, reason,
 * status and times. Both the type and the status are ints, so an object never set reads 0 for
 * each. For VerificationType, 0 is the documented add-friend default. For Status, 0 matches none
 * of the listed codes 1 to 3. The IDs and times are strings kept as given.
 */
package com.lorvitra.zhly.entity;

public class VerificationMessage {
	private String ID;                   //唯一ID
	private String FromUserID;           //申请人ID(关联User.ID)
	private String ToUserID;             //接受人ID(关联User.ID)
	/**
	 * Because the int default is 0, a new message counts as a friend request until another type is
	 * set.
	 */
	private int VerificationType;        //验证类型（默认0添加好友）
	private String ApplyReason;          //申请理由
	/**
	 * A fresh object reads 0 here, which is not one of the listed states, so code that tests only
	 * 1, 2 and 3 will match none of them.
	 */
	private int Status;              	//状态(待审核-1、已接受-2、已拒绝-3)
	private String RefuseReason;         //拒绝理由
	private String ApplyTime;            //申请时间
	private String RefuseTime;           //拒绝时间
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getFromUserID() {
		return FromUserID;
	}
	public void setFromUserID(String fromUserID) {
		FromUserID = fromUserID;
	}
	public String getToUserID() {
		return ToUserID;
	}
	public void setToUserID(String toUserID) {
		ToUserID = toUserID;
	}
	public int getVerificationType() {
		return VerificationType;
	}
	public void setVerificationType(int verificationType) {
		VerificationType = verificationType;
	}
	public String getApplyReason() {
		return ApplyReason;
	}
	public void setApplyReason(String applyReason) {
		ApplyReason = applyReason;
	}
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		Status = status;
	}
	public String getRefuseReason() {
		return RefuseReason;
	}
	public void setRefuseReason(String refuseReason) {
		RefuseReason = refuseReason;
	}
	public String getApplyTime() {
		return ApplyTime;
	}
	public void setApplyTime(String applyTime) {
		ApplyTime = applyTime;
	}
	public String getRefuseTime() {
		return RefuseTime;
	}
	public void setRefuseTime(String refuseTime) {
		RefuseTime = refuseTime;
	}

}
