package com.lordefen.hongmu.ease.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

/**
 * This class is for you to get chat row view based on the message type.
 * If there is special message type, implement its own chat row view.
 *
 */
public interface EaseCustomChatRowProvider {
	
	/**
	 * get total number of chat row. Normally one type is enough. However, if app need to display different
	 * types of chat row, then multiple type should be considered
	 */
	int getCustomChatRowTypeCount();
	
	/**
	 * get chat row type based on the message;
	 * define the item type number, and it will pass to {@link #getCustomChatRow(EMMessage, int, BaseAdapter)}
	 * when view needs to be created
	 */
	int getCustomChatRowType(EMMessage message);
	
	/**
	 * get chat row view. when view is null, there will be a {@link #getCustomChatRowType(EMMessage)} call to determine what type of view should be created
	 * and getCustomView will be called after that with the certain itemViewType
	 */
	EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
