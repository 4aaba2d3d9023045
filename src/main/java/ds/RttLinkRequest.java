package ds;

import com.tencent.tencentmap.mapsdk.maps.a.ah_2;
import com.tencent.tencentmap.mapsdk.maps.a.aj_2;
import com.tencent.tencentmap.mapsdk.maps.a.ak_2;
import com.tencent.tencentmap.mapsdk.maps.a.al_2;
import com.tencent.tencentmap.mapsdk.maps.a.am_2;

import java.util.ArrayList;

/**
 * Instances of this class are encoded with the ak_2 writer, decoded with the aj_2 reader and
 * printed with the ah_2 formatter, all through the overrides below.
 */
public final class RttLinkRequest extends al_2 implements Cloneable {
    static ArrayList<Integer> boundsTemplate;
    public ArrayList<Integer> bounds = null;
    public short zoom = 0;
    public short zip = 0;

    /**
     * This returns the same string as fullClassName, and neither is built from the Java package
     * ds, so moving or renaming the class leaves them unchanged.
     */
    public String className() {
        return "navsns.RttLinkRequest";
    }

    public String fullClassName() {
        return "navsns.RttLinkRequest";
    }

    public RttLinkRequest() {
    }

    public RttLinkRequest(ArrayList<Integer> bounds, short zoom, short zip) {
        // The list is kept by reference, not copied, so later changes the caller makes to it show
        // up in this request.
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
        return am_2.a(this.bounds, t.bounds) && am_2.a(this.zoom, t.zoom) && am_2.a(this.zip, t.zip);
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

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
    public void writeTo(ak_2 _os) {
        // The tags 0, 1 and 2 are the ones readFrom reads back, so any change here must be matched
        // there.
        _os.a(this.bounds, 0);
        _os.a(this.zoom, 1);
        _os.a(this.zip, 2);
    }

    // Element-type template used when reading the bounds list
    static {
        boundsTemplate = new ArrayList<>();
        boundsTemplate.add(0);
    }

    @Override
    public void readFrom(aj_2 _is) {
        this.bounds = (ArrayList) _is.a((Object) boundsTemplate, 0, true);
        // The current short value is passed in, so the short overload of the reader is the one
        // called.
        this.zoom = _is.a(this.zoom, 1, true);
        this.zip = _is.a(this.zip, 2, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        ah_2 _ds = new ah_2(_os, _level);
        _ds.a(this.bounds, "bounds");
        _ds.a(this.zoom, "zoom");
        _ds.a(this.zip, "zip");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        ah_2 _ds = new ah_2(_os, _level);
        _ds.a(this.bounds, true);
        _ds.a(this.zoom, true);
        _ds.a(this.zip, false);
    }
}
