/*
 * Unlike the library, which starts its own picker activity, this picks inside an AlertDialog built
 * on the context given to init. That means init must run first and its context must be an
 * Activity. Every failure, a missing setup among them, goes through fail, which posts it to the
 * main looper, and the dialog is also shown from a post. The click limit, the title count and the
 * OK button each rebuild the selection through checked() from the list's checked positions.
 */
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cn.finalteam.galleryfinal.widget.GFImageView;
import cn.finalteam.galleryfinal.model.PhotoInfo;

/**
 * Stand-in for the GalleryFinal photo picker (the gallery library is not served here).
 * openGalleryMuti offers the image files of the device's Pictures folder, newest first, in a
 * dialog list with thumbnails drawn by the app's image loader, and returns the ones the user
 * checked (at most the configured number). openCamera has no camera to drive: it returns the
 * newest image the device's camera folder (DCIM) holds. Results and failures arrive on the main
 * thread after the open call has returned.
 */
public class GalleryFinal {

    private static CoreConfig coreConfig;

    public static void init(CoreConfig config) {
        coreConfig = config;
    }

    public static void openGalleryMuti(final int requestCode, FunctionConfig config, final OnHanlderResultCallback callback) {
        if (coreConfig == null || config == null) {
            fail(requestCode, "GalleryFinal is not initialised", callback);
            return;
        }
        // With depth 1, only files directly in Pictures are offered, none from its sub-folders.
        final List<File> images = listImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 1);
        if (images.isEmpty()) {
            fail(requestCode, "No photos in the Pictures folder", callback);
            return;
        }
        if (!(coreConfig.context instanceof Activity)) {
            fail(requestCode, "The picker needs an activity", callback);
            return;
        }
        final Activity activity = (Activity) coreConfig.context;
        // A limit of 0 or below is treated as 1.
        final int maxSize = Math.max(1, config.getMaxSize());
        final int thumb = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                activity.getResources().getDisplayMetrics());

        final ListView listView = new ListView(activity);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<File>(activity, 0, images) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = (LinearLayout) convertView;
                if (row == null) {
                    row = new LinearLayout(activity);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    row.addView(new GFImageView(activity), new LinearLayout.LayoutParams(thumb, thumb));
                    CheckedTextView name = new CheckedTextView(activity);
                    TypedValue check = new TypedValue();
                    activity.getTheme().resolveAttribute(android.R.attr.listChoiceIndicatorMultiple, check, true);
                    name.setCheckMarkDrawable(check.resourceId);
                    name.setPadding(thumb / 4, 0, thumb / 4, 0);
                    name.setGravity(android.view.Gravity.CENTER_VERTICAL);
                    row.addView(name, new LinearLayout.LayoutParams(0, thumb, 1));
                }
                String path = getItem(position).getAbsolutePath();
                GFImageView image = (GFImageView) row.getChildAt(0);
                if (coreConfig.imageLoader != null) {
                    coreConfig.imageLoader.displayImage(activity, path, image, null, thumb, thumb);
                }
                CheckedTextView name = (CheckedTextView) row.getChildAt(1);
                name.setText(getItem(position).getName());
                name.setChecked(listView.isItemChecked(position));
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A check past the limit is taken back.
                if (listView.isItemChecked(position) && checked(listView, images).size() > maxSize) {
                    listView.setItemChecked(position, false);
                }
                ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
            }
        });
        if (coreConfig.pauseOnScrollListener != null) {
            listView.setOnScrollListener(coreConfig.pauseOnScrollListener);
        }

        final TextView title = new TextView(activity);
        title.setText("0/" + maxSize);
        title.setTextColor(Color.WHITE);
        title.setPadding(thumb / 4, thumb / 4, thumb / 4, thumb / 4);
        if (coreConfig.theme != null) {
            title.setBackgroundColor(coreConfig.theme.getTitleBarBgColor());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setCustomTitle(title)
                .setView(listView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<File> picked = checked(listView, images);
                        if (picked.isEmpty()) {
                            callback.onHanlderFailure(requestCode, "No photo selected");
                            return;
                        }
                        List<PhotoInfo> result = new ArrayList<>();
                        for (File f : picked) {
                            result.add(new PhotoInfo(f.getAbsolutePath()));
                        }
                        callback.onHanlderSuccess(requestCode, result);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onHanlderFailure(requestCode, "Cancelled");
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onHanlderFailure(requestCode, "Cancelled");
                    }
                });
        // The camera option is a dialog button, so pressing it closes the picker and hands back
        // openCamera's result instead of a selection.
        if (config.isEnableCamera()) {
            builder.setNeutralButton("拍照", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openCamera(requestCode, callback);
                }
            });
        }
        final AlertDialog dialog = builder.create();
        listView.getAdapter().registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                title.setText(checked(listView, images).size() + "/" + maxSize);
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
    }

    public static void openCamera(final int requestCode, final OnHanlderResultCallback callback) {
        // Depth 2 reaches files in DCIM and its direct sub-folders; the newest by modification
        // time is returned as if it had just been taken.
        List<File> shots = listImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), 2);
        if (shots.isEmpty()) {
            fail(requestCode, "No camera picture", callback);
            return;
        }
        final List<PhotoInfo> result = new ArrayList<>();
        result.add(new PhotoInfo(shots.get(0).getAbsolutePath()));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onHanlderSuccess(requestCode, result);
            }
        });
    }

    private static void fail(final int requestCode, final String msg, final OnHanlderResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onHanlderFailure(requestCode, msg);
            }
        });
    }

    private static List<File> checked(ListView listView, List<File> images) {
        List<File> picked = new ArrayList<>();
        SparseBooleanArray states = listView.getCheckedItemPositions();
        for (int i = 0; i < images.size(); i++) {
            if (states != null && states.get(i)) {
                picked.add(images.get(i));
            }
        }
        return picked;
    }

    /** Image files in dir (and its sub-folders down to depth), newest first. */
    private static List<File> listImages(File dir, int depth) {
        List<File> found = new ArrayList<>();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                String name = f.getName().toLowerCase();
                if (f.isDirectory() && depth > 1) {
                    found.addAll(listImages(f, depth - 1));
                } else if (f.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg")
                        || name.endsWith(".png") || name.endsWith(".webp") || name.endsWith(".gif")
                        || name.endsWith(".bmp"))) {
                    found.add(f);
                }
            }
        }
        Collections.sort(found, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return found;
    }

    /** Result callback. */
    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }
}
