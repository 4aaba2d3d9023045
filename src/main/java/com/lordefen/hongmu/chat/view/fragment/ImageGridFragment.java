/*
 * Reads the device's videos from the media store, newest added first, into the videos list once
 * when the activity is created. It shows them in a grid through an adapter that indexes the same
 * list. A tap returns the chosen video's path and duration to the host activity as its result and
 * finishes it.
 */
package com.lordefen.hongmu.chat.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.beans.VideoEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's videos in a grid (ImageGridActivity). Picking one ends the host with RESULT_OK and
 * the extras "path" (the file) and "dur" (its length in ms).
 */
public class ImageGridFragment extends Fragment {

    /**
     * Filled once by loadVideos and never changed afterwards; grid positions index straight into
     * it.
     */
    private List<VideoEntity> videos = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_image_grid_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The videos are loaded before the adapter is set, so the grid's first layout already has
        // its rows.
        loadVideos();
        GridView gridView = (GridView) getView().findViewById(R.id.chat_video_grid);
        gridView.setEmptyView(getView().findViewById(R.id.chat_video_empty));
        gridView.setAdapter(new VideoAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoEntity video = videos.get(position);
                Intent intent = new Intent();
                intent.putExtra("path", video.filePath);
                intent.putExtra("dur", video.duration);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
    }

    private void loadVideos() {
        // A null projection asks for every column, and the sort order puts the newest added rows
        // first.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty, so the grid shows its empty view.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            VideoEntity video = new VideoEntity();
            video.ID = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
            video.title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE));
            video.filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            // The duration is read in milliseconds, which the row and the "dur" extra both use.
            video.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
            video.size = (int) cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
            videos.add(video);
        }
        // The cursor is closed once every row has been copied into the list.
        cursor.close();
    }

    private class VideoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public VideoEntity getItem(int position) {
            return videos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_row_video, parent, false);
            }
            VideoEntity video = getItem(position);
            ImageView thumb = (ImageView) convertView.findViewById(R.id.video_thumb);
            TextView duration = (TextView) convertView.findViewById(R.id.video_duration);
            // The thumbnail is loaded from the video's file path, with the default image shown
            // while it loads or if it fails.
            Glide.with(getActivity()).load(Uri.fromFile(new File(video.filePath))).placeholder(R.drawable.ease_default_image)
                    .into(thumb);
            // Integer division drops the fraction: 125400 ms gives 125 s, which shows as 2:05 (125
            // / 60 = 2, 125 % 60 = 5).
            int seconds = video.duration / 1000;
            duration.setText(String.format("%d:%02d", seconds / 60, seconds % 60));
            return convertView;
        }
    }
}
