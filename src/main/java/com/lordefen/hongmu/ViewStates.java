/*
 * Builds state-dependent backgrounds and text colors for Android views in code instead of XML
 * selectors. Most colors come from static fields that are read once from
 * Lordefen.getLordefenTheme() when the class is first used. Each public method builds new
 * GradientDrawable, StateListDrawable or ColorStateList objects and assigns them to the one view
 * passed in. Nothing is kept between calls except those cached colors. StateListDrawable and
 * ColorStateList use the first state set that matches, so the order in which entries are added
 * decides which look wins.
 */
package com.lordefen.hongmu;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lordefen.hongmu.widget.IconTextView;

public class ViewStates {

    /**
     * These are filled during static initialization, so getLordefenTheme() must already return a
     * theme the first time any ViewStates method runs. Theme changes made after that are not seen
     * here.
     */
    private static int bigbtn_normal_color = Lordefen.getLordefenTheme().getThemeColor();
    private static int bigbtn_enable_color = Lordefen.getLordefenTheme().getBigBtnEnableColor();
    private static int bigbtn_pressed_color = Lordefen.getLordefenTheme().getBigBtnPressColor();
    private static int bigbtn_stroke_color = Lordefen.getLordefenTheme().getBigBtnStrokeColor();
    private static int littlebtn_normal_color = Lordefen.getLordefenTheme().getLittleBtnNormalColor();
    private static int littlebtn_enable_color = Lordefen.getLordefenTheme().getLittleBtnEnableColor();
    private static int littlebtn_pressed_color = Lordefen.getLordefenTheme().getLittleBtnPressColor();
    private static int littlebtn_stroke_color = Lordefen.getLordefenTheme().getLittleBtnStrokeColor();
    private static int littlebtn_press_text_color = Lordefen.getLordefenTheme().getLittleBtnTextPressColor();

    /**
     * 大的button状态
     */
    public static void btnBigStates(Button btn){
        // The three shapes share a 4 px corner radius and a 1 px stroke in the stroke color, and
        // differ only in their fill.
        GradientDrawable btn_big_normal = new GradientDrawable();
        GradientDrawable btn_big_pressed = new GradientDrawable();
        GradientDrawable btn_big_enable = new GradientDrawable();

        btn_big_normal.setCornerRadius(4.0f);
        btn_big_normal.setShape(GradientDrawable.RECTANGLE);
        btn_big_normal.setStroke(1,bigbtn_stroke_color);
        btn_big_pressed.setCornerRadius(4.0f);
        btn_big_pressed.setShape(GradientDrawable.RECTANGLE);
        btn_big_pressed.setStroke(1,bigbtn_stroke_color);
        btn_big_enable.setCornerRadius(4.0f);
        btn_big_enable.setShape(GradientDrawable.RECTANGLE);
        btn_big_enable.setStroke(1,bigbtn_stroke_color);

        btn_big_pressed.setColor(bigbtn_pressed_color);
        btn_big_enable.setColor(bigbtn_enable_color);
        btn_big_normal.setColor(bigbtn_normal_color);

        StateListDrawable stateListDrawable = new StateListDrawable();
        // Pressed is added first, so a pressed enabled button ({enabled, pressed}) stops at this
        // entry and shows the pressed fill. A disabled button falls to the second entry. Only
        // enabled and not pressed reaches the third, normal fill.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},btn_big_pressed);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled},btn_big_enable);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled,-android.R.attr.state_pressed},btn_big_normal);
        btn.setBackground(stateListDrawable);
    }



