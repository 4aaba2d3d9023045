/*
 * Builds and sends chat SDK messages for the current user. Some are command messages that carry an
 * action name and string attributes; others are text messages whose body is readable text while
 * attributes carry the structured data. Each method creates the message, sets its chat type and
 * recipient, adds attributes (some read from PreferenceManager, such as avatar and nickName) and
 * passes it to EMClient's chat manager. No state is kept between calls, and no send callback is
 * attached here.
 */
package com.lordefen.hongmu.tools;

import android.util.Log;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;

import org.json.JSONArray;

public class SendMessageTool {
	// ---------------向群推送名称更改消息start----------------
	public static boolean sendNameChangeMessage(String groupId, String newName) {
		// A CMD message shows no text; receivers dispatch on the action string in its body, here
		// "name_change", and read group_id and name from the attributes.
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
		//设置消息body
		message.setChatType(EMMessage.ChatType.GroupChat);
		EMCmdMessageBody body = new EMCmdMessageBody("name_change");
		message.setTo(groupId);

		message.setAttribute("group_id",groupId);
		message.setAttribute("name",newName);

		// The body is attached after the attributes are set, and nothing goes out until the
		// chatManager call on the next line.
		message.addBody(body);
		EMClient.getInstance().chatManager().sendMessage(message);
		return false;
	}
	// ---------------向群推送名称更改消息end----------------

	// ---------------向对方推送查看昵称的消息start----------------
	public static void sendCmdShowNickMessage(String from, String to,String toHxId){
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
		//设置消息body
		message.setChatType(EMMessage.ChatType.GroupChat);
		EMCmdMessageBody body = new EMCmdMessageBody("show_nick_action");
		// The recipient is toHxId even though the chat type is group chat, and toHxId is also
		// copied into item_groups; from becomes groupNick and to becomes nickName.
		message.setTo(toHxId);

		message.setAttribute("item_groups",toHxId);
		message.setAttribute("groupNick",from);
		message.setAttribute("nickName",to);
		message.addBody(body);
		EMClient.getInstance().chatManager().sendMessage(message);
	}
	// ---------------向对方推送查看昵称的消息end----------------

	// ---------------向群友推送群设置的消息start----------------
	public static void sendGroupMessage(String hxGroupId,String type,String value) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
		//设置消息body
		message.setChatType(EMMessage.ChatType.GroupChat);
		// Receivers learn which setting changed from group_permission and its new value from
		// group_permission_value, both passed through as strings.
		EMCmdMessageBody body = new EMCmdMessageBody("group_permission");
		message.setTo(hxGroupId);

		message.setAttribute("group_permission", type);
		message.setAttribute("group_permission_value", value);

