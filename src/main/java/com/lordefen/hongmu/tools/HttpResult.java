/*
 * Carries one parsed server reply as plain mutable beans: a code string and a result object.
 * ResultBean is the union of the keys that different calls put under result, so any one reply
 * fills only some fields and leaves the others at Java defaults: null for strings, objects and
 * lists, 0 for int and false for boolean. The nested static beans model the objects and list items
 * inside result, while users, groups and label members reuse UserBean and GroupBean. No type
 * declares a constructor or any validation, so each gets the implicit public no-argument
 * constructor and is filled through its setters; numbers that arrive as text stay String.
 */
package com.lordefen.hongmu.tools;

import com.lordefen.hongmu.beans.GroupBean;
import com.lordefen.hongmu.beans.UserBean;

import java.io.Serializable;
import java.util.List;

/**
 * The server's reply envelope, parsed with fastjson: {"code": "...", "result": {...}}.
 * Field names are the JSON keys.
 */
public class HttpResult {

    /**
     * Kept as text, so compare it with equals rather than ==; it is null if the reply has no code
     * key.
     */
    private String code;
    /**
     * Null when the reply carries no result object, so check it before calling any ResultBean
     * getter; a present but empty object gives a ResultBean with every field at its default.
     */
    private ResultBean result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * One class for the result of every call, so a field being null, 0 or false may mean only that
     * this call doesn't send that key. It is static, so it can be created without an enclosing
     * HttpResult instance.
     */
    public static class ResultBean {
        private String msg;
        /**
         * An int, so a missing key and an explicit 0 both read back as 0, and a value outside the
         * int range can't be held here.
         */
        private int expireAt;
        /**
         * token and access_token are separate keys with separate setters; filling one leaves the
         * other null.
         */
        private String token;
        private String access_token;
        /**
         * huanxin_user and huanxin_pass are held as plain Strings exactly as parsed; this class
         * does no encoding or clearing of them.
         */
        private String huanxin_user;
        private String huanxin_pass;
        /**
         * A String, not a boolean, so callers must compare its text; null when the key is absent.
         */
        private String is_new;
        /**
         * Read through isNeedBind, the boolean accessor form, so the bean property and the JSON
         * key are both needBind; false when the key is missing.
         */
        private boolean needBind;
        /**
         * payload, serverId, url, title, description and image are plain Strings with no format
         * check; which call fills which is not recorded in this class.
         */
        private String payload;
        private ProfileBean profile;
        private String serverId;
        private String url;
        private String title;
        private String description;
        private String image;
        /**
         * Null, not an empty list, when the key is missing, while an empty JSON array gives an
         * empty list, so both cases need handling before iterating.
         */
        private List<AdsBean> ads;
        /**
         * The key keeps this exact spelling, carried by the setter name setHelp_bage_number; it is
         * held as a String, so any count in it must be parsed.
         */
        private String help_bage_number;
        private String updateTime;
        /**
         * Items are HttpResult.UnReadMessagesBean, declared beside ResultBean rather than inside
         * it; the simple name resolves because both are members of HttpResult.
         */
        private List<UnReadMessagesBean> unReadMessages;
        private String note;
        /**
         * download_url, like every URL field here, is a String that nothing in this class checks.
         */
        private String download_url;
        private String pageTitleData;
        /**
         * aboutData, user and binding are single objects, each null when the call doesn't return
         * that key.
         */
        private AboutDataBean aboutData;
        private List<MenusBean> menus;
        /**
         * Typed UserInfoBean, which extends UserBean, so one user object fills account and
         * password here as well as every property UserBean maps.
         */
        private UserInfoBean user;
        private BindingBean binding;
        /**
         * A list of HttpResult.SystemMessages; like the other lists, null when absent.
         */
        private List<SystemMessages> systemMessages;
        /**
         * Paging for these lists uses hasMore with currentPage as a String; product lists use
         * page_total.hasmore and page instead, so the two shapes must not be mixed up.
         */
        private boolean hasMore;
        private String currentPage;
        /**
         * users, groups and group reuse the UserBean and GroupBean classes, so which keys they
         * take is set by those classes, not here.
         */
        private List<UserBean> users;
        private List<GroupBean> groups;
        private GroupBean group;
        /**
         * group_hx_id is a separate top-level key from group; nothing in this class links the two.
         */
        private String group_hx_id;
        /**
         * friends and labels hold beans declared at HttpResult level; each list is null when its
         * key is absent.
         */
        private List<FriendsBean> friends;
        private List<LabelsBean> labels;
        private String status;
        private String payurl;
        /**
         * Money-like values (amount here, in PacketBean and in ReceiversBean) are Strings, so no
         * floating-point rounding happens while parsing and any arithmetic needs an explicit
         * conversion.
         */
        private String amount;
        /**
         * packet, sender and receivers are independent keys, so any of them may be null while the
         * others are set.
         */
        private PacketBean packet;
        private SenderBean sender;
        private List<ReceiversBean> receivers;
        /**
         * Items are GoodsListBean, the only bean in this class that is Serializable, so a list of
         * them can be passed on with Java serialization.
         */
        private List<GoodsListBean> goods_list;
        private StoreInfoBean store_info;
        /**
         * page_total is an object whose only mapped key is hasmore; page beside it is a String and
         * must be parsed before use as a number.
         */
        private PageTotalBean page_total;
        private String page;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getExpireAt() {
            return expireAt;
        }

