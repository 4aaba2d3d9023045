package com.bm.library;

/**
 * Stand-in for the PhotoView library's rotation listener (the library is not served here):
 * RotateDetector reports each rotation step in degrees around the focus point.
 */
public interface OnRotateListener {
    void onRotate(float degrees, float focusX, float focusY);
}
