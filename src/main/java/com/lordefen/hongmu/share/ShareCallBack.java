package com.lordefen.hongmu.share;

/**
 * Receives a share result; ShareUtils sends "1" on completion and "0" on error or cancel.
 */
public interface ShareCallBack {


	/**
	 * 通过此函数,获取分享后返回的 code
	 * @param code
	 * 1 代表分享成功,0 代表分享失败
	 */
	public void getCode(String code);


}
