/*
 * Callbacks a profile screen receives, each with a result code.
 */
package com.lordefen.hongmu.myinfo.activity;

public interface IProfileView {


	public void getUserProfile(String code,  Object msg);

	void getUpdateResult(String code, String msg);

	void updateAvatar(String code, String msg);

}
