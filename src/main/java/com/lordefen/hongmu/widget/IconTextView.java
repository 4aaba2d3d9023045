/*
 * Draws text in the typeface built from the asset iconfont.ttf. Each of the three constructors
 * ends in init, which builds that typeface once into a static field and reuses it for every later
 * instance.
 */
package com.lordefen.hongmu.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that draws its text with the app's icon font (assets/iconfont.ttf), so icon strings
 * show as glyphs.
 */
public class IconTextView extends TextView {

    private static final String FONT_PATH = "iconfont.ttf";

    /**
     * Null until the first view is built, then kept for the process so the asset file is read only
     * once.
     */
    private static Typeface iconFont;

    public IconTextView(Context context) {
        super(context);
        init(context);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (iconFont == null) {
            iconFont = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_PATH);
        }
        setTypeface(iconFont);
    }
}
