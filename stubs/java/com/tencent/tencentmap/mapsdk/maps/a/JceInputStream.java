/*
 * Decodes the whole buffer at construction into a map from tag to value, using this stub's own
 * layout of a tag byte followed by a type byte; the SDK's JCE reader instead packs tag and type
 * into a head byte and reads fields in order from a moving position.
 */
package com.tencent.tencentmap.mapsdk.maps.a;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the map SDK's tagged-value reader (the map SDK is not served here): it reads what
 * JceOutputStream wrote. A field is looked up by its tag and turned into the type of the template
 * value the caller passes (for a list, the type of the template's first element). An absent field
 * gives the template back, or an IllegalArgumentException when it is required.
 */
public class JceInputStream {

    private final Map<Integer, Object> fields = new HashMap<>();

    public JceInputStream(byte[] data) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            while (in.available() > 0) {
                int tag = in.readUnsignedByte();
                fields.put(tag, readValue(in));
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("truncated data", e);
        }
    }

    public short read(short template, int tag, boolean required) {
        return (Short) read((Object) template, tag, required);
    }

    public byte[] read(byte[] template, int tag, boolean required) {
        return (byte[]) read((Object) template, tag, required);
    }

    public Object read(Object template, int tag, boolean required) {
        if (!fields.containsKey(tag)) {
            if (required) {
                // A missing required tag throws IllegalArgumentException here, where the SDK's
                // reader throws its own JceDecodeException.
                throw new IllegalArgumentException("required tag " + tag + " is absent");
            }
            return template;
        }
        return convert(fields.get(tag), template, tag);
    }

    private static Object convert(Object value, Object template, int tag) {
        if (template instanceof Collection) {
            if (!(value instanceof List)) {
                throw mismatch(tag, value, template);
            }
            Collection<?> t = (Collection<?>) template;
            Object elementTemplate = t.isEmpty() ? null : t.iterator().next();
            ArrayList<Object> list = new ArrayList<>();
            for (Object element : (List<?>) value) {
                list.add(elementTemplate == null ? element : convert(element, elementTemplate, tag));
            }
            return list;
        }
        if (template instanceof Number && value instanceof Number && !(value instanceof Long && !(template instanceof Long))) {
            Number n = (Number) value;
            if (template instanceof Byte && n.intValue() == n.byteValue()) {
                return n.byteValue();
            } else if (template instanceof Short && n.intValue() == n.shortValue()) {
                return n.shortValue();
            } else if (template instanceof Integer) {
                return n.intValue();
            } else if (template instanceof Long) {
                return n.longValue();
            }
            throw mismatch(tag, value, template);
        }
        if (template == null || template.getClass().isInstance(value)) {
            return value;
        }
        throw mismatch(tag, value, template);
    }

    private static IllegalArgumentException mismatch(int tag, Object value, Object template) {
        return new IllegalArgumentException("tag " + tag + ": " + value.getClass().getSimpleName()
                + " does not fit " + template.getClass().getSimpleName());
    }

    private static Object readValue(DataInputStream in) throws IOException {
        byte type = in.readByte();
        switch (type) {
            case JceOutputStream.BYTE:
                return in.readByte();
            case JceOutputStream.SHORT:
                return in.readShort();
            case JceOutputStream.INT:
                return in.readInt();
            case JceOutputStream.LONG:
                return in.readLong();
            case JceOutputStream.STRING: {
                byte[] b = new byte[checkedLength(in)];
                in.readFully(b);
                return new String(b, JceOutputStream.UTF8);
            }
            case JceOutputStream.BYTES: {
                byte[] b = new byte[checkedLength(in)];
                in.readFully(b);
                return b;
            }
            case JceOutputStream.LIST: {
                int n = checkedLength(in);
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < n; i++) {
                    list.add(readValue(in));
                }
                return list;
            }
            default:
                throw new IllegalArgumentException("unknown type " + type);
        }
    }

    private static int checkedLength(DataInputStream in) throws IOException {
        int n = in.readInt();
        if (n < 0 || n > in.available()) {
            throw new IllegalArgumentException("bad length " + n);
        }
        return n;
    }
}
