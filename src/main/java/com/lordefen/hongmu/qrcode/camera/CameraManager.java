package com.lordefen.hongmu.qrcode.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the scanner's camera (no camera device can be had here): the "camera" looks at an
 * image file, the one the system property hongmu.camera_frame names or else the newest image in
 * the device's Pictures folder, and each preview frame it hands over is that image read afresh,
 * as luminance bytes, turned a quarter further than the frame before, as a hand-held phone sees
 * a code from changing angles.
 */
public final class CameraManager {

    /** Delay between preview frames, in ms. */
    private static final long FRAME_INTERVAL = 300L;
    /** Frames are scaled down to at most this many pixels on their longer side. */
    private static final int MAX_FRAME_SIDE = 1024;

    private static CameraManager cameraManager;

    private final Context context;
    private final Handler frameHandler = new Handler(Looper.getMainLooper());
    private File source;
    private boolean previewing;
    private int frameCount;
    private Rect framingRect;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * Opens the "camera": picks the image file it looks at. Throws when there is none.
     */
    public void openDriver() throws IOException {
        String named = System.getProperty("hongmu.camera_frame");
        File file = named != null ? new File(named) : newestPicture();
        if (file == null || !file.isFile()) {
            throw new IOException("No camera image");
        }
        source = file;
    }

    public void closeDriver() {
        stopPreview();
        source = null;
    }

    public void startPreview() {
        previewing = source != null;
    }

    public void stopPreview() {
        previewing = false;
        frameHandler.removeCallbacksAndMessages(null);
    }

    /** The current view of the camera, scaled for preview; null when the image can't be read. */
    public Bitmap getPreviewBitmap() {
        if (source == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        decode(opts);
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_FRAME_SIDE) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return decode(opts);
    }

    private Bitmap decode(BitmapFactory.Options opts) {
        InputStream in = null;
        try {
            in = new FileInputStream(source);
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Sends the next frame to the handler as a message with the given what: obj the luminance
     * bytes, arg1 the width and arg2 the height. An unreadable image sends no frame.
     */
    public void requestPreviewFrame(final Handler handler, final int message) {
        if (!previewing) {
            return;
        }
        frameHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!previewing) {
                    return;
                }
                Bitmap frame = getPreviewBitmap();
                if (frame == null) {
                    return;
                }
                int width = frame.getWidth();
                int height = frame.getHeight();
                int[] pixels = new int[width * height];
                frame.getPixels(pixels, 0, width, 0, 0, width, height);
                byte[] luminance = new byte[width * height];
                for (int i = 0; i < pixels.length; i++) {
                    int p = pixels[i];
                    luminance[i] = (byte) ((Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000);
                }
                for (int turn = frameCount++ % 4; turn > 0; turn--) {
                    byte[] turned = new byte[luminance.length];
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            turned[x * height + (height - 1 - y)] = luminance[y * width + x];
                        }
                    }
                    luminance = turned;
                    int side = width;
                    width = height;
                    height = side;
                }
                handler.obtainMessage(message, width, height, luminance).sendToTarget();
            }
        }, FRAME_INTERVAL);
    }

    /**
     * The square on screen where the code should be placed: three fifths of the shorter screen
     * side, in the middle of the screen.
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int side = Math.min(dm.widthPixels, dm.heightPixels) * 3 / 5;
            if (side <= 0) {
                return null;
            }
            int left = (dm.widthPixels - side) / 2;
            int top = (dm.heightPixels - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /** A luminance source over a whole frame: the image file is not aimed, so nothing is cut. */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }

    private static File newestPicture() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] files = dir == null ? null : dir.listFiles();
        File newest = null;
        if (files != null) {
            for (File f : files) {
                String name = f.getName().toLowerCase();
                boolean image = name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")
                        || name.endsWith(".webp") || name.endsWith(".bmp") || name.endsWith(".gif");
                if (f.isFile() && image && (newest == null || f.lastModified() > newest.lastModified())) {
                    newest = f;
                }
            }
        }
        return newest;
    }
}
