package com.lordefen.hongmu.share.activity;

/**
 * Receives a share result code together with the kind of content shared.
 */
public interface IShareView {

	/**
	 *
	 * @param code 分享结果
	 * @param type 分享的类型
	 */
	void getShareContent(String code, Object type);

}
