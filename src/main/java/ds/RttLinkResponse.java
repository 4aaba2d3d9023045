/*
 * Wraps a single byte array, result, and converts it to and from the Jce wire format under tag 0.
 * readFrom decodes it using the static resultTemplate, built once when the class loads. writeTo
 * writes under the same tag, so the two must stay aligned. The display methods print that one
 * field.
 */
package ds;

import com.tencent.tencentmap.mapsdk.maps.a.JceDisplayer;
import com.tencent.tencentmap.mapsdk.maps.a.JceInputStream;
import com.tencent.tencentmap.mapsdk.maps.a.JceOutputStream;
import com.tencent.tencentmap.mapsdk.maps.a.JceStruct;
import com.tencent.tencentmap.mapsdk.maps.a.JceUtil;

/**
 * Instances of this class are encoded with a JceOutputStream, decoded with a JceInputStream and
 * printed with a JceDisplayer, all through the overrides below.
 */
public final class RttLinkResponse extends JceStruct implements Cloneable {
    /**
     * One-byte sample array passed to the reader so that it decodes a byte array.
     */
    static byte[] resultTemplate;
    public byte[] result = null;

    public String className() {
        return "navsns.RttLinkResponse";
    }

    public String fullClassName() {
        return "navsns.RttLinkResponse";
    }

    public RttLinkResponse() {
    }

    public RttLinkResponse(byte[] result) {
        this.result = result;
    }

    public byte[] getResult() {
        return this.result;
    }

    public void setResult(byte[] result) {
        this.result = result;
    }

    public boolean equals(Object o) {
        if (!(o instanceof RttLinkResponse)) {
            return false;
        }
        RttLinkResponse t = (RttLinkResponse) o;
        // Equality rests only on result, compared through JceUtil.
        return JceUtil.equals(this.result, t.result);
    }

    /**
     * Returns 0 for every instance, consistent with equals; each call also prints a stack trace.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Shallow copy: the clone shares the same result array.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Tag 0 must match the tag read in readFrom.
        _os.write(this.result, 0);
    }

    // Type template used when reading the result bytes
    static {
        resultTemplate = new byte[1];
        resultTemplate[0] = 0;
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Passing the byte-array template picks the byte[] overload of the reader.
        this.result = _is.read(resultTemplate, 0, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        new JceDisplayer(_os, _level).display(this.result, "result");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        new JceDisplayer(_os, _level).displaySimple(this.result, false);
    }
}
