/*
 * Holds the web addresses the app opens, most built once at class load by putting the current
 * theme's title keyword in front of a subdomain label. A few methods add a query value to an
 * address, some constants are string codes for message categories, and one check decides whether a
 * link opens in a WebView. themeName is read from Lordefen's theme when the class is first used,
 * so every address built from it keeps that value for the whole process even if the theme changes
 * later.
 */
package com.lordefen.hongmu.tools;

import com.lordefen.hongmu.Lordefen;

/**
 * themeName must stay declared above the fields that use it, because static fields initialize in
 * textual order and an earlier field would see null. The keyword is joined to the subdomain with
 * no separator, so a keyword "k" gives a host beginning "kbbs.". The wallet and feedback addresses
 * take getThemeKeyWord instead of the title keyword.
 */
public class ServiceUrl {

    //官网
    public static String OFFICAL_WEB = "https://www.sampleapp.example";

    /** app当前主题关键字*/
    private static String themeName = Lordefen.getLordefenTheme().getTitleKeyWord();


// URL==================================================================================================================================================================URL
// URL==================================================================================================================================================================URL
//    社区URL
    public static final String COMMUNITY_URL = "https://"+themeName+"bbs.sampleapp.example/";
//    我的店铺URL
    public static final String MYSHOP ="https://"+themeName+"shop.sampleapp.example/wap/index.php?con=member&fun=index";
    //    我的拍卖URL
    public static final String MYAUCTION ="https://"+themeName+"paimai.sampleapp.example/my/index";
//    我的社区
    public static final String MYCOMMUNITY ="https://"+themeName+"bbs.sampleapp.example/my_community?";

    /**
     * 我的收藏
     */
    public static final String MY_COLLECTION = "https://gateway.sampleapp.example/passport/home/favorites";

    /**
     * 藏友圈
     */
    public static final String Tibetan_friend_circle = "https://"+themeName+"bbs.sampleapp.example/my_praise";
    /**
     * 我的钱包
     */
    public static final String MYWALLET = "https://gateway.sampleapp.example/passport/home/wallet?appid="+ Lordefen.getLordefenTheme().getThemeKeyWord();
    /**
     * 反馈
     */
    public static final String FEEDBACK = "https://gateway.sampleapp.example/services/faq/?appid="+ Lordefen.getLordefenTheme().getThemeKeyWord();
    /**
     * 购物车
     */
    public static final String SHOPPING_CART = "https://"+themeName+"shop.sampleapp.example/wap/index.php?con=cart";
    /**
     * 购物
     */
    public static final String SHOPPING_FRAGMENT = "https://"+themeName+"shop.sampleapp.example/wap/";
    /**
     * 发现
     */
    public static final String FIND_MAIN = "https://"+themeName+"bbs.sampleapp.example/discover";
    /**
     * 综合跳转
     */
    public static final String Comprehensive_search(String searchKey){
        // searchKey is appended exactly as given, so the caller must do any URL encoding it needs;
        // mode=all is always added.
        return "https://"+themeName+"shop.sampleapp.example/wap/index.php?con=goods&fun=list&keyword="+searchKey+"&mode=all";
    };
    /**
     * 用户协议
     */
    public static String YI_AGREEMENT = "https://gateway.sampleapp.example/pages/agreement";
    /**
     * 帮助中心
     */
    public static String HELP_CENTER ="https://gateway.sampleapp.example/pages/help/lists/main";
    /**
     * 我的消息
     */
    public static final String MESSAGE_SYSTEM(String type){
        // Unlike the wallet address, appid here is themeName, the title keyword, and type is
        // inserted unencoded.
        return  "https://gateway.sampleapp.example/passport/home/messages?type=" + type + "&appid="+ themeName;
    }
    /**
     * 我的积分
     */
    public static String MY_INTEGRAL = "https://gateway.sampleapp.example/passport/home/sorce?appid="+themeName;

    /**
     * 我的抵押
     */
    public static String MY_MORTAGE = "https://" + themeName + "bbs.sampleapp.example/my_mortgage";

    /**
     * 超市
     */
    public static String MARKET = "https://" + themeName + "shop.sampleapp.example/wap/index.php?con=goods&fun=supermarket";

    /**
     * 商店街
     */
    public static String SHOP_STREETS = "https://" + themeName + "shop.sampleapp.example/wap/index.php?con=shop&fun=store_street";

    /**
     * 藏品系统消息
     */
    public static final String SYSTEM = "system";

    /**
     * 帮助中心：市场
     */
    public static final String HELP_MARKET = "https://gateway.sampleapp.example/pages/help/market";

    /**
     * 帮助中心：社区
     */
    public static final String HELP_COMMUNITY = "https://gateway.sampleapp.example/pages/help/bbs";

    /**
     * 帮助中心：拍卖
     */
    public static final String HELP_AUCTION = "https://gateway.sampleapp.example/pages/help/auction";

    /**
     * 帮助中心：商城
     */
    public static final String HELP_SHOP = "https://gateway.sampleapp.example/pages/help/shop";

    /**
     * 其他
     */
    public static final String HELP_OTHERS = "https://gateway.sampleapp.example/pages/help/others";

    /**
     * 交易消息（藏品系统消息）
     */
    public static final String DEAl = "deal";

    /**
     * 验证消息（藏品系统消息）
     */
    public static final String CHECK = "check";
    /**
     * 预约消息（藏品系统消息）
     */
    public static final String YY = "yy";
    /**
     * 返利消息（藏品系统消息）
     */
    public static final String FL = "fl";


    /**
     * 是否用WebView打开（http/https链接）
     */
    public static boolean openWithWebView(String uri) {
        if (uri.startsWith("http:") || uri.startsWith("https:")) {
            return true;
        }

        return false;
    }

}
