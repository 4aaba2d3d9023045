/*
 * Holds the server endpoints, request keys and result codes, plus helpers that check the network
 * and parse responses. Each endpoint is Base_Url followed by a path. Fixed paths are static
 * strings built once when the class loads, and paths that embed an id are static methods that
 * concatenate it on each call. getHttpResult turns a JSON body into an HttpResult and reports
 * parse failures in the same shape, so callers check a single code field.
 */
package com.lordefen.hongmu.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.lordefen.hongmu.Lordefen;

public class HttpConstant {
    /**
     * 主题关键字
     */
    public static final  String theme = Lordefen.getLordefenTheme().getThemeKeyWord();

    /**
     * 基础地址; the system property hongmu.base_url points it at another server
     */
    public static final String Base_Url = System.getProperty("hongmu.base_url", "https://gateway.appvendor.example/api/v0100/");
    /**
     * Base_Url is fixed when the class loads, so the system property has to be set before then;
     * setting it later changes none of these URLs. Fields without final, such as this one, can
     * still be reassigned at run time.
     */
    public static String START_AD_URL = Base_Url + "adinit";

    /* 微信登陆*/
    public static final String Platform_Wechat = "weixin";
    /* QQ登陆*/
    public static final String Platform_QQ = "qq";
    /* 微博登陆*/
    public static final String Platform_Weibo = "weibo";
    /**
     * Platform values name where a login credential comes from and are sent under the Platform
     * key; Platform_Mobile and the Phone key share the string mobile.
     */
    public static final String Platform_Account = "account";
    public static final String Platform_Mobile = "mobile";

    /**
     * Values for the Scene key, together with Scene_Payment below.
     */
    public static final String Scene_Auth = "auth";
    public static final String Scene_UserAuth = "userAuth";

    /* key */
    /* 授权凭证所属的第三方平台*/
    public static final String Platform = "platform";

    /* 用于第三方私域用户信息获取*/
    public static final String OpenId = "openid";

    public static final String AuthParam = "authparam";
    /* 手机号 */
    public static final String Phone = "mobile";
    /* 第三方授权（或用户授权）使用场景 */
    public static final String Scene = "scene";

    /*   支付   */
    public static final String Scene_Payment = "paymentAuth";

    /**
     *   授权登录
     */

    public static final String LOGINURLBYCODE = Base_Url + "user/auth";
    /**
     *  发送验证码
     */

    public static final String SENDMESSAGE = Base_Url + "sms/captcha/send";


    /**
     * 联系人接口
     */
    //获取所有联系人信息
    public static final String ALL_CONTACTS_INFO = Base_Url + "my/friends";

    /**
     * 获取我的二维码
     */
    public static final String GETQRCODE = Base_Url + "my/QRCode";

    //设置账号
    public static final String SETACCOUNT = Base_Url + "my/setAccount";

    //查询好友信息
    public static final String USER_DETAIL = Base_Url + "user/detail";

    //获取通过二维码扫描加入的群聊的群详情
    public static String GETQRCODE_GROUP(String groupId) {
        // Example: groupId 42 gives Base_Url followed by group/42/QRCode. The id is inserted as
        // given, with no URL encoding.
        return Base_Url + "group/" + groupId + "/QRCode";
    }

    //加好友
    public static String ADDFRIEND(String userId) {
        return Base_Url + "user/" + userId + "/friend";
    }

    //处理好友请求
    public static String DEAL_FRIEND_RESQUEST = Base_Url + "user/friend/request/process";

    //处理好友请求
    public static String DEAL_FRIEND_RESQUEST(String friendId) {
        // Java keeps fields and methods apart, so this method can share its name with the field
        // above. The field is the fixed process path, and the method builds user/friend/ followed
        // by friendId.
        return Base_Url + "user/friend/" + friendId;
    }


    /**
     * 用户的接口链接
     */

