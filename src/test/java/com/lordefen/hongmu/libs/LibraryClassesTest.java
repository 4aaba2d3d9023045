/*
 * Tests four bundled library classes on their own, with no backend. A Jce-serialized request and
 * response are written and read back, an MD5 digest is named in base 36, a hex codec is checked
 * including its error cases, and a two-finger rotation detector is fed synthetic MotionEvents.
 * Each test builds its inputs directly, so a failure points at the class rather than at app
 * wiring.
 */
package com.lordefen.hongmu.libs;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.bm.library.RotateDetector;
import com.tencent.tencentmap.mapsdk.maps.a.JceInputStream;
import com.tencent.tencentmap.mapsdk.maps.a.JceOutputStream;

import org.apache.commons.codec.DecoderException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import co.Md5Generator;
import ds.RttLinkRequest;
import ds.RttLinkResponse;
import dt.HexCodec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The library classes carried with the app (ds, co, dt, com.bm), each doing its one job. */
@RunWith(RobolectricTestRunner.class)
public class LibraryClassesTest {

    @Test
    public void rttLinkRequestAndResponseReadBackEqual() {
        // Only the bounds list and the first short, read back as zoom, are checked by name. The
        // second short is covered only by the equals check.
        RttLinkRequest request = new RttLinkRequest(new ArrayList<>(Arrays.asList(116, 39, 117, 40)), (short) 12, (short) 1);
        JceOutputStream out = new JceOutputStream();
        request.writeTo(out);
        RttLinkRequest back = new RttLinkRequest();
        // readFrom consumes the bytes that writeTo produced, so the round trip passes only if both
        // agree on the field layout.
        back.readFrom(new JceInputStream(out.toByteArray()));
        assertTrue(back.equals(request));
        assertEquals(Arrays.asList(116, 39, 117, 40), back.bounds);
        assertEquals(12, back.zoom);
        // clone must return a separate object that still equals the original request.
        Object copy = back.clone();
        assertNotSame(back, copy);
        assertTrue(copy.equals(request));
        StringBuilder text = new StringBuilder();
        // display writes a text dump into the builder. The check only needs the zoom field's name
        // and its value 12 to appear, and the message shows the whole dump on failure.
        back.display(text, 0);
        assertTrue(text.toString(), text.toString().contains("zoom") && text.toString().contains("12"));

        RttLinkResponse response = new RttLinkResponse();
        response.result = new byte[]{3, 1, 4, 1, 5};
        JceOutputStream out2 = new JceOutputStream();
        response.writeTo(out2);
        RttLinkResponse read = new RttLinkResponse();
        read.readFrom(new JceInputStream(out2.toByteArray()));
        // Arrays use identity equals, so the payload is compared element by element. The next line
        // then tests the response's own equals.
        assertArrayEquals(response.result, read.result);
        assertTrue(read.equals(response));
    }

    @Test
    public void md5GeneratorGivesBase36DigestName() {
        // MD5("http://127.0.0.1/a.png") = 8d7be944aec2c03b8b0616fecfb90ac4, read as a signed
        // number, its absolute value written in base 36.
        assertEquals("6s2e2qouw19cbs687oxnqds1o", new Md5Generator().generate("http://127.0.0.1/a.png"));
    }

    @Test
    public void hexCodecRoundTripAndBadInput() throws Exception {
        HexCodec codec = new HexCodec();
        // The bytes cover the edge values: zero, the largest positive byte, the two negatives
        // whose unsigned forms are 128 and 255, and one ordinary value.
        byte[] data = {0x00, 0x7f, (byte) 0x80, (byte) 0xff, 0x4a};
        byte[] hex = codec.encode(data);
        assertEquals("007f80ff4a", new String(hex, "US-ASCII"));
        assertArrayEquals(data, codec.decode(hex));
        // Upper-case digits are decoded through the Object overload, showing that input case is
        // accepted while encode writes lower case.
        assertArrayEquals(data, (byte[]) codec.decode((Object) "007F80FF4A".getBytes("US-ASCII")));
        try {
            // Three characters cannot be paired into whole bytes, so decodeHex must throw
            // DecoderException.
            HexCodec.decodeHex("abc".toCharArray());
            fail("odd length decoded");
        } catch (DecoderException expected) {
        }
        try {
            // The length is even here, but z is not a hex digit, so this exercises the digit check
            // alone.
            HexCodec.decodeHex("zz".toCharArray());
            fail("non-hex decoded");
        } catch (DecoderException expected) {
        }
    }

    @Test
    public void rotateDetectorReportsTwoFingerTurn() {
        final List<float[]> turns = new ArrayList<>();
        // The listener records each reported turn as its degrees plus the pair's midpoint x and y.
        RotateDetector detector = new RotateDetector((degrees, x, y) -> turns.add(new float[]{degrees, x, y}));
        // Two fingers level (slope 0), then the second moves so the pair lies at 45 degrees.
        detector.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        // Going from (100,100)-(200,100) to (100,100)-(200,200), the line's angle moves from 0 to
        // atan(100/100) = 45 degrees. The new midpoint is ((100+200)/2, (100+200)/2) = (150,150),
        // which is what the asserts check.
        detector.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 100, 100, 200, 200));
        assertEquals(1, turns.size());
        assertEquals(45f, turns.get(0)[0], 0.01f);
        assertEquals(150f, turns.get(0)[1], 0.01f);
        assertEquals(150f, turns.get(0)[2], 0.01f);
        // A turn past the vertical jumps by more than 120 degrees and is dropped.
        detector.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 100, 100, 101, 300));
        detector.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 100, 100, 99, 300));
        assertEquals(2, turns.size());
    }

    /**
     * Builds a two-pointer MotionEvent with pointer ids 0 and 1. The test's pointer-down action
     * puts index 1 into the ACTION_POINTER_INDEX_SHIFT bits, so the second finger is the one going
     * down.
     */
    private static MotionEvent twoFingers(int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x0;
        coords[0].y = y0;
        coords[1].x = x1;
        coords[1].y = y1;
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now. The remaining arguments give meta and button
        // state 0, x and y precision 1, and device id, edge flags, source and flags 0.
        return MotionEvent.obtain(now, now, action, 2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }
}