    /**
     * 小的button状态
     */
    public static void btnLittleStates(Button btn){
        // Same structure as btnBigStates, but with the little-button colors. The btn_big_* locals
        // hold those little-button colors.
        GradientDrawable btn_big_normal = new GradientDrawable();
        GradientDrawable btn_big_pressed = new GradientDrawable();
        GradientDrawable btn_big_enable = new GradientDrawable();

        btn_big_normal.setShape(GradientDrawable.RECTANGLE);
        btn_big_normal.setStroke(1,littlebtn_stroke_color);
        btn_big_pressed.setShape(GradientDrawable.RECTANGLE);
        btn_big_pressed.setStroke(1,littlebtn_stroke_color);
        btn_big_enable.setShape(GradientDrawable.RECTANGLE);
        btn_big_enable.setStroke(1,littlebtn_stroke_color);

        btn_big_pressed.setColor(littlebtn_pressed_color);
        btn_big_enable.setColor(littlebtn_enable_color);
        btn_big_normal.setColor(littlebtn_normal_color);

        btn_big_normal.setCornerRadius(4.0f);
        btn_big_enable.setCornerRadius(4.0f);
        btn_big_pressed.setCornerRadius(4.0f);

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},btn_big_pressed);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled},btn_big_enable);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled,-android.R.attr.state_pressed},btn_big_normal);

        // Colors line up index by index with the states on the next line. Pressed gets
        // littlebtn_press_text_color, disabled gets the little_btn_enable_text_color resource, and
        // enabled and not pressed gets white.
        int[] clo = new int[]{littlebtn_press_text_color,btn.getResources().getColor(R.color.little_btn_enable_text_color),Color.WHITE};
        int[][] states = new int[][]{{android.R.attr.state_pressed},{-android.R.attr.state_enabled},{android.R.attr.state_enabled,-android.R.attr.state_pressed}};
        // Every enabled or disabled view matches one of the three entries, and pressed is checked
        // before the other two.
        ColorStateList colorStateList = new ColorStateList(states,clo);

        btn.setBackground(stateListDrawable);
        btn.setTextColor(colorStateList);
    }


    /**
     * 设置圆形的view状态
     */
    public static void roundBtn(int intCorner,int color,View view){
        // The oval is stretched to the view's bounds, so a square view gets a filled circle in the
        // given color.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setCornerRadius(intCorner);
        gradientDrawable.setColor(color);
        view.setBackground(gradientDrawable);
    }


    public static void dotEnable(IconTextView btn){
        // Enabled shows the login_nor color, and disabled shows the theme color.
        int[] clo = new int[]{btn.getResources().getColor(R.color.login_nor),bigbtn_normal_color};
        int[][] states = new int[][]{{android.R.attr.state_enabled},{-android.R.attr.state_enabled}};
        ColorStateList colorStateList = new ColorStateList(states,clo);
        btn.setTextColor(colorStateList);
    }


    /**
     * TextView 选中状态!
     */
    public static void bottomSelect(TextView view){
        // Any unselected view matches the first entry and gets login_nor. The second entry needs
        // enabled, so a selected enabled view gets the theme color. A selected but disabled view
        // matches neither entry.
        int[] clo1 = new int[]{view.getResources().getColor(R.color.login_nor), bigbtn_normal_color};
        int[][] states1 = new int[][]{{-android.R.attr.state_selected}, {android.R.attr.state_enabled}};
        ColorStateList colorStateList1 = new ColorStateList(states1, clo1);
        view.setTextColor(colorStateList1);
    }

    /**
     * 按钮是否为可以点击状态
     */
    public static void enableColor(TextView view){
        // This is the reverse of dotEnable: disabled shows login_nor, and enabled shows the theme
        // color.
        int[] clo1 = new int[]{view.getResources().getColor(R.color.login_nor), bigbtn_normal_color};
        int[][] states1 = new int[][]{{-android.R.attr.state_enabled}, {android.R.attr.state_enabled}};
        ColorStateList colorStateList1 = new ColorStateList(states1, clo1);
        view.setTextColor(colorStateList1);
    }


    /**
     * 地图markerIcon
     */
    public static void mapMarketIcon(TextView textView, int intCorner){
        // This uses the default rectangle shape in the theme color, with corners rounded by
        // intCorner pixels.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(bigbtn_normal_color);
        gradientDrawable.setCornerRadius(intCorner);
        textView.setBackground(gradientDrawable);
    }



    /**
     * 多种图片使用状态!
     */
    public static void checkBoxBg(CheckBox view){
        // Checked shows chat_file_cheaked, and unchecked shows pick_unselected. Both images are
        // loaded from resources on every call.
        StateListDrawable localStateListDrawable = new StateListDrawable();
        localStateListDrawable.addState(new int[]{android.R.attr.state_checked}, view.getResources().getDrawable(R.drawable.chat_file_cheaked));
        localStateListDrawable.addState(new int[]{-android.R.attr.state_checked}, view.getResources().getDrawable(R.drawable.pick_unselected));
        view.setBackground(localStateListDrawable);
    }

    /**
     * 绑定手机按钮
     */
    public static void bindPhone(Button view){
        // This is a single drawable, not a state list, so the button looks the same when pressed
        // or disabled. It is white with a 2 px theme-color border and theme-color text.
        GradientDrawable getPhone = new GradientDrawable();
        getPhone.setShape(GradientDrawable.RECTANGLE);
        getPhone.setStroke(2,bigbtn_normal_color);
        getPhone.setColor(Color.WHITE);
        view.setBackground(getPhone);
        view.setTextColor(bigbtn_normal_color);
    }

    public static void roundShareView(View view) {
        // This is an oval in share_color with a 25 px stroke in share_stork_color.
        GradientDrawable localGradientDrawable = new GradientDrawable();
        localGradientDrawable.setShape(GradientDrawable.OVAL);
        localGradientDrawable.setCornerRadius(40.0f);
        localGradientDrawable.setColor(view.getResources().getColor(R.color.share_color));
        localGradientDrawable.setStroke(25,view.getResources().getColor(R.color.share_stork_color));
        view.setBackground(localGradientDrawable);
    }
}
