/*
 * Holds the arguments of one bridge call in a single flat bean shared by all calls, so any field a
 * call doesn't send stays at its Java default: 0, 0.0, false or null. There are no constructors or
 * checks; the fields are filled through the setters, and the nested ParamsBean is filled the same
 * way from the params object.
 */
package com.lordefen.hongmu.tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The data a web page sends with a bridge call, parsed with fastjson; each call fills only the
 * fields it uses (chooseImage: type, count; openNew: pageTitle, url, replace, removeHeader;
 * previewImage: index, current, urls; share: title, url, image, description, pagePath;
 * openLocation: latitude, longitude, name, address; payment: channel, params; superShare: text,
 * images; chatToFriend: userId, nickname).
 */
public class JsBridgeTools {
    /**
     * type and count are ints, so an omitted value and an explicit 0 read back the same.
     */
    private int type;
    private int count;
    private String pageTitle;
    private String url;
    /**
     * replace and removeHeader are false whenever the page leaves them out.
     */
    private boolean replace;
    private boolean removeHeader;
    /**
     * index is 0 when omitted, the same as an explicit 0; nothing here checks it against the size
     * of urls.
     */
    private int index;
    private String current;
    /**
     * Declared as ArrayList rather than List, so it can be handed to APIs that require an
     * ArrayList without copying; images below is a plain List.
     */
    private ArrayList<String> urls;
    private String title;
    private String image;
    private String description;
    private String pagePath;
    /**
     * latitude and longitude are doubles that default to 0.0, itself a real coordinate, so a
     * missing value can't be told from an explicit zero.
     */
    private double latitude;
    private double longitude;
    private String name;
    private String address;
    private String channel;
    /**
     * The payment object; null when the call sends no params.
     */
    private ParamsBean params;
    private String text;
    /**
     * images is null, not empty, when the call sends none.
     */
    private List<String> images;
    private String userId;
    private String nickname;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isReplace() {
        return replace;
    }

    public void setReplace(boolean replace) {
        this.replace = replace;
    }

    public boolean isRemoveHeader() {
        return removeHeader;
    }

    public void setRemoveHeader(boolean removeHeader) {
        this.removeHeader = removeHeader;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public ArrayList<String> getUrls() {
        return urls;
    }

    public void setUrls(ArrayList<String> urls) {
        this.urls = urls;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPagePath() {
        return pagePath;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public ParamsBean getParams() {
        return params;
    }

    public void setParams(ParamsBean params) {
        this.params = params;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * The payment parameters: WeChat's request fields, or the order string of the other channels
     * in params.
     */
    public static class ParamsBean implements Serializable {
        /**
         * Serializable, so the payment fields can be passed on with Java serialization; every
         * field is a String.
         */
        private String appid;
        private String noncestr;
        private String partnerid;
        private String prepayid;
        /**
         * timestamp is kept as text, so it passes through without numeric conversion.
         */
        private String timestamp;
        private String sign;
        /**
         * The order string sits under the same key name as the outer object, so it is read as
         * getParams().getParams().
         */
        private String params;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getParams() {
            return params;
        }

        public void setParams(String params) {
            this.params = params;
        }

    }
}
