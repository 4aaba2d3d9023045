package com.lordefen.hongmu.tools;

import com.lordefen.hongmu.common.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Small helpers: read a text file from the app's assets, and turn a server icon code into the
 * character it names.
 */
public class Utils {

    /**
     * The whole asset file as UTF-8 text, or "" when it can't be read.
     */
    public static String getFromAssets(String fileName) {
        InputStream in = null;
        try {
            in = MyApplication.getContext().getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * An icon code written as hex ("&#xe600;", "\ue600", "0xe600" or "e600") becomes the one
     * character with that code point; any other text is returned as it is.
     */
    public static String setUnicode(String code) {
        if (code == null) {
            return null;
        }
        String hex = code.trim();
        if (hex.startsWith("&#x") || hex.startsWith("&#X")) {
            hex = hex.substring(3);
        } else if (hex.startsWith("\\u") || hex.startsWith("0x") || hex.startsWith("0X")) {
            hex = hex.substring(2);
        }
        if (hex.endsWith(";")) {
            hex = hex.substring(0, hex.length() - 1);
        }
        try {
            return new String(Character.toChars(Integer.parseInt(hex, 16)));
        } catch (IllegalArgumentException e) {
            return code;
        }
    }
}