    //用户资料
    public static String USER_PROFILE = Base_Url + "my/profile";
    //更新用户头像
    public static final String UPDATE_AVATAR = Base_Url + "my/profile/avatar";
    //初始化个人数据
    public static final String INIT_PERSONALDATA = Base_Url + "my/profile/initialize";
    //更新个人数据
    public static final String UPDATE_PERSONALDATA = Base_Url + "my/profile/update";
    // 文件上传
    public static final String FILE_UPLOAD = Base_Url + "files/upload";
    //获取更新链接
    public static String UPDATE_VERSION = Base_Url + "version";
    // 获取页面标题
    public static String UPDATE_PAGE_TITLE = Base_Url + "system/pageTitle";
    //获取分享配置
    public static String SHARE_COUNT = Base_Url + "shareSetting";
    //我的群
    public static String MY_GROUP = Base_Url + "my/groups";
    //群接口
    //创建群
    public static final String CRATE_GROUP = Base_Url + "group/create";
    //群列表(按 is_recommend 筛选)
    public static String GROUPS_LIST(int groupType) {
        // groupType becomes the is_recommend query value: GROUPS_LIST(1) ends in
        // group/lists?is_recommend=1.
        return Base_Url + "group/lists?is_recommend=" + groupType;
    }

    //查群
    public static String SEARCH_GROUP = Base_Url + "group/search";
    //群详情
    public static String GROUP_DETAIL(String groupId) {
        return Base_Url + "group/" + groupId;
    }

    //更新群详情
    public static String UPDATE_GROUP_DETAIL(String groupId) {
        return Base_Url + "group/" + groupId + "/update";
    }

    //将用户添加到群
    public static String GROUP_ADD_FRIEND(String groupId) {
        return Base_Url + "group/" + groupId + "/addUsers";
    }

    //删除群用户
    public static String GROUP_DELETEUSER(String groupId) {
        return Base_Url + "group/" + groupId + "/deleteUsers";
    }

    //解散群
    public static String GROUP_DISSOLUTION(String groupId) {
        return Base_Url + "group/" + groupId + "/delete";
    }

    //退出群
    public static String QUIT_GROUP(String groupId) {
        return Base_Url + "group/" + groupId + "/quit";
    }

    //申请加群
    public static String ADD_GROUP_APPLY(String groupId) {
        return Base_Url + "group/" + groupId + "/join";
    }

    //群成员
    public static String GET_GROUP_MEMBERS(String groupId) {
        return Base_Url + "group/" + groupId + "/users";
    }

    //修改密码
    public static String SET_PASSWORD = Base_Url + "my/password/set";
    public static String INPUT_OLD_PASSWORD = Base_Url + "my/password/validate";
    public static String RESET_PASSWORD = Base_Url + "my/password/update";
    public static String CONFIRM_CODE = Base_Url + "password/recovery/getToken";

    //绑定手机号
    public static String BIND_MOBILE = Base_Url + "user/bind";
    public static final String CHANGE_MOBILE_FIRST = Base_Url + "my/mobile/change/prepare";
    public static final String CHANGE_MOBILE_SECOND = Base_Url + "my/mobile/change/process";

    //分享
    public static String SHARE_OUT = Base_Url + "shareSetting";

    //转正
    public static String ToBeCommon = Base_Url + "user/convert";

    //根据环信id来获取用户的详细信息
    public static String GET_USER_DETAIL_FROM_HX(String hxUserID) {
        // Looks a user up by the hx id rather than by the app's own user id.
        return Base_Url + "user/hx/" + hxUserID;
    }

    //搜索用户
    public static final String SEARCH_USER = Base_Url + "user/search";

    //二维码分享的类型
    //个人
    public static String Share_User = "user";
    //群组
    public static String Share_Group = "group";

    /**
     * Share_User, Share_Group and Share_App are type values, not URLs, and carry no Base_Url.
     */
    public static String Share_App = "app";

    //===================  帮助中心===========
    public static String Help_Center_Notification = Base_Url + "initialize";

    /* 电商商城接口 */
    public static final String Good_Detail = "shop.appvendor.example";

    //获取商品
    public static String GET_PUSH_PRODUCTS = Base_Url + "wap/index.php?con=api&fun=getMyGoodsList";
    public static String GET_AUCTIONS = Base_Url + "api/productApi";

