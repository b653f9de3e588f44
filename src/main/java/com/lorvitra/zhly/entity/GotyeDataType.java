package com.lorvitra.zhly.entity;

/**
 * Integer codes for message kinds; each kind has its own value from 1 to 6.
 */
public interface GotyeDataType {
	// 请求加为好友
	int FriendRequest = 1;
	// 允许添加为好友
	int FriendResponse = 2;
	// 广告信息
	int Advertisement = 3;
	// 访客预约
	int GuestReserve = 4;
	// 访客预约审批
	int GuestApprove = 5;
	// 政务资讯
	int News = 6;
}
