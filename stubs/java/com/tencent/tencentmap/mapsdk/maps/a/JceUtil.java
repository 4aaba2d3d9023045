package com.tencent.tencentmap.mapsdk.maps.a;

import java.util.Arrays;

/**
 * Stand-in for the map SDK's field equality helper (the map SDK is not served here): null-safe,
 * and arrays compare by content.
 */
public class JceUtil {

    public static boolean equals(Object x, Object y) {
        return Arrays.deepEquals(new Object[]{x}, new Object[]{y});
    }
}
