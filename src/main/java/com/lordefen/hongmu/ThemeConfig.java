/*
 * Bundles one UI theme as packed ARGB colour ints, drawable resource ids and a keyword string.
 * Values are collected on the mutable nested Builder through chained setters, and build() passes
 * the Builder to the public constructor, which copies every field into a new ThemeConfig that
 * offers only getters. Static presets are built this way when the class is initialised, and
 * Lordefen hands one out, defaulting to DEFAULT. Any field a preset does not set keeps the
 * Builder's starting value, which is 0 for most ints. With only int and String fields the class is
 * Serializable.
 */
package com.lordefen.hongmu;

import android.graphics.Color;

import java.io.Serializable;

/**
 * <p/>
 * 主题颜色的配置类
 */
public class ThemeConfig implements Serializable {

    // 统一的主题颜色
    public static ThemeConfig DEFAULT = new Builder().build();
    //绿色主题
    public static ThemeConfig GUOSHIGREEN = new Builder().setDeepThemeColor(Color.rgb(45, 82, 85)).setThemeColor(Color.rgb(52, 95, 98)).setTitleBarTextColor(Color.WHITE).setTitleBarIconColor(Color.WHITE).setBigBtnPressColor(Color.rgb(38, 70, 71)).setBtnStrokeColor(Color.rgb(38, 69, 71)).setBigBtnEnableColor(Color.rgb(112, 156, 159)).setBtnTextEnableColor(Color.rgb(227, 227, 227)).setThemeKeyWord("guoshizhijia").setLittleBtnEnableColor(Color.rgb(64, 146, 64)).setLittleBtnNormalColor(Color.rgb(26, 173, 25)).setLittleBtnStrokeColor(Color.rgb(24, 156, 24)).setLittleBtnPressColor(Color.rgb(22, 154, 19)).setLittleBtnTextPressColor(Color.rgb(154, 249, 155)).setAboutFireDrawble(R.drawable.about_fire).setQcodeScanLineDrawble(R.drawable.qrcode_scanning_line).setQcodeBgDrawble(R.drawable.qrcode_scan_bg).setDefauleImageDrawble(R.drawable.default_img).setYimengIcon(R.drawable.main_message).setCheckedIcon(R.drawable.chat_file_cheaked).build();
    //绿色主题
    public static ThemeConfig ZHILEGREEN = new Builder().setDeepThemeColor(Color.rgb(52, 95, 98)).setThemeColor(Color.rgb(52, 95, 98)).setTitleBarTextColor(Color.WHITE).setTitleBarIconColor(Color.WHITE).setBigBtnPressColor(Color.rgb(38, 70, 71)).setBtnStrokeColor(Color.rgb(38, 69, 71)).setBigBtnEnableColor(Color.rgb(112, 156, 159)).setBtnTextEnableColor(Color.rgb(227, 227, 227)).setThemeKeyWord("zhile").setLittleBtnEnableColor(Color.rgb(64, 146, 64)).setLittleBtnNormalColor(Color.rgb(26, 173, 22)).setLittleBtnStrokeColor(Color.rgb(13, 105, 0)).setLittleBtnPressColor(Color.rgb(22, 154, 19)).setLittleBtnTextPressColor(Color.rgb(154, 249, 155)).setAboutFireDrawble(R.drawable.about_fire).setQcodeScanLineDrawble(R.drawable.qrcode_scanning_line).setQcodeBgDrawble(R.drawable.qrcode_scan_bg).setDefauleImageDrawble(R.drawable.default_img).setYimengIcon(R.drawable.main_message).setCheckedIcon(R.drawable.chat_file_cheaked).build();
    /**
     * DARK, CYAN, TEAL and ORANGE set only deepThemeColor, so themeColor keeps the Builder's
     * rgb(63, 81, 181) and both title-bar colours stay white. Every button colour is 0, which is
     * fully transparent in ARGB. Every drawable id is 0, which Android never assigns to a
     * resource, and the keyword is null.
     */
    public static ThemeConfig DARK = new Builder().setDeepThemeColor(Color.rgb(56, 66, 72)).build();
    /**
     * Example: Color.rgb(1, 131, 147) packs alpha 0xFF with 0x01, 0x83 and 0x93, giving
     * 0xFF018393, a negative int.
     */
    public static ThemeConfig CYAN = new Builder().setDeepThemeColor(Color.rgb(1, 131, 147)).build();
    public static ThemeConfig TEAL = new Builder().setDeepThemeColor(Color.rgb(0, 150, 136)).build();
    public static ThemeConfig ORANGE = new Builder().setDeepThemeColor(Color.rgb(255, 87, 34)).build();
    //测试用
    public static ThemeConfig TEST = new Builder().setDeepThemeColor(Color.rgb(52, 95, 98)).setThemeColor(Color.rgb(52, 95, 98)).setTitleBarTextColor(Color.WHITE).setTitleBarIconColor(Color.WHITE).setBigBtnPressColor(Color.rgb(38, 70, 71)).setBtnStrokeColor(Color.rgb(38, 69, 71)).setBigBtnEnableColor(Color.rgb(112, 156, 159)).setBtnTextEnableColor(Color.rgb(227, 227, 227)).setThemeKeyWord("tshequ").setLittleBtnEnableColor(Color.rgb(64, 146, 64)).setLittleBtnNormalColor(Color.rgb(26, 173, 22)).setLittleBtnStrokeColor(Color.rgb(13, 105, 0)).setLittleBtnPressColor(Color.rgb(22, 154, 19)).setLittleBtnTextPressColor(Color.rgb(154, 249, 155)).setAboutFireDrawble(R.drawable.about_fire).setQcodeScanLineDrawble(R.drawable.qrcode_scanning_line).setQcodeBgDrawble(R.drawable.qrcode_scan_bg).setDefauleImageDrawble(R.drawable.default_img).setYimengIcon(R.drawable.main_message).setCheckedIcon(R.drawable.chat_file_cheaked).build();
    //红木红
    public static ThemeConfig HONHMURED = new Builder().setDeepThemeColor(Color.rgb(92, 38, 39)).setThemeColor(Color.rgb(139, 1, 3)).setTitleBarTextColor(Color.WHITE).setTitleBarIconColor(Color.WHITE).setBigBtnPressColor(Color.rgb(121, 2, 11)).setBtnStrokeColor(Color.rgb(115, 2, 10)).setBigBtnEnableColor(Color.rgb(180, 68, 76)).setBtnTextEnableColor(Color.rgb(227, 227, 227)).setThemeKeyWord("hongmuzhijia").setLittleBtnEnableColor(Color.rgb(143, 61, 62)).setLittleBtnNormalColor(Color.rgb(185, 17, 20)).setLittleBtnStrokeColor(Color.rgb(100, 1, 2)).setLittleBtnPressColor(Color.rgb(121, 1, 3)).setLittleBtnTextPressColor(Color.rgb(212, 117, 119)).setAboutFireDrawble(R.drawable.hm_about_fire).setQcodeScanLineDrawble(R.drawable.qrcode_scanning_line).setQcodeBgDrawble(R.drawable.hm_qrcode_scan_bg).setDefauleImageDrawble(R.drawable.hm_default_img).setYimengIcon(R.drawable.hm_main_message).setCheckedIcon(R.drawable.hm_chat_file_checked).build();


