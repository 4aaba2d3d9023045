/*
 * Shows an image chat message as a thumbnail no longer on either side than a third of the screen
 * width, and opens a gallery of the chat's images when tapped. onSetUpView reads the image body
 * and computes the layout size. It then either waits for a pending thumbnail download or calls
 * showImageView, which reuses a cached bitmap or decodes one in the background. mLayoutWidth and
 * mLayoutHeight must be set before showImageView runs, because its background decode scales to
 * them. A tap asks the presenter for the chat's files, and the presenter answers through
 * getChatFile, which starts the gallery.
 */
package com.lordefen.hongmu.ease.widget.chatrow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.beans.ChatFile;
import com.lordefen.hongmu.chat.presenter.ChatFilePImpl;
import com.lordefen.hongmu.chat.presenter.ChatFilePresenter;
import com.lordefen.hongmu.chat.view.iview.IChatFileView;
import com.lordefen.hongmu.common.MyApplication;
import com.lordefen.hongmu.common.MyHelper;
import com.lordefen.hongmu.tools.ScreenUtils;
import com.lordefen.hongmu.web.view.activity.WebImgActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.model.EaseImageCache;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EaseChatRowImage extends EaseChatRowFile implements IChatFileView {

    protected ImageView imageView;
    private EMImageMessageBody imgBody;
    private TextView nickName;

    public EaseChatRowImage(Context context, EMMessage message, int position, BaseAdapter adapter) {

        super(context, message, position, adapter);

    }

    /**
     * Built with this row as its view, so the result of getChatFile(objId) comes back through
     * getChatFile(List) on this object.
     */
    ChatFilePresenter presenter = new ChatFilePImpl(this);

    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.ease_row_received_picture : R.layout.ease_row_sent_picture, this);
    }

    @Override
    protected void onFindViewById() {
        percentageView = (TextView) findViewById(R.id.percentage);
        imageView = (ImageView) findViewById(R.id.image);
        nickName = (TextView) findViewById(R.id.nickName);
    }


    @Override
    protected void onUpdateView() {
        super.onUpdateView();
    }


    /**
     * Longest side allowed for the shown image: one third of the screen width, read when the row
     * is created. On a 1080-pixel-wide screen it is 360.
     */
    private final int MAX_IMAGE_SIZE = ScreenUtils.getScreenWidth(MyApplication.getInstance()) / 3;
    private final int PADDING_TOP = 6;
    private final int PADDING_BOTTOM = 6;
    private final int PADDING_LEFT = 7;
    private final int PADDING_RIGHT = 7;
    private final int MIN_IMAGE_SIZE = 80;

    /**
     * Scaled image size set in onSetUpView and read later by the background decode in
     * showImageView.
     */
    private int mLayoutWidth = 0;
    private int mLayoutHeight = 0;

    @Override
    protected void onSetUpView() {
        imgBody = (EMImageMessageBody) message.getBody();
        int width = imgBody.getWidth();
        int height = imgBody.getHeight();
        Log.e("img", "onsetup imgBody = " + width + " h=" + height);
        Log.e("row","1");
        //如果图片size没获取到，再从bitmap取一次bounds

        if (width == 0 || height == 0) {
            // The body gave no size, so only the bounds of the thumbnail derived from the local
            // URL are read. inJustDecodeBounds fills outWidth and outHeight without allocating
            // pixels.
            String thumbnailImagePath = EaseImageUtils.getThumbnailImagePath(imgBody.getLocalUrl());
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(thumbnailImagePath, opts);
            Log.e("img", "opts = ");
            Log.e("row","2");
            width = opts.outWidth;
            height = opts.outHeight;
            // If the bounds are still zero, a 720 by 1280 portrait size is assumed, so the scaling
            // below still has a ratio to use.
            if (width == 0 || height == 0) {
                width = 720;
                height = 1280;
                Log.e("row","3");
            }
        }
        //大于最大宽度
        if (width >= height && width > MAX_IMAGE_SIZE && width != 0) {
            // Landscape or square images wider than the limit are fitted by width, and the height
            // keeps the ratio with integer division. For example, 1000 by 500 with a 360 limit
            // gives 360 by 180.
            mLayoutWidth = MAX_IMAGE_SIZE;
            mLayoutHeight = (mLayoutWidth * height / width);
            Log.e("row","4");
        }
        //大于最大高度
        else if (height >= width && height > MAX_IMAGE_SIZE && height != 0) {
            // Portrait images taller than the limit are fitted by height. For example, 720 by 1280
            // with a 360 limit gives height 360 and width 360*720/1280 = 202 after truncation.
            mLayoutHeight = MAX_IMAGE_SIZE;
            mLayoutWidth = (mLayoutHeight * width / height);
            Log.e("row","5");

        } else {
            // Images within the limit keep their own size with no upscaling, so 100 by 50 stays
            // 100 by 50.
            mLayoutWidth = width;
            mLayoutHeight = height;
            Log.e("row","6");

        }
        //直接设置图像
        ViewGroup.LayoutParams para = imageView.getLayoutParams();
        // The view gets the scaled size plus the padding constants, 14 wider and 12 taller, so 202
        // by 360 becomes 216 by 372.
        para.width = mLayoutWidth + PADDING_LEFT + PADDING_RIGHT;
        para.height = mLayoutHeight + PADDING_TOP + PADDING_BOTTOM;
        imageView.setPadding(10, 10, 10, 10);
        imageView.setLayoutParams(para);

        if (message.direct() == EMMessage.Direct.RECEIVE) {
            // While the received thumbnail is still downloading or queued, a placeholder is shown
            // and setMessageReceiveCallback is called instead of loading an image now.
            if (imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.DOWNLOADING ||
                    imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING) {
                imageView.setImageResource(R.drawable.ease_default_image);
                setMessageReceiveCallback();//接受消息回调
                Log.e("row", "7");
            } else {

                Log.e("row", "8");
                //隐藏进度框
                progressBar.setVisibility(View.GONE);
                percentageView.setVisibility(View.GONE);
                
                String thumbPath = imgBody.thumbnailLocalPath();
                if (!new File(thumbPath).exists()) {
                    Log.e("row", "9");
                    thumbPath = EaseImageUtils.getThumbnailImagePath(imgBody.getLocalUrl());
                }
                Log.e("row", "0");
                showImageView(thumbPath, imageView, imgBody.getLocalUrl(), message);
            }
            //设置nickname显示和显示
            if (message.direct() == EMMessage.Direct.RECEIVE && message.getChatType() == EMMessage.ChatType.GroupChat && MyHelper.getInstance().getIsShow()) {
                // The name is looked up in order: the nickname keyed by sender id joined with
                // group id, then the contact's nickname, then the other-user record. If none
                // matches, the view keeps the text it already had.
                Log.e("row", "11");
                nickName.setVisibility(View.VISIBLE);
                String from = message.getFrom();
                String to = message.getTo();
                String showNick = MyHelper.getInstance().getShowNick().get(from + to);
                if (!TextUtils.isEmpty(showNick)) {
                    Log.e("row", "12");
                    nickName.setText(showNick);
                } else if (MyHelper.getInstance().getContactList().containsKey(from)) {
                    String username = MyHelper.getInstance().getContactList().get(from).getNickname();
                    nickName.setText(username);
                    Log.e("row", "13");
                } else if (MyHelper.getInstance().getOtherUser().get(from) != null) {
                    String otherUsername = MyHelper.getInstance().getOtherUser().get(from).getUserNick();
                    nickName.setText(otherUsername);
                    Log.e("row", "14");
                }
            } else {
                nickName.setVisibility(View.GONE);
                Log.e("row", "15");
            }
        } else {
            // Sent images use the thumbnail derived from the local URL, and showImageView falls
            // back to the local full-size file.
            String filePath = imgBody.getLocalUrl();
            String thumbPath = EaseImageUtils.getThumbnailImagePath(imgBody.getLocalUrl());
            showImageView(thumbPath, imageView, filePath, message);
            handleSendMessage();
        }
    }


    @Override
    protected void onBubbleClick() {
        // The presenter gets the group id for group chats. For one-to-one chats it gets the other
        // party: the sender when received, the recipient when sent. Other chat types pass null.
        String objId = null;
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            objId = message.getTo();
        } else if (message.getChatType() == EMMessage.ChatType.Chat) {
            objId = message.direct() == EMMessage.Direct.RECEIVE ? message.getFrom() : message.getTo();
        }
        presenter.getChatFile(objId);
    }

    /**
     * Looks up the bitmap in EaseImageCache by thumbernailPath and sets it at once on a hit. On a
     * miss, an AsyncTask decodes the file in the background and sets the result on the main
     * thread. Always returns true.
     */
    private boolean showImageView(final String thumbernailPath, final ImageView iv, final String localFullSizePath,
                                  final EMMessage message) {
        // first check if the thumbnail image already loaded into cache
        Bitmap bitmap = EaseImageCache.getInstance().get(thumbernailPath);
        if (bitmap != null) {
            Log.e("row", "16 " + iv.getWidth() + " h = " + iv.getHeight());
            // thumbnail image is already loaded, reuse it
            iv.setImageBitmap(bitmap);
        } else {
            Log.e("row", "17 " + iv.getWidth() + " h = " + iv.getHeight());
            new AsyncTask<Object, Void, Bitmap>() {

                @Override
                protected Bitmap doInBackground(Object... params) {
                    Bitmap bitmap = null;
                    // Sources are tried in order: the given path scaled to the layout size, then
                    // the SDK thumbnail at 160 by 160, then, for sent messages only, the full-size
                    // local file at 160 by 160. If none exists, the result is null.
                    if (new File(thumbernailPath).exists()) {
                        Log.e("row", "18 mm " + mLayoutWidth + " h=" + mLayoutHeight);
                        Log.e("img", "file exists");
                        bitmap = EaseImageUtils.decodeScaleImage(thumbernailPath, mLayoutWidth, mLayoutHeight);
                    } else if (new File(imgBody.thumbnailLocalPath()).exists()) {
                        Log.e("row", "19 mm " + mLayoutWidth + " h=" + mLayoutHeight + (imgBody.thumbnailLocalPath()));
                        Log.e("img", "new File(imgBody.thumbnailLocalPath()).exists() " + EaseImageUtils.decodeScaleImage(
                                imgBody.thumbnailLocalPath(), mLayoutWidth, mLayoutHeight));
                        bitmap = EaseImageUtils.decodeScaleImage(imgBody.thumbnailLocalPath(), 160, 160);
                    } else {
                        if (message.direct() == EMMessage.Direct.SEND) {
                            if (localFullSizePath != null && new File(localFullSizePath).exists()) {
                                Log.e("row", "10 mm " + mLayoutWidth + " h=" + mLayoutHeight);
                                Log.e("img", "localFullSizePath = " + localFullSizePath);
                                bitmap = EaseImageUtils.decodeScaleImage(localFullSizePath, 160, 160);
                            } else {
                                Log.e("row", "21 mm " + mLayoutWidth + " h=" + mLayoutHeight);
                                Log.e("img", "localFullSizePath = " + localFullSizePath);
                            }
                        } else {
                            Log.e("row", "22");
                        }
                    }
                    return bitmap;
                }

                @Override
                protected void onPostExecute(Bitmap image) {
                    if (image != null) {
                        Log.e("row", "23");
                        Log.e("img", "image btimap = " + image);
                        iv.setImageBitmap(image);
                        // The bitmap is cached under thumbernailPath even when it came from a
                        // fallback file, so the next bind with that path hits the cache.
                        EaseImageCache.getInstance().put(thumbernailPath, image);
                    } else {
                        // When nothing was decoded, a thumbnail download is started on a new
                        // thread, but only for messages with status FAIL while the network is
                        // connected.
                        if (message.status() == EMMessage.Status.FAIL) {
                            if (EaseCommonUtils.isNetWorkConnected(activity)) {
                                Log.e("row", "24");
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.e("img", "msg = " + String.valueOf(message));
                                        EMClient.getInstance().chatManager().downloadThumbnail(message);
                                    }
                                }).start();
                            }
                        }

                    }
                }

            }.execute();

        }

        return true;
    }

    @Override
    public void getChatFile(List<ChatFile> chatFile) {
        // Builds parallel lists of paths and message ids, and uses as the start index the file
        // whose path equals this image's local URL. The last match wins, and with no match the
        // index stays 0. For example, paths a, b, c with local URL b give 1.
        List<String> urlArray = new ArrayList<String>();
        List<String> idArray = new ArrayList<String>();
        int index = 0;

        for (int i = 0; i < chatFile.size(); i++) {
            urlArray.add(chatFile.get(i).getPath());
            idArray.add(chatFile.get(i).getMessageId());
            if (imgBody.getLocalUrl().equals(chatFile.get(i).getPath())) {
                index = i;
            }
        }
        Intent intent = new Intent(context, WebImgActivity.class);
        intent.putStringArrayListExtra("urls", (ArrayList<String>) urlArray);
        intent.putExtra("index", index);
        intent.putExtra("ids", (ArrayList<String>) idArray);
        context.startActivity(intent);
    }


    @Override
    public void deleteChatFile(boolean delete) {

    }
}