		message.addBody(body);
		EMClient.getInstance().chatManager().sendMessage(message);
	}
	// ---------------向群友推送群设置的消息end----------------

	// ---------------向被踢出群的人推送消息start----------------
	public static void sendRemovedFromGroup(String hxGroupId) {
		// The text message is addressed to the group id, so it appears in that group's
		// conversation; the two attributes mark it as a group change notification instead of an
		// ordinary chat line.
		EMMessage message = EMMessage.createTxtSendMessage("你已被群主移除该群", hxGroupId);
		message.setChatType(EMMessage.ChatType.GroupChat);
		message.setAttribute("group_have_change_notice", "true");
		message.setAttribute("message_type", "group_notification");

		EMClient.getInstance().chatManager().sendMessage(message);
	}
	// ---------------向被踢出群的人推送消息end----------------

	// ---------------向被踢出群的某人推送消息start----------------
	public static void sendRemovedOthersFromGroup(String hxGroupId,String[] removedNames) {
		// removedNames must hold at least one entry, because with an empty array names stays empty
		// and substring(0, -1) throws. For {"A","B"} the loop builds "A、B、", and the substring
		// cuts the last separator to give "A、B".
		String names = "";
		for (int i = 0; i < removedNames.length; i++) {
			names += removedNames[i] + "、";
		}
		//去掉末尾的分隔符
		EMMessage message = EMMessage.createTxtSendMessage("你将" + names.substring(0, names.length() - 1) + "移除该群", hxGroupId);
		message.setChatType(EMMessage.ChatType.GroupChat);
		message.setAttribute("group_have_change_notice", "true");
		// show_permissions carries the sender's own id from preferences, or null if it is unset;
		// none_voice is set as a boolean, not a string.
		message.setAttribute("show_permissions", PreferenceManager.getInstance().getValueFromPreferences("user_hx_id", null));
		message.setAttribute("message_type", "group_notification");
		message.setAttribute("none_voice",true);

		EMClient.getInstance().chatManager().sendMessage(message);
	}
	// ---------------向被踢出群的某人推送消息end----------------

	///成为交友时对方接受请求的推送
	public static void sendCmdNewFriendAcceptMessage(String hxId) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
		//设置消息body
		message.setChatType(EMMessage.ChatType.Chat);
		EMCmdMessageBody body = new EMCmdMessageBody("newFriends");
		message.setTo(hxId);
		// Avatar and nickname fall back to null when missing from preferences, while user_id falls
		// back to an empty string; the message is a one-to-one CMD marked as a hidden system
		// message.
		String avatar = PreferenceManager.getInstance().getValueFromPreferences("avatar", null);
		String nickName = PreferenceManager.getInstance().getValueFromPreferences("nickName", null);
		message.setAttribute("avatar", avatar);
		message.setAttribute("nickName", nickName);
		message.setAttribute("user_id", PreferenceManager.getInstance().getValueFromPreferences("user_id",""));
		message.setAttribute("message_type","system_hidden_message");
		message.addBody(body);
		EMClient.getInstance().chatManager().sendMessage(message);
	}

	// ----------------向群推送群公告的消息start-----------------
	public static void sendTextNoticeMessage(ArrayList<String> idList,String noticeStr,String hxId) {
		// The id list becomes a JSON array under em_at_list so those members are marked as
		// mentioned; the notice text goes into the visible body and separately into
		// notice_content.
		JSONArray array = new JSONArray(idList);
		EMMessage message = EMMessage.createTxtSendMessage("@所有成员\n公告：" + noticeStr, hxId);
		message.setChatType(EMMessage.ChatType.GroupChat);
		String avatar = PreferenceManager.getInstance().getValueFromPreferences("avatar", "");
		String nickName = PreferenceManager.getInstance().getValueFromPreferences("nickName", "");
		message.setAttribute("avatar", avatar);
		message.setAttribute("nickName", nickName);
		message.setAttribute("em_at_list",array);
		message.setAttribute("notice_content",noticeStr);
		message.setAttribute("message_type", "text");

		EMClient.getInstance().chatManager().sendMessage(message);
	}
	// ----------------向群推送群公告的消息end-----------------
	public static void sendRedPacketMessage(String sendMessage, String id, String hxId, String type) {
		EMMessage message = EMMessage.createTxtSendMessage("您收到一个红包，请升级到新版本领取", hxId);
		// Only "user" and "group" set a chat type; any other value keeps the type chosen by
		// createTxtSendMessage, and a null type throws on equals.
		if (type.equals("user")){
			message.setChatType(EMMessage.ChatType.Chat);
		} else if (type.equals("group")){
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		Log.e("SendMessageTool","type = " + type);
		// update_profile is sent as a long attribute, 0 when absent, next to the avatar and
		// nickname; the real packet data is in message and packet_id.
		long update_profile = PreferenceManager.getInstance().getValueFromLong("update_profile", 0);
		String avatar = PreferenceManager.getInstance().getValueFromPreferences("avatar", "");
		String nickName = PreferenceManager.getInstance().getValueFromPreferences("nickName", "");
		message.setAttribute("avatar", avatar);
		message.setAttribute("nickName", nickName);
		message.setAttribute("update_profile",update_profile);
		message.setAttribute("message",sendMessage);
		message.setAttribute("packet_id",id);
		message.setAttribute("message_type", "red_packet");
		EMClient.getInstance().chatManager().sendMessage(message);
	}

}
