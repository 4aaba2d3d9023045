package com.bm.library;

import android.view.MotionEvent;

/**
 * Rotation detector.
 */
public class RotateDetector {
    /**
     * atan keeps angles within -90..90 degrees, so turning past vertical jumps about 180 (89 to
     * -89 gives -178). Such deltas are dropped. A NaN delta also fails this check.
     */
    private static final int MAX_ANGLE_DELTA = 120;
    private float slope, previousSlope, x0, y0, x1, y1;
    private OnRotateListener listener;

    public RotateDetector(OnRotateListener listener) {
        this.listener = listener;
    }

    public void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                //Reset the reference slope when the pointer count changes
                if (event.getPointerCount() == 2) {
                    previousSlope = calculateSlope(event);
                } else {
                    // Pointers 0 and 1 may now be another pair: the next move only takes a new
                    // reference, as its NaN delta is dropped.
                    previousSlope = Float.NaN;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    slope = calculateSlope(event);

                    double previousAngle = Math.toDegrees(Math.atan(previousSlope));
                    double currentAngle = Math.toDegrees(Math.atan(slope));
                    double angleDelta = currentAngle - previousAngle;

                    //Skip events with an unrealistically large angle change.
                    if(Math.abs(angleDelta) <= MAX_ANGLE_DELTA){
                        // The midpoint uses the coordinates stored by calculateSlope just above.
                        listener.onRotate((float) angleDelta, (x1 + x0) / 2, (y1 + y0) / 2);
                    }
                    previousSlope = slope;
                }
        }
    }

    private float calculateSlope(MotionEvent event){
        x0 = event.getX(0);
        y0 = event.getY(0);
        x1 = event.getX(1);
        y1 = event.getY(1);
        // Uses pointers 0 and 1 only. A vertical pair gives an infinite slope, and atan of that is
        // 90 degrees.
        return (y1 - y0) / (x1 - x0);
    }
}
