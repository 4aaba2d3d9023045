/*
 * Holds one quick-action menu entry: an icon string, a title and an optional drawable. The public
 * fields and the getters and setters reach the same values.
 */
package com.lordefen.hongmu.beans;

import android.graphics.drawable.Drawable;

public class ActionItem {

	//quick action item
	public String icon_str;
	public CharSequence mTitle;
	public Drawable mUnDrawble;

	/**
	 * With this constructor, mUnDrawble stays null until setmUnDrawble is called.
	 */
	public ActionItem(String icon_str, CharSequence mTitle) {
		this.icon_str= icon_str;
		this.mTitle = mTitle;
	}

	public ActionItem(String icon_str, CharSequence mTitle, Drawable mUnDrawble) {
		this.icon_str = icon_str;
		this.mTitle = mTitle;
		this.mUnDrawble = mUnDrawble;
	}

	public String getIcon_str() {
		return icon_str;
	}

	public void setIcon_str(String icon_str) {
		this.icon_str = icon_str;
	}

	public CharSequence getmTitle() {
		return mTitle;
	}

	public void setmTitle(CharSequence mTitle) {
		this.mTitle = mTitle;
	}

	public Drawable getmUnDrawble() {
		return mUnDrawble;
	}

	public void setmUnDrawble(Drawable mUnDrawble) {
		this.mUnDrawble = mUnDrawble;
	}
}
