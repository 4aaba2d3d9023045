/*
 * Holds shared keys and codes used across the app, on top of those inherited from EaseConstant:
 * request codes, intent extra and preference keys, message-type strings, share keys,
 * outside-service identifiers and package names. Every field except JPUSH_RECEIVER is a
 * compile-time constant. Its value is therefore copied into the classes that use it at compile
 * time, and changing one means rebuilding those classes too.
 */
package com.lordefen.hongmu.common;

import com.lordefen.hongmu.Lordefen;
import com.hyphenate.easeui.EaseConstant;

public class Constant extends EaseConstant{

    /**
     * Six consecutive codes from 7001 to 7006, kept apart from the 1000–1003 range below so codes
     * do not collide where results are matched.
     */
    public static final int GROUP_A_REQUEST = 7001;
    public static final int GROUP_A_RESPONSE = 7002;
    public static final int GROUP_NAME_REQUEST = 7003;
    public static final int GROUP_NOTICE_REQUEST = 7004;
    public static final int GROUP_DESC_REQUEST = 7005;
    public static final int GROUP_SHOW_NICK_REQUEST = 7006;


    /**
     * Joined at compile time into one comma-separated list with no spaces; each piece must keep
     * its trailing comma before the next one.
     */
    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";

    /**
     * The string values, not the field names, are what get stored or passed, so each value must
     * stay unique among the keys it shares storage with.
     */
    public static final String NOTICE_CONTENT = "notice_content";
    public static final String NOTICE_TIME = "notice_time";

    public static final String GROUP_ID = "group_id";
    public static final String GROUP_NAME = "group_name";
    public static final String IS_SHOW_NICK = "is_show_nick";


    public static final String MEMBERS = "members";
    public static final String FIRST_LOGIN = "first_login";
    public static final String GROUP_NICK_NAME = "groupNickName";
    public static final String USER_NICK_NAME = "nickName";

    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";

    /**
     * Used as a boolean preference key that BaseActivity sets to false on a 403 sign-out. Renaming
     * the field is harmless, but changing the string "is_logining" orphans flags already saved.
     */
    public static final String IS_LOGIN = "is_logining";

    public static final String USER_ACCOUNT = "user_account";

    public static final String USER_AVATAR = "avatar";

    public static final String USER_GENDER = "user_gender";
    public static final String USER_PERFECT = "user_perfect";

    public static final String CUSTOMER_ACCOUNT = "service_account";

    public static final String USER_HX_ID = "user_hx_id";
    public static final String USER_HX_PASS = "user_hx_pass";

    public static final String USER_HASHKEY = "user_hashkey";

    public static final String USER_ID = "user_id";

    public static final String USER_SIGNATURE = "user_signature";

    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";

    public static final String GROUP_HAVE_CHANGE_NOTIVE = "group_have_change_notice";

    public static final String UPDATE_PROFILE = "update_profile";

    /**
     * Also a boolean preference key that BaseActivity resets to false during a 403 sign-out.
     */
    public static final String JPUSH_ALISA = "Jpush_alisa";

    public static final String PAGE_TITLE = "page_title";

    /**
     * Field names and stored strings differ in case (AD_Seconds holds "adSeconds"), so code
     * reading the same data must use these exact strings.
     */
    public static final String AD_Seconds = "adSeconds";
    public static final String AD_Path = "adPath";
    public static final String AD_Url = "adUrl";
    public static final String AD_ID = "adId";
    public static final String BASE_TIME = "base_time";
    public static final String BASE_VERSION = "base_version";



    public static final String MESSAGE_NOTICE_NONE = "none_voice";

    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE="msgtype";
    public static final String MESSAGE_TYPE = "type";

    /**
     * The message-kind strings below are matched as exact, case-sensitive values, so changing one
     * stops it matching data already carrying the old value.
     */
    public static final String TEXT_MESSAGE = "text";
    public static final String CIRCLE_MESSAGE = "new_focus_user_topic_notification";
    public static final String LINK_MESSAGE = "link";
    public static final String DEAL_MESSAGE = "transaction";
    public static final String YY_MESSAGE = "yuyue";
    public static final String RED_PACKET_MESSAGE = "red_packet";
    public static final String SYSTEM_MESSAGE = "system";
    public static final String SYSTEM_HIDDEN_MESSAGE = "system_hidden_message";
    public static final String CHECK_MESSAGE = "check";
    public static final String FL_MESSAGE = "flm";
    public static final String AT_LIST = "em_at_list";

