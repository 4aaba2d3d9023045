/*
 * Writes each field as a whole tag byte, a type byte and fixed-width big-endian data, a layout of
 * this stub's own; the SDK's JCE writer packs small tags and the type into one head byte and
 * shortens small integers, so neither can read the other's bytes.
 */
package com.tencent.tencentmap.mapsdk.maps.a;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collection;

/**
 * Stand-in for the map SDK's tagged-value writer (the map SDK is not served here). Each field is
 * written as its tag (0-255), a type byte and the value; a list as its size and its typed
 * elements. A null value writes nothing, so the field reads back as absent.
 */
public class JceOutputStream {

    static final byte BYTE = 1;
    static final byte SHORT = 2;
    static final byte INT = 3;
    static final byte LONG = 4;
    static final byte STRING = 5;
    static final byte BYTES = 6;
    static final byte LIST = 7;

    static final Charset UTF8 = Charset.forName("UTF-8");

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    public void write(short value, int tag) {
        write((Object) value, tag);
    }

    public void write(byte[] value, int tag) {
        write((Object) value, tag);
    }

    public void write(Collection<?> value, int tag) {
        write((Object) value, tag);
    }

    public void write(Object value, int tag) {
        if (value == null) {
            return;
        }
        if (tag < 0 || tag > 255) {
            throw new IllegalArgumentException("tag out of range: " + tag);
        }
        try {
            out.writeByte(tag);
            writeValue(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The bytes written so far. */
    public byte[] toByteArray() {
        return bytes.toByteArray();
    }

    private void writeValue(Object value) throws IOException {
        if (value instanceof Byte) {
            out.writeByte(BYTE);
            out.writeByte((Byte) value);
        } else if (value instanceof Short) {
            out.writeByte(SHORT);
            out.writeShort((Short) value);
        } else if (value instanceof Integer) {
            out.writeByte(INT);
            out.writeInt((Integer) value);
        } else if (value instanceof Long) {
            out.writeByte(LONG);
            out.writeLong((Long) value);
        } else if (value instanceof String) {
            byte[] b = ((String) value).getBytes(UTF8);
            out.writeByte(STRING);
            out.writeInt(b.length);
            out.write(b);
        } else if (value instanceof byte[]) {
            byte[] b = (byte[]) value;
            out.writeByte(BYTES);
            out.writeInt(b.length);
            out.write(b);
        } else if (value instanceof Collection) {
            Collection<?> c = (Collection<?>) value;
            out.writeByte(LIST);
            out.writeInt(c.size());
            for (Object element : c) {
                if (element == null) {
                    throw new IllegalArgumentException("null list element");
                }
                writeValue(element);
            }
        } else {
            throw new IllegalArgumentException("cannot write " + value.getClass().getName());
        }
    }
}
