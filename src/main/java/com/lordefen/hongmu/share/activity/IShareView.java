package com.lordefen.hongmu.share.activity;

/**
 * Receives a share result code together with the content to share, or the server's message.
 */
public interface IShareView {

	/**
	 *
	 * @param code 分享结果
	 * @param data 分享的内容
	 */
	void getShareContent(String code, Object data);

}
