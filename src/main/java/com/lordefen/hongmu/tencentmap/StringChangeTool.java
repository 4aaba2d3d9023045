/*
 * Builds a display address from a TencentLocation by joining nation, province, city, district,
 * town and street with no separators, skipping empty parts. A null location gives a fixed fallback
 * text.
 */
package com.lordefen.hongmu.tencentmap;

import android.text.TextUtils;

import com.tencent.map.geolocation.TencentLocation;

public class StringChangeTool {
    public static String getPosition(TencentLocation location){
        StringBuffer sb = new StringBuffer();
        String position ;
        if (location!=null) {
            if(!TextUtils.isEmpty(location.getNation())){
                sb.append(location.getNation());
            }
            String province = "";
            if(!TextUtils.isEmpty(location.getProvince())){
                province = location.getProvince();
                sb.append(province);
            }
            if(!TextUtils.isEmpty(location.getCity())){
                // A city equal to the province is skipped, so if both are "X" the name appears
                // once.
                if(!location.getCity().equals(province)){
                    sb.append(location.getCity());
                }
            }
            if(!TextUtils.isEmpty(location.getDistrict())){
                sb.append(location.getDistrict());
            }
            if(!TextUtils.isEmpty(location.getTown())){
                sb.append(location.getTown());
            }
            if(!TextUtils.isEmpty(location.getStreet())){
                sb.append(location.getStreet());
            }
            position = sb.toString();
        } else {
            // A fixed text is returned instead of null, so callers always get a string.
            position = "很遗憾";
        }
        return position;
    }
}
