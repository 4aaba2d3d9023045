/*
 * Keeps the scanning frame area repainting while a scan is live, and stops once a result bitmap is
 * set. onDraw reads the framing rectangle from the shared CameraManager and schedules a redraw of
 * just that rectangle every ANIMATION_DELAY milliseconds. drawResultBitmap and drawViewfinder
 * switch between the two modes by setting or clearing resultBitmap and then invalidating.
 * Candidate points from the decoder are collected through addPossibleResultPoint.
 */
package com.lordefen.hongmu.qrcode.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lordefen.hongmu.qrcode.camera.CameraManager;
import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

/**
 * 扫描取景视图。
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 100L;
    private static final int OPAQUE = 0xFF;
    /**
     * Eight alpha steps that rise from 0 to 255 and fall back again.
     */
    private static final int[] SCANNER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};

    private int scannerAlpha;
    private Collection<ResultPoint> possibleResultPoints;
    private Collection<ResultPoint> lastPossibleResultPoints;
    private Bitmap resultBitmap;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scannerAlpha = 0;
        // Starts with room for five points; the set grows as more are added.
        possibleResultPoints = new HashSet<ResultPoint>(5);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect rect = CameraManager.get().getFramingRect();
        // With no framing rectangle nothing is drawn and no further redraw is scheduled, so the
        // refresh loop stops until something else invalidates the view.
        if (rect == null) {
            return;
        }
        // keep refreshing the framing area while no result bitmap is shown
        if (resultBitmap == null) {
            postInvalidateDelayed(ANIMATION_DELAY, rect.left, rect.top,
                    rect.right, rect.bottom);
        }
    }

    public void drawViewfinder() {
        // Clearing the bitmap lets the next onDraw restart its delayed self-invalidation loop.
        resultBitmap = null;
        invalidate();
    }

    /**
     * Shows the given bitmap instead of the live scanning view.
     *
     * @param barcode An image of the decoded barcode.
     */
    public void drawResultBitmap(Bitmap barcode) {
        resultBitmap = barcode;
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        possibleResultPoints.add(point);
    }

}
