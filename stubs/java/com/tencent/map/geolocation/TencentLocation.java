package com.tencent.map.geolocation;

/**
 * Stand-in for the Tencent location SDK's fix (the location SDK is not served here).
 */
public interface TencentLocation {
    int ERROR_OK = 0;
    /** No provider of the device has a fix yet. */
    int ERROR_NO_FIX = 1;
    /** The app may not read the device's location. */
    int ERROR_NO_PERMISSION = 2;

    String getProvider();

    double getLatitude();

    double getLongitude();

    float getAccuracy();

    String getNation();

    String getProvince();

    String getCity();

    String getDistrict();

    String getTown();

    String getStreet();
}
