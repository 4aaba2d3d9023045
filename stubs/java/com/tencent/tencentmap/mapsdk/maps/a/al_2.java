package com.tencent.tencentmap.mapsdk.maps.a;

/**
 * Stand-in for the map SDK's tagged-struct base (the map SDK is not served here): a struct writes
 * its fields to an ak_2 writer, reads them back from an aj_2 reader and prints them with ah_2.
 */
public abstract class al_2 {

    public abstract void writeTo(ak_2 out);

    public abstract void readFrom(aj_2 in);

    public void display(StringBuilder sb, int level) {
    }

    public void displaySimple(StringBuilder sb, int level) {
    }
}
