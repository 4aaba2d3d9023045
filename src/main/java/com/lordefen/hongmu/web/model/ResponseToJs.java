/*
 * Holds one reply for a web page: a status code and a callback text, and optionally a list of
 * uploaded image ids or a position with its province; toString lists every field, nulls included.
 */
package com.lordefen.hongmu.web.model;

import java.util.List;

/**
 * An answer to the page, sent as JSON: code, a progress text, uploaded image ids, or a location.
 * Fields left null are not sent.
 */
public class ResponseToJs {
    private String code;
    private String remainCallbackFunction;
    private List<String> ids;
    /**
     * Boxed so a reply without a position can leave these null; only the five-argument constructor
     * sets them, boxing its primitive doubles.
     */
    private Double longitude;
    private Double latitude;
    private String province;

    public ResponseToJs() {
    }

    /**
     * Used for location replies; ids stays null here and can be added afterwards with setIds.
     */
    public ResponseToJs(double longitude, double latitude, String province, String code, String remainCallbackFunction) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.province = province;
        this.code = code;
        this.remainCallbackFunction = remainCallbackFunction;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRemainCallbackFunction() {
        return remainCallbackFunction;
    }

    public void setRemainCallbackFunction(String remainCallbackFunction) {
        this.remainCallbackFunction = remainCallbackFunction;
    }

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public String getProvince() {
        return province;
    }

    @Override
    public String toString() {
        return "ResponseToJs{code=" + code + ", remainCallbackFunction=" + remainCallbackFunction
                + ", ids=" + ids + ", longitude=" + longitude + ", latitude=" + latitude
                + ", province=" + province + "}";
    }
}