    public static final String UPDATE_TITLE_TIME = "update_title_time";
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String CHAT_ROBOT = "item_robots";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";


    public static final String SHARE_IMAGE = "set_share_image";
    public static final String SHARE_URL = "set_share_url";
    public static final String SHARE_TITLE = "set_share_title";
    public static final String SHARE_DESC = "set_share_desc";

    public static final String INFO_LIST = "info_list";
    public static final String MSG_LIST = "msg_list";
    public static final String INFO_TIME = "info_time";
    public static final String MSG_TIME = "msg_time";
    public static final String ACCOUNT_REMOVED = "account_removed";
    public static final String ACCOUNT_CONFLICT = "conflict";
    public static final String ACCOUNT_FORBIDDEN = "user_forbidden";
    public static final String GROUP_MESSAGE_VISIBLES = "show_permissions";

    public static final String GROUP_NOTIFICATION = "group_notification";
    public static final String GROUP_PERMISSION = "group_permission";
    public static final String GROUP_PERMISSION_VALUE = "group_permission_value";

    public static final String GROUP_INVITE_CONTENT = "group_invite_message";
    public static final String GROUP_INVITE_MESSAGE_ACTION = "group_invite_message_action";
    public static final String GROUP_INVITE_MESSAGE_RECEIVE_GROUP = "receive_group";

    public static final String FLAG = "flag";


    public static final String TITLE_NAME = "title_name";
    public static final String TITLE_SHARE = "title_share";



    public static final String UNREAD_TIME = "unread_time";

    public static final String NOTIFICATION_MESSAGE_TYPE = "message_type";

    /**
     * Request codes 1000–1003 for the camera, gallery, crop and edit steps; each must stay
     * distinct from the others and from 7001–7006.
     */
    public static final int REQUEST_CODE_CAMERA = 1000;
    public static final int REQUEST_CODE_GALLERY = 1001;
    public static final int REQUEST_CODE_CROP = 1002;
    public static final int REQUEST_CODE_EDIT = 1003;
    public static final String Head_IMAGE_NAME = "head.png";

    public static final String JPUSH_HELP_NUMBER = "help_bage_number_change";
    public static final String TOTAL_NUM = "all";

    /**
     * The value "BBS_BackUp" differs from the field name, and only the value is what gets used.
     */
    public static final String Lordefen_BackUp = "BBS_BackUp";



    /**
     * Built at class initialisation from the Lordefen theme keyword, so
     * Lordefen.getLordefenTheme() must already work the first time Constant is initialised.
     * Reading the inlined constants alone does not trigger that initialisation.
     */
    public static final String JPUSH_RECEIVER = Lordefen.getLordefenTheme().getThemeKeyWord()+".Jpush.receiver";

    public static final String Group_Pin = "multi_multi";
    public static final String Group_Normal = "multi_single";
    public static final String User_Single = "single";
    public static final String Type_Group = "group";
    public static final String Type_User = "user";
    public static final String Link_Type = "link_type";
    public static final String CHAT_URL_TITLE = "chat_url_title";
    public static final String CHAT_URL_DESC = "chat_url_desc";
    public static final String CHAT_URL_URL = "chat_url_url";
    public static final String CHAT_URL_IMG = "chat_url_img";

    /**
     * Fixed identifier strings for outside services; they are compiled in, so changing one needs a
     * rebuild.
     */
    public static final String REDIRECT_URL = "http://www.sina.com";
    public static final String WEIBO_APPID = "YOUR_WEIBO_APP_ID";
    public static final String JDPAY_APPID = "12345678";
    public static final String QQ_APPID = "YOUR_QQ_APP_ID";
    public static final String WEICHA_APPID = "YOUR_WECHAT_APP_ID";
    public static final String PAY_WX_ID = "pay_wx_id";
    /**
     * Android application package names of other apps; they must match those packages exactly.
     */
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String QZONE_PACKAGE = "com.qzone";
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ABOUT_TITLE = "about_title";
    public static final String ABOUT_QRCODE = "about_qrcode";
    public static final String ABOUT_COPYRIGHT = "about_copyright";
    public static final String ABOUT_PHONE  = "about_phone";


}
