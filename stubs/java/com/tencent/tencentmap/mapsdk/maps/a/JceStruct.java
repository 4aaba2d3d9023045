package com.tencent.tencentmap.mapsdk.maps.a;

/**
 * Stand-in for the map SDK's tagged-struct base (the map SDK is not served here): a struct writes
 * its fields to a JceOutputStream, reads them back from a JceInputStream and prints them with a
 * JceDisplayer.
 */
public abstract class JceStruct {

    public abstract void writeTo(JceOutputStream out);

    public abstract void readFrom(JceInputStream in);

    public void display(StringBuilder sb, int level) {
    }

    public void displaySimple(StringBuilder sb, int level) {
    }
}
