/*
 * Callbacks for the personal centre: an hx id and password, unread counts and three menu lists,
 * each with a result code.
 */
package com.lordefen.hongmu.myinfo.activity;

public interface IinfoView {

	void getHx(String code, String hxId,String hxPass);

	//获取侧边栏的未读标目
	void getUnread(String code, String msg);

	//获取个人中心的列表
	void getInfoList(String code, String msg);

    //获取个人中心的基础设置
    void getBaseList(String code, String msg);

    //获取个人中心的 系统设置
    void getSysList(String code, String msg);
}
