/*
 * Holds a request made of a list of integer bounds plus two short values, zoom and zip, and
 * converts it to and from the Jce wire format. writeTo and readFrom use the same field tags: 0 for
 * bounds, 1 for zoom and 2 for zip. A change to one method must be matched in the other. readFrom
 * relies on the static boundsTemplate, filled once when the class loads, to decode the list.
 * display and displaySimple render the same three fields as text.
 */
package ds;

import com.tencent.tencentmap.mapsdk.maps.a.JceDisplayer;
import com.tencent.tencentmap.mapsdk.maps.a.JceInputStream;
import com.tencent.tencentmap.mapsdk.maps.a.JceOutputStream;
import com.tencent.tencentmap.mapsdk.maps.a.JceStruct;
import com.tencent.tencentmap.mapsdk.maps.a.JceUtil;

import java.util.ArrayList;

/**
 * Instances of this class are encoded with a JceOutputStream, decoded with a JceInputStream and
 * printed with a JceDisplayer, all through the overrides below.
 */
public final class RttLinkRequest extends JceStruct implements Cloneable {
    /**
     * Sample list whose single Integer element is handed to the reader when decoding bounds; it is
     * filled in the static block below.
     */
    static ArrayList<Integer> boundsTemplate;
    public ArrayList<Integer> bounds = null;
    public short zoom = 0;
    public short zip = 0;

    public String className() {
        // Both name methods report the navsns package, not the Java package ds.
        return "navsns.RttLinkRequest";
    }

    public String fullClassName() {
        return "navsns.RttLinkRequest";
    }

    public RttLinkRequest() {
    }

    public RttLinkRequest(ArrayList<Integer> bounds, short zoom, short zip) {
        this.bounds = bounds;
        this.zoom = zoom;
        this.zip = zip;
    }

    public ArrayList<Integer> getBounds() {
        return this.bounds;
    }

    public void setBounds(ArrayList<Integer> bounds) {
        this.bounds = bounds;
    }

    public short getZoom() {
        return this.zoom;
    }

    public void setZoom(short zoom) {
        this.zoom = zoom;
    }

    public short getZip() {
        return this.zip;
    }

    public void setZip(short zip) {
        this.zip = zip;
    }

    public boolean equals(Object o) {
        if (!(o instanceof RttLinkRequest)) {
            return false;
        }
        RttLinkRequest t = (RttLinkRequest) o;
        // Compares the same three fields that writeTo encodes, each through JceUtil.
        return JceUtil.equals(this.bounds, t.bounds) && JceUtil.equals(this.zoom, t.zoom) && JceUtil.equals(this.zip, t.zip);
    }

    /**
     * Returns 0 for every instance, which stays consistent with equals; each call also prints a
     * stack trace.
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
     * Object.clone makes a shallow copy, so the clone shares the same bounds list with this
     * instance.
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
        // Tags 0, 1 and 2 must match the tags read back in readFrom.
        _os.write(this.bounds, 0);
        _os.write(this.zoom, 1);
        _os.write(this.zip, 2);
    }

    // Element-type template used when reading the bounds list
    static {
        boundsTemplate = new ArrayList<>();
        boundsTemplate.add(0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Decodes the list under tag 0, using boundsTemplate as the sample, and replaces whatever
        // bounds held before.
        this.bounds = (ArrayList) _is.read(boundsTemplate, 0, true);
        this.zoom = _is.read(this.zoom, 1, true);
        this.zip = _is.read(this.zip, 2, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.bounds, "bounds");
        _ds.display(this.zoom, "zoom");
        _ds.display(this.zip, "zip");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The trailing flag is true for every field except the last one, zip.
        _ds.displaySimple(this.bounds, true);
        _ds.displaySimple(this.zoom, true);
        _ds.displaySimple(this.zip, false);
    }
}