    /**
     * Written by both setBtnStrokeColor and setBigBtnStrokeColor and read by both
     * getBtnStrokeColor and getBigBtnStrokeColor, so whichever setter runs last on a Builder
     * decides it. Like the other colours it is a packed ARGB int: rgb(38, 69, 71) becomes
     * 0xFF264547.
     */
    private int bigBtnStrokeColor;
    /**
     * Written by both setBtnTextEnableColor and setBigBtnTextEnableColor and returned by both
     * getBtnTextEnableColor and getBigBtnTextEnableColor.
     */
    private int bigBtnTextEnableColor;
    private int littleBtnStrokeColor;
    private int littleBtnTextPressColor;
    private int themeColor;
    private int deepThemeColor;
    /**
     * Set by setThemeKeyWord or setTitleKeyWord and returned by both getThemeKeyWord and
     * getTitleKeyWord. Each full preset sets its own word, such as "hongmuzhijia" for HONHMURED,
     * while DEFAULT and the four single-colour presets leave it null.
     */
    private String themeKeyWord;
    private int titleBarIconColor;
    private int titleBarTextColor;
    private int bigBtnPressColor;
    private int bigBtnEnableColor;
    private int littleBtnPressColor;
    private int littleBtnEnableColor;
    private int littleBtnNormalColor;
    /**
     * From here on the int fields hold drawable resource ids rather than colours; 0 means no id
     * was set.
     */
    private int yimengIcon;
    private int checkedIcon;
    /**
     * No preset in this class sets popBgDrawable or popArrowDrawble, so both getters return 0 on
     * every preset.
     */
    private int popBgDrawable;
    private int popArrowDrawble;
    private int aboutFireDrawble;
    private int defauleImageDrawble;
    private int qcodeScanLineDrawble;
    private int qcodeBgDrawble;

