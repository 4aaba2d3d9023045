package cn.finalteam.galleryfinal;

import android.graphics.Color;

/**
 * Stand-in for GalleryFinal's theme presets (the gallery library is not served here): the colour
 * of the picker's title.
 */
public class i_2 {

    /** Red preset. */
    public static final i_2 g = new i_2(Color.rgb(0xB7, 0x1C, 0x1C));
    /** Green preset. */
    public static final i_2 e = new i_2(Color.rgb(0x2E, 0x7D, 0x32));

    private final int titleBarBgColor;

    public i_2(int titleBarBgColor) {
        this.titleBarBgColor = titleBarBgColor;
    }

    public int getTitleBarBgColor() {
        return titleBarBgColor;
    }
}
