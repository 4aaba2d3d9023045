package com.tencent.tencentmap.mapsdk.maps.a;

import java.util.Collection;

/**
 * Stand-in for the map SDK's struct printer (the map SDK is not served here). The named form
 * writes one "name: value" line per field, indented one tab per level, with list elements on
 * lines of their own inside brackets; the simple form writes the values on one line, each one
 * followed by "|" when the caller asks for a separator. Byte arrays are shown in hex.
 */
public class JceDisplayer {

    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    public JceDisplayer display(Object value, String name) {
        indent(level);
        if (name != null) {
            sb.append(name).append(": ");
        }
        if (value instanceof Collection) {
            Collection<?> c = (Collection<?>) value;
            sb.append(c.size()).append(", [\n");
            JceDisplayer inner = new JceDisplayer(sb, level + 1);
            for (Object element : c) {
                inner.display(element, null);
            }
            indent(level);
            sb.append("]\n");
        } else {
            sb.append(text(value)).append('\n');
        }
        return this;
    }

    public JceDisplayer displaySimple(Object value, boolean separator) {
        if (value instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object element : (Collection<?>) value) {
                if (!first) {
                    sb.append(',');
                }
                sb.append(text(element));
                first = false;
            }
            sb.append(']');
        } else {
            sb.append(text(value));
        }
        if (separator) {
            sb.append('|');
        }
        return this;
    }

    private void indent(int n) {
        for (int i = 0; i < n; i++) {
            sb.append('\t');
        }
    }

    private static String text(Object value) {
        if (value instanceof byte[]) {
            StringBuilder hex = new StringBuilder();
            for (byte b : (byte[]) value) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        }
        return String.valueOf(value);
    }
}
