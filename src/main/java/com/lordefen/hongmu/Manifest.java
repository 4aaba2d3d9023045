/*
 * Declares the custom JPush message permission string under this app's package.
 */
package com.lordefen.hongmu;

/**
 * <p/>
 * 权限类
 */

public final class Manifest {

    public static final class permission {

        public static final String JPUSH_MESSAGE =
                "com.lordefen.hongmu.permission.JPUSH_MESSAGE";
    }
}