    /**
     * Copies the Builder's fields one by one, so later setter calls on the same Builder leave an
     * already built config unchanged. A field added to both classes must also be copied here, or
     * it stays 0 or null. Being public, it can also be called directly with a Builder instead of
     * through build().
     */
    public ThemeConfig(Builder builder) {
        this.deepThemeColor = builder.deepThemeColor;
        this.themeColor = builder.themeColor;
        this.titleBarIconColor = builder.titleBarIconColor;
        this.titleBarTextColor = builder.titleBarTextColor;
        this.bigBtnPressColor = builder.bigBtnPressColor;
        this.bigBtnEnableColor = builder.bigBtnEnableColor;
        this.bigBtnStrokeColor = builder.bigBtnStrokeColor;
        this.bigBtnTextEnableColor = builder.bigBtnTextEnableColor;
        this.littleBtnPressColor = builder.littleBtnPressColor;
        this.littleBtnEnableColor = builder.littleBtnEnableColor;
        this.littleBtnNormalColor = builder.littleBtnNormalColor;
        this.littleBtnStrokeColor = builder.littleBtnStrokeColor;
        this.littleBtnTextPressColor = builder.littleBtnTextPressColor;
        this.themeKeyWord = builder.themeKeyWord;
        this.yimengIcon = builder.yimengIcon;
        this.checkedIcon = builder.checkedIcon;
        this.popBgDrawable = builder.popBgDrawable;
        this.popArrowDrawble = builder.popArrowDrawble;
        this.aboutFireDrawble = builder.aboutFireDrawble;
        this.defauleImageDrawble = builder.defauleImageDrawble;
        this.qcodeScanLineDrawble = builder.qcodeScanLineDrawble;
        this.qcodeBgDrawble = builder.qcodeBgDrawble;
    }


    /**
     * The full presets use about_fire, or hm_about_fire for HONHMURED; the single-colour presets
     * and DEFAULT return 0.
     */
    public int getAboutFireDrawble() {
        return aboutFireDrawble;
    }

    /**
     * default_img for the green and test presets, hm_default_img for HONHMURED, otherwise 0.
     */
    public int getDefauleImageDrawble() {
        return defauleImageDrawble;
    }

    /**
     * All four full presets, HONHMURED included, use the same qrcode_scanning_line drawable.
     */
    public int getQcodeScanLineDrawble() {
        return qcodeScanLineDrawble;
    }

    /**
     * qrcode_scan_bg for the green and test presets, hm_qrcode_scan_bg for HONHMURED, otherwise 0.
     */
    public int getQcodeBgDrawble() {
        return qcodeBgDrawble;
    }


    /**
     * 标题颜色
     *
     * @return
     */
    public int getThemeColor() {
        // Any preset that never calls setThemeColor gets the Builder default rgb(63, 81, 181),
        // that is 0xFF3F51B5. This covers DEFAULT and the four single-colour presets.
        return themeColor;
    }

    /**
     * 标题字体，返回按钮颜色
     *
     * @return
     */
    public int getTitleBarIconColor() {
        // Starts as Color.WHITE in the Builder and every preset here keeps or sets white.
        return titleBarIconColor;
    }

    public int getTitleBarTextColor() {
        return titleBarTextColor;
    }

    /**
     * 大按钮点击颜色
     *
     * @return
     */
    public int getBigBtnPressColor() {
        // 0 for DEFAULT and the single-colour presets; for example, HONHMURED uses rgb(121, 2,
        // 11).
        return bigBtnPressColor;
    }

    /**
     * 大按钮没点击时的颜色
     *
     * @return
     */
    public int getBigBtnEnableColor() {
        return bigBtnEnableColor;
    }

