/*
 * Stand-in for the app's backend (not the real service): images the local backend stand-in
 * makes itself: QR codes of a card's text (zxing core) and plain one-colour placeholders, both
 * written as PNG with a small encoder over java.util.zip.
 */
package stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.EnumMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Images {

    private Images() {
    }

    /** A black-on-white QR code of text, size x size pixels, as PNG bytes. */
    static byte[] qrPng(String text, int size) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 2);
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            int w = m.getWidth();
            int h = m.getHeight();
            byte[][] rows = new byte[h][w * 3];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    byte v = m.get(x, y) ? 0 : (byte) 0xFF;
                    rows[y][x * 3] = v;
                    rows[y][x * 3 + 1] = v;
                    rows[y][x * 3 + 2] = v;
                }
            }
            return png(w, h, rows);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static String qrBase64(String text) {
        return Base64.getEncoder().encodeToString(qrPng(text, 300));
    }

    /** A plain square of one colour given as RRGGBB. */
    static byte[] solidPng(String rrggbb, int size) {
        int rgb = Integer.parseInt(rrggbb, 16);
        byte[][] rows = new byte[size][size * 3];
        for (byte[] row : rows) {
            for (int x = 0; x < size; x++) {
                row[x * 3] = (byte) (rgb >> 16);
                row[x * 3 + 1] = (byte) (rgb >> 8);
                row[x * 3 + 2] = (byte) rgb;
            }
        }
        return png(size, size, rows);
    }

    /** 8-bit RGB PNG from rows of packed RGB bytes. */
    private static byte[] png(int w, int h, byte[][] rows) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(out);
            data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(ihdr);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.write(new byte[]{8, 2, 0, 0, 0});
            chunk(data, "IHDR", ihdr.toByteArray());
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            for (byte[] row : rows) {
                z.write(0);
                z.write(row);
            }
            z.finish();
            chunk(data, "IDAT", raw.toByteArray());
            chunk(data, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes("US-ASCII");
        out.writeInt(body.length);
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        out.writeInt((int) crc.getValue());
    }

    /** The content type of uploaded image bytes, from their first bytes. */
    static String sniff(byte[] d, String fallback) {
        if (d.length > 3 && (d[0] & 0xFF) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
            return "image/png";
        }
        if (d.length > 2 && (d[0] & 0xFF) == 0xFF && (d[1] & 0xFF) == 0xD8) {
            return "image/jpeg";
        }
        if (d.length > 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') {
            return "image/gif";
        }
        if (d.length > 11 && d[0] == 'R' && d[1] == 'I' && d[8] == 'W' && d[9] == 'E') {
            return "image/webp";
        }
        return fallback == null || fallback.startsWith("multipart/") ? "application/octet-stream" : fallback;
    }
}
