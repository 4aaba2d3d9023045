// Stand-in for the chat SDK's EMVideoMessageBody (the chat SDK is not served): a video file with the
// path of its thumbnail image and its length.
package com.hyphenate.chat;

public class EMVideoMessageBody extends EMFileMessageBody {
    private final String localThumb;
    private final int duration;

    public EMVideoMessageBody(String videoFilePath, String thumbPath, int duration) {
        super(videoFilePath);
        localThumb = thumbPath;
        this.duration = duration;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    /** The video's length, as the sender gave it (ms). */
    public int getDuration() {
        return duration;
    }
}