    //红包
    public static String SEND_RED_PACKET = Base_Url + "red_packet/send";
    //验证密码红包
    public static String VALIDATE_RED_PACKET = Base_Url + "red_packet/validate";
    //领取红包
    public static String RECEIVE_RED_PACKET = Base_Url + "red_packet/receive";
    //根据id查询红包信息
    public static String QUARY_RED_PACKET(String id) {
        // The red packet id is appended directly, so QUARY_RED_PACKET("7") gives Base_Url plus
        // red_packet/7.
        return Base_Url + "red_packet/" + id;
    }

    //分组模块
    public static String UPDATE_LABEL = Base_Url + "my/friend_labels/setLabel";
    public static String GET_CONTACT_LABELS = Base_Url + "my/friend_labels";

    //删除联系人
    public static String Delete_Friend(String friendId) {
        return Base_Url + "my/friend/delete/" + friendId;
    }
    //设置联系人备注
    public static String SAVE_USER_REMARK(String friendId) {
        return Base_Url + "my/friends/" + friendId + "/setMarker";
    }
    //设置联系人分组
    public static String SAVE_USER_LABEL(String friendId) {
        return Base_Url + "my/friends/" + friendId + "/setLabel";
    }

    //删除分组
    public static String DELETE_CONTACT_LABEL(String labelId) {
        return Base_Url + "my/friend_labels/" + labelId + "/delete";
    }

    //收藏 取消收藏
    public static String SET_FRIEND_FAVORITE(String friendId) {
        return Base_Url + "my/friends/" + friendId + "/setFavorite";
    }
    /**
     * The favorite and unfavorite paths differ only in their last segment, so each friendId has
     * one URL per action.
     */
    public static String SET_FRIEND_UNFAVORITE(String friendId) {
        return Base_Url + "my/friends/" + friendId + "/unsetFavorite";
    }

    //设置
    public static  String  MYLIST  =  Base_Url + "system/settings";

    //系统消息

    public static  String  SYSLIST  =  Base_Url + "system/messages";

    //关于我们
    public static  String  CONFIGINFO  =  Base_Url + "system/aboutConfig";

    /**
     * 应用id，即主题关键字
     */
    public static final String appId() {
        // Reads the keyword at call time rather than using the value captured in theme when the
        // class loaded.
        return Lordefen.getLordefenTheme().getThemeKeyWord();
    }

    //校验环信账号信息
    public static  String HXINFO  =  Base_Url + "verifyUserIMInfo";

    //新消息
    public static  String  UNREAD  =  Base_Url + "messages/unreadMessage";

    /**
     * http请求返回的结果常量，处理错误情况
     */
    public static final String FIALED_CODE = "0";

    /**
     * getHttpResult uses -1 for bodies it could not parse, so that code never collides with these
     * two server codes.
     */
    public static final String SUCCESS_CODE = "1";

    /**
     * 超时html
     */
    public static final String TIME_OUT = "file:///android_asset/time_out.html";

    /**
     * 无网络
     */
    public static final String NO_NET_HTML = "file:///android_asset/no_net.html";

    /**
     * 网络在开小差
     */

    public static String NET_EXCEPTION = "\u7f51\u7edc\u5728\u5f00\u5c0f\u5dee\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5\uff01";


    /**
     * 判断网络状况
     *
     * @param context 上下文
     * @return true 表示网络可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns true only when an active network exists and reports itself available; with no
        // active network the result is false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null) {
            return connectivityManager.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }

    /**
     * http请求返回的统一解析，解析失败时返回 code 为 -1 的结果
     */
    public static HttpResult getHttpResult(String result) {
        // This object is only a starting value; the parse result or the failure object below
        // replaces it.
        HttpResult httpResult = new HttpResult();
        try {
            // Only JSONException is caught here; any other runtime exception from parsing reaches
            // the caller.
            httpResult = JSON.parseObject(result, HttpResult.class);
            // An empty or null body parses to null, and fails like an unreadable one.
            if (httpResult == null) {
                throw new JSONException("empty response");
            }
        } catch (JSONException e) {
            // A parse failure becomes code -1 with the exception text as result.msg, so callers
            // read it the same way as a reply from the server.
            httpResult = new HttpResult();
            httpResult.setCode("-1");
            HttpResult.ResultBean resultBean = new HttpResult.ResultBean();
            resultBean.setMsg(e.toString());
            httpResult.setResult(resultBean);

        }
        return httpResult;
    }


}
