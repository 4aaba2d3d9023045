/*
 * Holds the app-wide ThemeConfig set by init; getLordefenTheme falls back to ThemeConfig.DEFAULT,
 * and stores it, while the field is null.
 */
package com.lordefen.hongmu;

/**
 * 控制主题设置的类
 */
public class Lordefen {

    private static ThemeConfig mThemeConfig;


    public static void init(ThemeConfig themeConfig) {
        mThemeConfig = themeConfig;
    }

    public static ThemeConfig getLordefenTheme(){
        if (null == mThemeConfig) {
            mThemeConfig = ThemeConfig.DEFAULT;
        }
        return mThemeConfig;
    }


}
