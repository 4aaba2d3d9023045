/*
 * Shows a video message on the image row's layout, with the local thumbnail and the video's
 * length. A tap hands the local file to any app that views video through ACTION_VIEW. Only sent
 * messages go through handleSendMessage for progress and failure views; received ones register no
 * callback here.
 */
package com.lordefen.hongmu.ease.widget.chatrow;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.format.DateUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordefen.hongmu.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVideoMessageBody;

import java.io.File;

/**
 * Video row, on the image row's layout: the thumbnail with the video's length over it; a tap opens
 * the video file in the device's viewer.
 */
public class EaseChatRowVideo extends EaseChatRowImage {

    private TextView durationView;
    private EMVideoMessageBody videoBody;

    public EaseChatRowVideo(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onFindViewById() {
        // The image row's views, including imageView, are found first, and then the duration
        // label.
        super.onFindViewById();
        durationView = (TextView) findViewById(R.id.video_duration);
    }

    @Override
    protected void onSetUpView() {
        videoBody = (EMVideoMessageBody) message.getBody();
        // BitmapFactory.decodeFile returns null when the thumbnail file is missing or unreadable,
        // which leaves the image empty.
        imageView.setImageBitmap(BitmapFactory.decodeFile(videoBody.getLocalThumb()));
        // The duration is in milliseconds; integer division gives seconds, so 75500 becomes 75 and
        // is shown as 01:15.
        durationView.setText(DateUtils.formatElapsedTime(videoBody.getDuration() / 1000));
        if (message.direct() == EMMessage.Direct.SEND) {
            handleSendMessage();
        }
    }

    @Override
    protected void onBubbleClick() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(videoBody.getLocalUrl())), "video/*");
        context.startActivity(intent);
    }
}
