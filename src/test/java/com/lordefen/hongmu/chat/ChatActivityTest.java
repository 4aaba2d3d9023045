/*
 * Drives the chat screen end to end under Robolectric. Each test signs in through ChatSession,
 * prepares data such as contacts, a saved group, delivered messages or media files, then opens a
 * chat and acts on its views. It checks the chat client's stored conversation, the rows the
 * adapter renders, or the intents the screen starts. Screens the chat opens (video grid, image
 * viewer, forward picker, mention picker) are built from the captured intents, and their result
 * intents are handed back to the chat, so each flow is followed across activities.
 */
package com.lordefen.hongmu.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.beans.GroupBean;
import com.lordefen.hongmu.beans.UserBean;
import com.lordefen.hongmu.chat.modelimpl.GroupDaoImpl;
import com.lordefen.hongmu.chat.view.activity.ChatActivity;
import com.lordefen.hongmu.chat.view.activity.ForwardMessageActivity;
import com.lordefen.hongmu.chat.view.activity.ImageGridActivity;
import com.lordefen.hongmu.chat.view.activity.PickAtUserActivity;
import com.lordefen.hongmu.common.MyHelper;
import com.lordefen.hongmu.ease.widget.chatrow.EaseChatRowImage;
import com.lordefen.hongmu.web.view.activity.WebImgActivity;
import com.lordefen.hongmu.web.view.activity.WebOpenNewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import static com.lordefen.hongmu.chat.ChatSession.openChat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test signs in with its own phone number and uses its own chat ids. Because lastMessage
 * looks conversations up by id, what one test sends never shows up in another test's checks.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /** Tests that come later in this JVM find nobody signed in. */
    @After
    public void signOut() {
        MyHelper.getInstance().logout(false, null);
    }

    /**
     * Builds the row straight from the list's adapter with no recycled view, so it works even
     * before the list has laid out children. Position counts from the adapter's first item.
     */
    private static View row(Activity chat, int position) {
        ListView list = (ListView) chat.findViewById(R.id.chat_message_list);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Checks go against the chat client's stored conversation rather than the screen, so a message
     * counts as sent only if it reached that store.
     */
    private static EMMessage lastMessage(String chatId) {
        return EMClient.getInstance().chatManager().getConversation(chatId).getLastMessage();
    }

    /** A picture in the device's Pictures folder. */
    private static File picture(String name) throws Exception {
        // The Pictures directory may not exist yet in the test file system; mkdirs creates it.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File photo = new File(pictures, name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 8×8 PNG is written so the file decodes as an image wherever the app reads it
            // back.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /**
     * A short video in the device's Movies folder, entered in its media store with its length, and
     * with the size, length and frame that the device's decoder reads from it.
     */
    private static File video(String name, int durationMs) throws Exception {
        // The media store entry is inserted first because the store assigns the file's path, which
        // is read back from the DATA column. The file is then created at that path.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues entry = new ContentValues();
        entry.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        entry.put(MediaStore.Video.VideoColumns.DURATION, durationMs);
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, entry);
        String path;
        try (Cursor stored = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            stored.moveToFirst();
            path = stored.getString(0);
        }
        File clip = new File(path);
        clip.getParentFile().mkdirs();
        // 256 zero bytes give the file content. The retriever shadow answers size, duration and
        // frame from what is registered below for this path, not from these bytes.
        Files.write(clip.toPath(), new byte[256]);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "8");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "8");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
        // The frame is registered at the clip's midpoint in microseconds: 65000 ms gives 65000 ×
        // 1000 / 2 = 32,500,000 µs. The long literal keeps the product from overflowing int for
        // clips longer than about 35 minutes.
        ShadowMediaMetadataRetriever.addFrame(path, durationMs * 1000L / 2, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        return clip;
    }

    /**
     * Casts without checking the body type, so it is used only on messages expected to be text;
     * any other body throws ClassCastException.
     */
    private static String text(EMMessage message) {
        return ((EMTextMessageBody) message.getBody()).getMessage();
    }

    @Test
    public void typedTextIsSentIntoTheOpenChat() throws Exception {
        ChatSession.signIn("13955500001");
        ChatActivity chat = openChat("hm_friend_a", 1);
        EditText input = (EditText) chat.findViewById(R.id.chat_et_message);
        input.setText("see you at the fair");
        // The checks that follow run with no looper idle, so the send, the clearing of the input
        // and the new row are expected to be done when the click returns.
        chat.findViewById(R.id.chat_btn_send).performClick();

        EMMessage sent = lastMessage("hm_friend_a");
        assertEquals("see you at the fair", text(sent));
        assertEquals(EMMessage.Status.SUCCESS, sent.status());
        // The sender's nickname travels with the message as its nickName attribute. The expected
        // value is the nickname of the signed-in account.
        assertEquals("用户0001", sent.getStringAttribute("nickName", null));
        assertEquals("", input.getText().toString());
        assertEquals("see you at the fair",
                ((TextView) row(chat, 0).findViewById(R.id.tv_chatcontent)).getText().toString());
    }

    @Test
    public void pictureChosenInTheGalleryIsSentAsAnImage() throws Exception {
        ChatSession.signIn("13955500002");
        File photo = picture("table.png");
        ChatActivity chat = openChat("hm_friend_b", 1);
        ChatSession.tapMenuItem(chat, R.string.chat_menu_picture);
        // Runs whatever the menu tap queued on the main thread, so the latest dialog is the
        // picture chooser when it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog gallery = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView photos = (ListView) shadowOf(gallery).getView();
        // Selects the first entry of the chooser's list, then confirms with the positive button.
        // The assertions expect that entry to be the photo written above.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        gallery.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        EMMessage sent = lastMessage("hm_friend_b");
        assertEquals(EMMessage.Type.IMAGE, sent.getType());
        assertEquals(photo.getAbsolutePath(), ((EMImageMessageBody) sent.getBody()).getLocalUrl());
        assertEquals(EMMessage.Status.SUCCESS, sent.status());
        // The adapter must render the message with the image row class rather than a text row.
        assertTrue(row(chat, 0) instanceof EaseChatRowImage);
    }

    @Test
    public void videoPickedFromTheVideoListIsSentWithItsLength() throws Exception {
        ChatSession.signIn("13955500009");
        File clip = video("carving.mp4", 65000);
        ChatActivity chat = openChat("hm_friend_v", 1);
        ChatSession.tapMenuItem(chat, R.string.video_list);
        // The menu item starts the video grid for a result. The test builds that activity from the
        // captured intent and taps the first cell. It then hands the grid's result intent back to
        // the chat as RESULT_OK.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        ImageGridActivity videos = Robolectric.buildActivity(ImageGridActivity.class, pick.intent).setup().get();
        ((GridView) videos.findViewById(R.id.chat_video_grid)).performItemClick(null, 0, 0);
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(videos).getResultIntent());

        EMMessage sent = lastMessage("hm_friend_v");
        EMVideoMessageBody body = (EMVideoMessageBody) sent.getBody();
        assertEquals(clip.getAbsolutePath(), body.getLocalUrl());
        assertEquals(65000, body.getDuration());
        assertEquals(EMMessage.Status.SUCCESS, sent.status());
        View row = row(chat, 0);
        // 65000 ms is 65 seconds, so the row shows one minute and five seconds as 01:05.
        assertEquals("01:05", ((TextView) row.findViewById(R.id.video_duration)).getText().toString());
        // A thumbnail drawable is expected; video() registers a frame for this path.
        assertNotNull(((ImageView) row.findViewById(R.id.image)).getDrawable());
        row.findViewById(R.id.bubble).performClick();
        // Tapping the bubble is expected to start a player whose data is the clip's file URI.
        assertEquals(Uri.fromFile(clip), shadowOf(chat).getNextStartedActivity().getData());
    }

    @Test
    public void tappedPictureOpensTheViewerAtThatPicture() throws Exception {
        ChatSession.signIn("13955500008");
        File first = picture("first.png");
        File second = picture("second.png");
        // Consecutive timestamps now and now + 1 fix the order, so first.png is row 0 and
        // second.png is row 1.
        long now = System.currentTimeMillis();
        for (File photo : new File[]{first, second}) {
            EMMessage image = EMMessage.createReceiveMessage(EMMessage.Type.IMAGE);
            image.setFrom("hm_friend_t");
            image.addBody(new EMImageMessageBody(photo));
            image.setMsgTime(now++);
            EMClient.getInstance().chatManager().deliverMessage(image);
        }
        ChatActivity chat = openChat("hm_friend_t", 1);
        // Tapping row 1, the second picture, must open the viewer with both paths in message
        // order. The viewer must also start at the second picture; its index label reads position
        // over total, here 2/2.
        row(chat, 1).findViewById(R.id.bubble).performClick();

        Intent viewer = shadowOf(chat).getNextStartedActivity();
        assertEquals(Arrays.asList(first.getAbsolutePath(), second.getAbsolutePath()), viewer.getStringArrayListExtra("urls"));
        WebImgActivity shown = Robolectric.buildActivity(WebImgActivity.class, viewer).setup().get();
        assertEquals("2/2", ((TextView) shown.findViewById(R.id.img_index)).getText().toString());
    }

    @Test
    public void linkCardOpensItsPage() throws Exception {
        ChatSession.signIn("13955500003");
        // The received message gets the chat_url_* attributes, which the test expects the row to
        // show as a link card with title, description and address.
        EMMessage card = ChatSession.incoming("hm_shop_c", "Rosewood chair");
        card.setAttribute("chat_url_title", "Rosewood chair");
        card.setAttribute("chat_url_desc", "1200");
        card.setAttribute("chat_url_url", "https://example.org/goods/7");
        EMClient.getInstance().chatManager().deliverMessage(card);
        ChatActivity chat = openChat("hm_shop_c", 1);
        View cardRow = row(chat, 0);
        assertEquals("Rosewood chair", ((TextView) cardRow.findViewById(R.id.tv_url_title)).getText().toString());
        cardRow.findViewById(R.id.bubble).performClick();

        // Tapping the card is expected to start WebOpenNewActivity with the card's address in the
        // url extra.
        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(WebOpenNewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.org/goods/7", page.getStringExtra("url"));
    }

    @Test
    public void messageIsForwardedToAPickedContact() throws Exception {
        ChatSession.signIn("13955500004");
        // The contact is saved before the chat opens, so the forward picker can list it; the test
        // expects it at position 0 of the picker's list.
        EaseUser friend = new EaseUser("hm_friend_e");
        friend.setNickname("Old Wang");
        MyHelper.getInstance().saveContact(friend);
        EMClient.getInstance().chatManager().deliverMessage(ChatSession.incoming("hm_friend_d", "price is 800"));
        ChatActivity chat = openChat("hm_friend_d", 1);
        row(chat, 0).findViewById(R.id.bubble).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the long-press menu is the forward action; the index depends on that menu's
        // order.
        shadowOf(menu).clickOnItem(1);

        Intent pick = shadowOf(chat).getNextStartedActivity();
        ForwardMessageActivity picker = Robolectric.buildActivity(ForwardMessageActivity.class, pick).setup().get();
        ((ListView) picker.findViewById(R.id.list)).performItemClick(null, 0, 0);
        // Confirming starts a chat with the picked contact. That chat activity is built so
        // whatever it does on creation runs before the copy is checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Robolectric.buildActivity(ChatActivity.class, shadowOf(picker).getNextStartedActivity()).setup();

        EMMessage copy = lastMessage("hm_friend_e");
        assertEquals("price is 800", text(copy));
        // The copy lands in the new contact's conversation as an outgoing message with the
        // original text, and its status must already be SUCCESS.
        assertEquals(EMMessage.Direct.SEND, copy.direct());
        assertEquals(EMMessage.Status.SUCCESS, copy.status());
    }

    @Test
    public void mentionPickedAfterAtIsSentWithTheGroupMessage() throws Exception {
        ChatSession.signIn("13955500005");
        String group = "260000000501";
        // Opened with 2, as the group chats in this class are, while single chats use 1.
        ChatActivity chat = openChat(group, 2);
        EditText input = (EditText) chat.findViewById(R.id.chat_et_message);
        // Typing a lone @ in the group chat starts the member picker for a result; nothing is sent
        // yet.
        input.setText("@");
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        PickAtUserActivity picker = Robolectric.buildActivity(PickAtUserActivity.class, pick.intent).setup().get();
        final ListView members = (ListView) picker.findViewById(R.id.list);
        // The picker's adapter is set only once its member list has loaded, so the test waits for
        // it before searching.
        Backend.await(() -> members.getAdapter() != null);
        int position = 0;
        // Members are matched by chat id, so the test does not depend on the list's order.
        while (!"hm10002".equals(((UserBean) members.getAdapter().getItem(position)).getHuanxin_user())) {
            position++;
        }
        String nick = ((UserBean) members.getAdapter().getItem(position)).getNickName();
        members.performItemClick(null, position, position);
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // After the result, the input holds @, the member's nickname and one trailing space, for
        // example "@Li " for nickname Li; the appended text follows that space.
        assertEquals("@" + nick + " ", input.getText().toString());
        input.append("come and see");
        chat.findViewById(R.id.chat_btn_send).performClick();

        EMMessage sent = lastMessage(group);
        assertEquals(EMMessage.ChatType.GroupChat, sent.getChatType());
        // The picked member's chat id travels as the first entry of the em_at_list JSON array
        // attribute.
        assertEquals("hm10002", sent.getJSONArrayAttribute("em_at_list").getString(0));
    }

    @Test
    public void chatTitleIsTheRemarkElseTheNicknameElseTheGroupNameElseTheId() throws Exception {
        ChatSession.signIn("13955500007");
        // The four chats cover the title fallbacks in order. A contact with a remark shows the
        // remark, and a contact with only a nickname shows the nickname. A group saved with a name
        // shows the group name, and an unknown id shows itself.
        EaseUser remarked = new EaseUser("hm_friend_q");
        remarked.setNickname("Qiang");
        remarked.setRemark("Uncle Q");
        MyHelper.getInstance().saveContact(remarked);
        EaseUser plain = new EaseUser("hm_friend_r");
        plain.setNickname("Rong");
        MyHelper.getInstance().saveContact(plain);
        GroupBean group = new GroupBean();
        group.setId("601");
        group.setHxid("260000000601");
        group.setName("Carvers");
        // The chat is opened with the hxid, not the id 601, so the title lookup is expected to go
        // by hxid.
        new GroupDaoImpl(RuntimeEnvironment.getApplication()).saveGroupBean(group);

        assertEquals("Uncle Q", title(openChat("hm_friend_q", 1)));
        assertEquals("Rong", title(openChat("hm_friend_r", 1)));
        assertEquals("Carvers", title(openChat("260000000601", 2)));
        assertEquals("hm_stranger_s", title(openChat("hm_stranger_s", 1)));
    }

    private static String title(ChatActivity chat) {
        return ((TextView) chat.findViewById(R.id.title_name)).getText().toString();
    }

    @Test
    public void onlyMessagesOfTheOpenChatsAreMarkedRead() throws Exception {
        ChatSession.signIn("13955500006");
        ChatActivity single = openChat("hm_friend_f", 1);
        // Two chats are open at once, one single chat and one group chat, before any message
        // arrives.
        openChat("260000000777", 2);
        EMChatManager chats = EMClient.getInstance().chatManager();
        chats.deliverMessage(ChatSession.incoming("hm_friend_f", "are you there"));
        chats.deliverMessage(ChatSession.incoming("hm_friend_g", "hello"));
        chats.deliverMessage(groupMessage("hm_friend_f", "260000000777", "in the open group"));
        chats.deliverMessage(groupMessage("hm_friend_f", "260000000778", "in another group"));
        // Runs whatever the deliveries queued on the main thread before the unread counts are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // Messages into the open single chat and the open group are marked read (0 unread). The
        // chat and the group that are not open keep theirs unread (1 each).
        assertEquals(0, chats.getConversation("hm_friend_f").getUnreadMsgCount());
        assertEquals(0, chats.getConversation("260000000777").getUnreadMsgCount());
        assertEquals(1, chats.getConversation("hm_friend_g").getUnreadMsgCount());
        assertEquals(1, chats.getConversation("260000000778").getUnreadMsgCount());
        // The single chat with hm_friend_f lists one message. Its own message is counted, but the
        // group messages from the same sender are not.
        assertEquals(1, ((ListView) single.findViewById(R.id.chat_message_list)).getAdapter().getCount());
    }

    private static EMMessage groupMessage(String from, String group, String text) {
        // Starts from an incoming message and turns it into a group message. The chat type is set,
        // and the recipient becomes the group id, which the checks above use as that message's
        // conversation.
        EMMessage message = ChatSession.incoming(from, text);
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setTo(group);
        return message;
    }
}