        public void setExpireAt(int expireAt) {
            this.expireAt = expireAt;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getHuanxin_user() {
            return huanxin_user;
        }

        public void setHuanxin_user(String huanxin_user) {
            this.huanxin_user = huanxin_user;
        }

        public String getHuanxin_pass() {
            return huanxin_pass;
        }

        public void setHuanxin_pass(String huanxin_pass) {
            this.huanxin_pass = huanxin_pass;
        }

        public String getIs_new() {
            return is_new;
        }

        public void setIs_new(String is_new) {
            this.is_new = is_new;
        }

        public boolean isNeedBind() {
            return needBind;
        }

        public void setNeedBind(boolean needBind) {
            this.needBind = needBind;
        }

        public String getPayload() {
            return payload;
        }

        public void setPayload(String payload) {
            this.payload = payload;
        }

        public ProfileBean getProfile() {
            return profile;
        }

        public void setProfile(ProfileBean profile) {
            this.profile = profile;
        }

        public String getServerId() {
            return serverId;
        }

        public void setServerId(String serverId) {
            this.serverId = serverId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public List<AdsBean> getAds() {
            return ads;
        }

        public void setAds(List<AdsBean> ads) {
            this.ads = ads;
        }

        public String getHelp_bage_number() {
            return help_bage_number;
        }

        public void setHelp_bage_number(String help_bage_number) {
            this.help_bage_number = help_bage_number;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public List<UnReadMessagesBean> getUnReadMessages() {
            return unReadMessages;
        }

        public void setUnReadMessages(List<UnReadMessagesBean> unReadMessages) {
            this.unReadMessages = unReadMessages;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getDownload_url() {
            return download_url;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }

        public String getPageTitleData() {
            return pageTitleData;
        }

        public void setPageTitleData(String pageTitleData) {
            this.pageTitleData = pageTitleData;
        }

        public AboutDataBean getAboutData() {
            return aboutData;
        }

        public void setAboutData(AboutDataBean aboutData) {
            this.aboutData = aboutData;
        }

        public List<MenusBean> getMenus() {
            return menus;
        }

        public void setMenus(List<MenusBean> menus) {
            this.menus = menus;
        }

        public UserInfoBean getUser() {
            return user;
        }

        public void setUser(UserInfoBean user) {
            this.user = user;
        }

        public BindingBean getBinding() {
            return binding;
        }

        public void setBinding(BindingBean binding) {
            this.binding = binding;
        }

        public List<SystemMessages> getSystemMessages() {
            return systemMessages;
        }

        public void setSystemMessages(List<SystemMessages> systemMessages) {
            this.systemMessages = systemMessages;
        }

        public boolean isHasMore() {
            return hasMore;
        }

        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }

        public String getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(String currentPage) {
            this.currentPage = currentPage;
        }

        public List<UserBean> getUsers() {
            return users;
        }

        public void setUsers(List<UserBean> users) {
            this.users = users;
        }

        public List<GroupBean> getGroups() {
            return groups;
        }

        public void setGroups(List<GroupBean> groups) {
            this.groups = groups;
        }

        public GroupBean getGroup() {
            return group;
        }

        public void setGroup(GroupBean group) {
            this.group = group;
        }

        public String getGroup_hx_id() {
            return group_hx_id;
        }

        public void setGroup_hx_id(String group_hx_id) {
            this.group_hx_id = group_hx_id;
        }

        public List<FriendsBean> getFriends() {
            return friends;
        }

        public void setFriends(List<FriendsBean> friends) {
            this.friends = friends;
        }

        public List<LabelsBean> getLabels() {
            return labels;
        }

        public void setLabels(List<LabelsBean> labels) {
            this.labels = labels;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getPayurl() {
            return payurl;
        }

        public void setPayurl(String payurl) {
            this.payurl = payurl;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public PacketBean getPacket() {
            return packet;
        }

        public void setPacket(PacketBean packet) {
            this.packet = packet;
        }

        public SenderBean getSender() {
            return sender;
        }

        public void setSender(SenderBean sender) {
            this.sender = sender;
        }

        public List<ReceiversBean> getReceivers() {
            return receivers;
        }

        public void setReceivers(List<ReceiversBean> receivers) {
            this.receivers = receivers;
        }

        public List<GoodsListBean> getGoods_list() {
            return goods_list;
        }

        public void setGoods_list(List<GoodsListBean> goods_list) {
            this.goods_list = goods_list;
        }

        public StoreInfoBean getStore_info() {
            return store_info;
        }

        public void setStore_info(StoreInfoBean store_info) {
            this.store_info = store_info;
        }

        public PageTotalBean getPage_total() {
            return page_total;
        }

        public void setPage_total(PageTotalBean page_total) {
            this.page_total = page_total;
        }

        public String getPage() {
            return page;
        }

        public void setPage(String page) {
            this.page = page;
        }

        /** result.profile: the signed-in user's profile. */
        public static class ProfileBean {
            /**
             * Every profile value, id included, is a String, so numeric ids arrive as text and
             * absent keys give null.
             */
            private String id;
            private String name;
            private String gender;
            private String avatar;
            private String account;
            private String signature;
            /**
             * hashkey is kept as an opaque String; this class never reads or checks it.
             */
            private String hashkey;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getAccount() {
                return account;
            }

            public void setAccount(String account) {
                this.account = account;
            }

            public String getSignature() {
                return signature;
            }

            public void setSignature(String signature) {
                this.signature = signature;
            }

            public String getHashkey() {
                return hashkey;
            }

            public void setHashkey(String hashkey) {
                this.hashkey = hashkey;
            }
        }

        /** result.ads: the start screen ads. */
        public static class AdsBean {
            /**
             * id and wait_second are ints, so both read 0 when the ad omits them; img and url are
             * Strings.
             */
            private int id;
            private String img;
            private int wait_second;
            private String url;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public int getWait_second() {
                return wait_second;
            }

            public void setWait_second(int wait_second) {
                this.wait_second = wait_second;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /** result.aboutData: the about screen's settings. */
        public static class AboutDataBean {
            /**
             * All about-screen values are Strings, version included, so comparing versions needs
             * parsing by the caller.
             */
            private String version;
            private String qrCodeUrl;
            private String copyright;
            private String tel;
            private String title;

            public String getVersion() {
                return version;
            }

            public void setVersion(String version) {
                this.version = version;
            }

            public String getQrCodeUrl() {
                return qrCodeUrl;
            }

            public void setQrCodeUrl(String qrCodeUrl) {
                this.qrCodeUrl = qrCodeUrl;
            }

            public String getCopyright() {
                return copyright;
            }

            public void setCopyright(String copyright) {
                this.copyright = copyright;
            }

            public String getTel() {
                return tel;
            }

            public void setTel(String tel) {
                this.tel = tel;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * result.user: the account name and whether a password is set (1); on user/detail the
         * whole user, read as a UserBean.
         */
        public static class UserInfoBean extends UserBean {
            /**
             * UserInfoBean adds these two keys to what UserBean already maps.
             */
            private String account;
            /**
             * An int flag, not the password text; a missing key reads 0, the same as an explicit
             * 0.
             */
            private int password;

            public String getAccount() {
                return account;
            }

            public void setAccount(String account) {
                this.account = account;
            }

            public int getPassword() {
                return password;
            }

            public void setPassword(int password) {
                this.password = password;
            }
        }

        /** result.binding: the bound mobile number. */
        public static class BindingBean {
            /**
             * The only mapped key of binding; null when the key is missing.
             */
            private String mobile;

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }
        }

        /** result.friends: one friend of the signed-in user. */
        public static class FriendsBean {
            /**
             * userName and userId are separate keys, as are nickName and remark, and any of them
             * may be null.
             */
            private String userName;
            private String nickName;
            private String avatar;
            private String remark;
            private String userId;
            /**
             * is_fav is a String, so it is compared as text, not used as a boolean.
             */
            private String is_fav;

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getIs_fav() {
                return is_fav;
            }

            public void setIs_fav(String is_fav) {
                this.is_fav = is_fav;
            }
        }

        /** result.packet: a red packet's amount and number of shares. */
        public static class PacketBean {
            /**
             * amount and number both arrive as Strings, so number must be parsed before use as a
             * count.
             */
            private String amount;
            private String number;

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getNumber() {
                return number;
            }

            public void setNumber(String number) {
                this.number = number;
            }
        }

        /** result.sender: who sent a red packet. */
        public static class SenderBean {
            /**
             * username here is spelled with a lower-case n, unlike FriendsBean.userName, so the
             * two beans read different keys.
             */
            private String username;
            private String avatar;

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }
        }

        /** result.store_info: the shop of a product list. */
        public static class StoreInfoBean {
            /**
             * The only mapped key of store_info; null when absent.
             */
            private String store_name;

            public String getStore_name() {
                return store_name;
            }

            public void setStore_name(String store_name) {
                this.store_name = store_name;
            }
        }

        /** result.page_total: whether a product list has more pages. */
        public static class PageTotalBean {
            /**
             * Lower-case hasmore is a different key from ResultBean.hasMore; isHasmore names the
             * property hasmore, so neither is ever filled from the other.
             */
            private boolean hasmore;

            public boolean isHasmore() {
                return hasmore;
            }

            public void setHasmore(boolean hasmore) {
                this.hasmore = hasmore;
            }
        }
    }

    /** result.unReadMessages: an unread count by message type. */
    public static class UnReadMessagesBean {
        /**
         * Static and declared at HttpResult level, so like ResultBean it is built without an
         * enclosing instance.
         */
        private String name;
        /**
         * count is an int, so a missing key reads 0.
         */
        private int count;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /** result.menus: one row of the "me" page. */
    public static class MenusBean {
        /**
         * sign is an int, 0 when missing; icon, color, title and url are passed through as
         * Strings.
         */
        private int sign;
        private String icon;
        private String color;
        private String title;
        private String url;

        public int getSign() {
            return sign;
        }

        public void setSign(int sign) {
            this.sign = sign;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /** result.systemMessages: one system message type; num is the local unread count. */
    public static class SystemMessages {
        /**
         * All four are Strings, num included, so counts must be parsed.
         */
        private String type;
        private String title;
        private String num;
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getNum() {
            return num;
        }

        /**
         * setNum lets the count be overwritten after parsing; nothing here keeps it in step with
         * the server.
         */
        public void setNum(String num) {
            this.num = num;
        }
    }

    /** result.labels: a friend label and its members. */
    public static class LabelsBean {
        private String id;
        private String name;
        /**
         * members reuses UserBean; null when the label carries no members key, empty for an empty
         * array.
         */
        private List<UserBean> members;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<UserBean> getMembers() {
            return members;
        }

        public void setMembers(List<UserBean> members) {
            this.members = members;
        }
    }

    /** result.receivers: one receiver of a red packet. */
    public static class ReceiversBean {
        private String username;
        private String avatar;
        private String amount;
        /**
         * is_lucky is an int flag, 0 when missing; amount and dateline stay Strings with no number
         * or date parsing.
         */
        private int is_lucky;
        private String dateline;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public int getIs_lucky() {
            return is_lucky;
        }

        public void setIs_lucky(int is_lucky) {
            this.is_lucky = is_lucky;
        }

        public String getDateline() {
            return dateline;
        }

        public void setDateline(String dateline) {
            this.dateline = dateline;
        }
    }

    /** result.goods_list: a product the user may push into a chat; check marks it picked. */
    public static class GoodsListBean implements Serializable {
        /**
         * goods_name, goods_image and goods_price are Strings, so goods_price keeps the server's
         * text without rounding.
         */
        private String goods_name;
        private String goods_image;
        private String goods_price;
        /**
         * check starts false for every parsed item unless the reply carries a check key, and
         * afterwards changes only through setCheck.
         */
        private boolean check;

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getGoods_image() {
            return goods_image;
        }

        public void setGoods_image(String goods_image) {
            this.goods_image = goods_image;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