    /**
     * 大按钮边框颜色
     *
     * @return
     */
    public int getBtnStrokeColor() {
        // Reads the same field as getBigBtnStrokeColor, so the two always agree.
        return bigBtnStrokeColor;
    }

    /**
     * 大按钮上的字体颜色
     *
     * @return
     */
    public int getBtnTextEnableColor() {
        // Reads the same field as getBigBtnTextEnableColor.
        return bigBtnTextEnableColor;
    }

    /**
     * 小按钮点下去颜色
     *
     * @return
     */
    public int getLittleBtnPressColor() {
        return littleBtnPressColor;
    }

    /**
     * 小按钮没有点下去的颜色
     *
     * @return
     */
    public int getLittleBtnEnableColor() {
        return littleBtnEnableColor;
    }

    /**
     * 小按钮正常颜色
     *
     * @return
     */
    public int getLittleBtnNormalColor() {
        // No Builder default: 0 unless setLittleBtnNormalColor was called, as on the four full
        // presets.
        return littleBtnNormalColor;
    }

    /**
     * main_message on the green and test presets, hm_main_message on HONHMURED, 0 elsewhere.
     */
    public int getYimengIcon() {
        return yimengIcon;
    }

    /**
     * 选中时候的logo
     *
     * @return
     */
    public int getCheckedIcon() {
        // chat_file_cheaked on the green and test presets, hm_chat_file_checked on HONHMURED, 0
        // elsewhere.
        return checkedIcon;
    }

    public int getPopBgDrawable() {
        return popBgDrawable;
    }

    public int getPopArrowDrawble() {
        return popArrowDrawble;
    }

    public int getDeepThemeColor() {
        // Has no Builder default, so DEFAULT returns 0 here. It is the only value the DARK, CYAN,
        // TEAL and ORANGE presets set.
        return deepThemeColor;
    }

    public String getTitleKeyWord() {
        // Returns the same field as getThemeKeyWord.
        return themeKeyWord;
    }

    /**
     * 大按钮边框颜色
     *
     * @return
     */
    public int getBigBtnStrokeColor() {
        // Same value as getBtnStrokeColor.
        return bigBtnStrokeColor;
    }

    /**
     * 大按钮上的字体颜色
     *
     * @return
     */
    public int getBigBtnTextEnableColor() {
        // Same value as getBtnTextEnableColor.
        return bigBtnTextEnableColor;
    }

    /**
     * 小按钮边框颜色
     *
     * @return
     */
    public int getLittleBtnStrokeColor() {
        // Only setLittleBtnStrokeColor writes this; for example, ZHILEGREEN and TEST use rgb(13,
        // 105, 0).
        return littleBtnStrokeColor;
    }

    /**
     * 小按钮font 颜色
     *
     * @return
     */
    public int getLittleBtnTextPressColor() {
        return littleBtnTextPressColor;
    }

    public String getThemeKeyWord() {
        return themeKeyWord;
    }

    /**
     * Mutable, chainable collector of theme values: each setter stores one value and returns this
     * builder, and build() can be called repeatedly, each call producing a separate ThemeConfig
     * from the values current at that moment.
     */
    public static class Builder {


        private int bigBtnStrokeColor;
        private int bigBtnTextEnableColor;
        private int littleBtnStrokeColor;
        private int littleBtnTextPressColor;
        /**
         * Only three fields start with a value: themeColor at rgb(63, 81, 181) and the two
         * title-bar colours at white. All other ints start at 0 and themeKeyWord at null.
         */
        private int themeColor = Color.rgb(63, 81, 181);
        private int deepThemeColor;
        private String themeKeyWord;
        private int titleBarIconColor = Color.WHITE;
        private int titleBarTextColor = Color.WHITE;

        private int bigBtnPressColor;
        private int bigBtnEnableColor;
        private int littleBtnPressColor;
        private int littleBtnEnableColor;
        private int littleBtnNormalColor;
        private int yimengIcon;
        private int checkedIcon;
        private int popBgDrawable;
        private int popArrowDrawble;
        private int aboutFireDrawble;
        private int defauleImageDrawble;
        private int qcodeScanLineDrawble;
        private int qcodeBgDrawble;

        /**
         * Writes the same field as setBtnStrokeColor; whichever of the two is called later wins.
         */
        public Builder setBigBtnStrokeColor(int bigBtnStrokeColor) {
            this.bigBtnStrokeColor = bigBtnStrokeColor;
            return this;
        }

