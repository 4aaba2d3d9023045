package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the Tencent map SDK's map view (the map SDK is not served here and no map is
 * drawn): a plain panel that shows the map's state as text and the marker bubble in its middle.
 */
public class MapView extends FrameLayout {

    private final TextView state;
    private View bubble;

    public MapView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xE8, 0xEC, 0xE0));
        state = new TextView(context);
        state.setTextColor(Color.DKGRAY);
        state.setPadding(16, 16, 16, 16);
        addView(state, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    void show(String text, View newBubble) {
        state.setText(text);
        if (bubble != newBubble) {
            if (bubble != null) {
                removeView(bubble);
            }
            bubble = newBubble;
            if (bubble != null) {
                if (bubble.getParent() instanceof ViewGroup) {
                    ((ViewGroup) bubble.getParent()).removeView(bubble);
                }
                addView(bubble, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
        }
    }
}
