package cn.finalteam.galleryfinal;

import android.graphics.Color;

/**
 * Stand-in for GalleryFinal's theme presets (the gallery library is not served here): the colour
 * of the picker's title.
 */
public class ThemeConfig {

    /** The default preset: a red title. */
    public static final ThemeConfig DEFAULT = new ThemeConfig(Color.rgb(0xB7, 0x1C, 0x1C));
    /** The green preset. */
    public static final ThemeConfig GREEN = new ThemeConfig(Color.rgb(0x2E, 0x7D, 0x32));

    private final int titleBarBgColor;

    public ThemeConfig(int titleBarBgColor) {
        this.titleBarBgColor = titleBarBgColor;
    }

    public int getTitleBarBgColor() {
        return titleBarBgColor;
    }
}