        /**
         * Writes the same field as setBtnTextEnableColor; the later call wins.
         */
        public Builder setBigBtnTextEnableColor(int bigBtnTextEnableColor) {
            this.bigBtnTextEnableColor = bigBtnTextEnableColor;
            return this;
        }

        public Builder setLittleBtnStrokeColor(int littleBtnStrokeColor) {
            this.littleBtnStrokeColor = littleBtnStrokeColor;
            return this;
        }

        public Builder setLittleBtnTextPressColor(int littleBtnTextPressColor) {
            this.littleBtnTextPressColor = littleBtnTextPressColor;
            return this;
        }

        /**
         * Shares its field with setTitleKeyWord. A null argument is stored as given.
         */
        public Builder setThemeKeyWord(String themeKeyWord) {
            this.themeKeyWord = themeKeyWord;
            return this;
        }

        public Builder setTitleBarTextColor(int titleBarTextColor) {
            this.titleBarTextColor = titleBarTextColor;
            return this;
        }

        public Builder setDeepThemeColor(int deepThemeColor) {
            this.deepThemeColor = deepThemeColor;
            return this;
        }

        public Builder setTitleBarIconColor(int titleBarIconColor) {
            this.titleBarIconColor = titleBarIconColor;
            return this;
        }

        /**
         * Same field as setThemeKeyWord, so presets may use either name.
         */
        public Builder setTitleKeyWord(String themeKeyWord) {
            this.themeKeyWord = themeKeyWord;
            return this;
        }

        public Builder setThemeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Builder setBigBtnPressColor(int bigBtnPressColor) {
            this.bigBtnPressColor = bigBtnPressColor;
            return this;
        }

        public Builder setBigBtnEnableColor(int bigBtnEnableColor) {
            this.bigBtnEnableColor = bigBtnEnableColor;
            return this;
        }

        public Builder setBtnStrokeColor(int bigBtnStrokeColor) {
            this.bigBtnStrokeColor = bigBtnStrokeColor;
            return this;
        }

        public Builder setBtnTextEnableColor(int bigBtnTextEnableColor) {
            this.bigBtnTextEnableColor = bigBtnTextEnableColor;
            return this;
        }

        public Builder setLittleBtnPressColor(int littleBtnPressColor) {
            this.littleBtnPressColor = littleBtnPressColor;
            return this;
        }

        public Builder setLittleBtnEnableColor(int littleBtnEnableColor) {
            this.littleBtnEnableColor = littleBtnEnableColor;
            return this;
        }

        public Builder setLittleBtnNormalColor(int littleBtnNormalColor) {
            this.littleBtnNormalColor = littleBtnNormalColor;
            return this;
        }

        public Builder setYimengIcon(int yimengIcon) {
            this.yimengIcon = yimengIcon;
            return this;
        }

        public Builder setCheckedIcon(int checkedIcon) {
            this.checkedIcon = checkedIcon;
            return this;
        }

        /**
         * None of the presets here call this, which is why popBgDrawable stays 0 on all of them.
         */
        public Builder setPopBgDrawable(int popBgDrawable) {
            this.popBgDrawable = popBgDrawable;
            return this;
        }

        public Builder setPopArrowDrawble(int popArrowDrawble) {
            this.popArrowDrawble = popArrowDrawble;
            return this;
        }

        public Builder setAboutFireDrawble(int aboutFireDrawble) {
            this.aboutFireDrawble = aboutFireDrawble;
            return this;
        }

        public Builder setDefauleImageDrawble(int defauleImageDrawble) {
            this.defauleImageDrawble = defauleImageDrawble;
            return this;
        }

        public Builder setQcodeScanLineDrawble(int qcodeScanLineDrawble) {
            this.qcodeScanLineDrawble = qcodeScanLineDrawble;
            return this;
        }

        public Builder setQcodeBgDrawble(int qcodeBgDrawble) {
            this.qcodeBgDrawble = qcodeBgDrawble;
            return this;
        }


        /**
         * Each call returns a new ThemeConfig holding a copy of the current values. For example,
         * set a colour, build, change the colour and build again, and the first config keeps the
         * first colour.
         */
        public ThemeConfig build() {
            return new ThemeConfig(this);
        }
    }
}
