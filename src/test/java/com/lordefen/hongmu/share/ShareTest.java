/*
 * Follows each share card from its screen to the client app. The about card goes to QQ, the
 * add-friend user card goes to the WeChat SDK, and the group card goes to Weibo. The group QR card
 * goes to QQ as an image and to Weibo, where the Weibo client cancels. A screen is ready to share
 * once its "share" log line for the card type appears. installClient adds client apps to the
 * package manager where a test needs them. Answers come back as the "data" extra in the result:
 * "1" for shared, "0" for not shared.
 */
package com.lordefen.hongmu.share;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.SignIn;
import com.lordefen.hongmu.chat.view.activity.AddFriendActivity;
import com.lordefen.hongmu.chat.view.activity.ShareGroupActivity;
import com.lordefen.hongmu.myinfo.activity.ProfileQrcodeActivity;
import com.lordefen.hongmu.okhttp.callback.StringCallBack;
import com.lordefen.hongmu.setting.view.AboutActivity;
import com.lordefen.hongmu.share.activity.ShareActivity;
import com.lordefen.hongmu.share.activity.WBEntryActivity;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.NetOKHttp;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.tencent.tauth.Tencent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing app, user, group and QR cards to WeChat (real SDK), QQ and Weibo (stand-ins). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /** Puts a client app on the device that takes the given share action. */
    private void installClient(String pkg, String action) throws Exception {
        // Registers an activity with an intent filter for the action in the DEFAULT category. The
        // DEFAULT category is needed for implicit intents to resolve to it, so the share code sees
        // the client as installed.
        ComponentName entry = new ComponentName(pkg, pkg + ".ShareEntry");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(entry);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(entry, filter);
    }

    private static boolean logged(String tag, String part) {
        // Returns true if any log line under the tag contains the text. Lines with a null message
        // are skipped.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg != null && item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void appCardFromAboutGoesToQq() throws Exception {
        installClient(Tencent.QQ_PACKAGE, Tencent.ACTION_SHARE);
        // Only create() is called, so the share button is used before any later lifecycle steps.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).create().get();
        // Before the share text has come from the server, sharing only says so.
        about.execute(about.findViewById(R.id.btn_share_friend));
        assertEquals(about.getString(R.string.share_content_wrong), ShadowToast.getTextOfLatestToast());
        // The first click only toasts and starts nothing.
        assertEquals(null, shadowOf(about).getNextStartedActivity());

        // The "type = app" log line shows the share content has arrived, so the next click goes
        // through.
        Backend.await(() -> logged("share", "type = app"));
        about.execute(about.findViewById(R.id.btn_share_friend));
        Intent dialog = shadowOf(about).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), dialog.getComponent().getClassName());

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, dialog).setup().get();
        share.execute(share.findViewById(R.id.view_share_qq));
        // QQ is started for a result, and that result is what ShareActivity reports back.
        ShadowActivity.IntentForResult toQq = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(Tencent.QQ_PACKAGE, toQq.intent.getPackage());
        assertEquals("红木之家", toQq.intent.getStringExtra("title"));
        assertTrue(toQq.intent.getStringExtra("targetUrl").endsWith("api/v0100/card/app"));
        assertTrue(toQq.intent.getStringExtra("imageUrl").endsWith(".png"));

        // QQ answers that the share went out.
        shadowOf(share).receiveResult(toQq.intent, Activity.RESULT_OK, new Intent());
        assertTrue(share.isFinishing());
        // A RESULT_OK from QQ finishes ShareActivity with data "1".
        assertEquals("1", shadowOf(share).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void userCardFromAddFriendGoesToWeChat() throws Exception {
        SignIn.newAccount("13911000101");
        AddFriendActivity screen = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        // The add-friend screen can share only once its user card has been loaded.
        Backend.await(() -> logged("share", "type = user"));
        screen.addFriendClick(screen.findViewById(R.id.add_we_chat));
        // The thumbnail comes from the server through Glide on okhttp, then the real WeChat SDK
        // takes the request and turns it down, as WeChat is not on this device.
        Backend.await(() -> logged("MicroMsg.SDK.WXApiImplV10", "sendReq failed"));
        // Checks that Glide builds GlideUrl streams with the okhttp loader.
        assertTrue(Glide.buildStreamModelLoader(GlideUrl.class, app) instanceof OkHttpUrlLoader);
    }

    @Test
    public void groupCardFromShareGroupGoesToWeibo() throws Exception {
        installClient(WeiboShareSDK.WEIBO_PACKAGE, WeiboShareSDK.ACTION_SHARE);
        SignIn.newAccount("13911000102");
        ShareGroupActivity screen = Robolectric.buildActivity(ShareGroupActivity.class,
                new Intent(app, ShareGroupActivity.class).putExtra("groupId", "501")).setup().get();
        Backend.await(() -> logged("share", "type = group"));
        screen.addFriendClick(screen.findViewById(R.id.add_to_weibo));
        // Weibo sharing goes through WBEntryActivity, which then starts the client.
        Intent toWeibo = shadowOf(screen).getNextStartedActivity();
        assertEquals(WBEntryActivity.class.getName(), toWeibo.getComponent().getClassName());

        ActivityController<WBEntryActivity> relay = Robolectric.buildActivity(WBEntryActivity.class, toWeibo).setup();
        Intent client = shadowOf(relay.get()).getNextStartedActivity();
        assertEquals(WeiboShareSDK.WEIBO_PACKAGE, client.getPackage());
        String text = client.getStringExtra("text");
        // The text starts with the group's name and description and carries the group card link;
        // the message is the text itself, for a clearer failure.
        assertTrue(text, text.startsWith("群聊：红木收藏交流群 红木收藏爱好者交流心得 ") && text.contains("card/group/"));
        assertNotNull(client.getByteArrayExtra("image"));

        // The Weibo client comes back with its answer: shared.
        relay.newIntent(new Intent(app, WBEntryActivity.class)
                .putExtra(WeiboShareSDK.EXTRA_ERR_CODE, WBConstants.ErrorCode.ERR_OK));
        assertTrue(relay.get().isFinishing());
        assertEquals("1", shadowOf(relay.get()).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void groupQrCardGoesToQqAsImageAndWeiboAnswerComesBack() throws Exception {
        installClient(Tencent.QQ_PACKAGE, Tencent.ACTION_SHARE);
        installClient(WeiboShareSDK.WEIBO_PACKAGE, WeiboShareSDK.ACTION_SHARE);
        SignIn.newAccount("13911000103");
        // Only a member gets the group's card: the user joins the public group first.
        final String[] joined = new String[1];
        // The card needs membership, so the user applies to group 501 first. Any reply or error
        // ends the wait, and it is not checked.
        NetOKHttp.getInstance().connectServer(HttpConstant.ADD_GROUP_APPLY("501")).addParams("text", "")
                .build().execute(new StringCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        joined[0] = e.toString();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        joined[0] = response;
                    }
                });
        Backend.await(() -> joined[0] != null);
        ProfileQrcodeActivity card = Robolectric.buildActivity(ProfileQrcodeActivity.class,
                new Intent(app, ProfileQrcodeActivity.class).putExtra("groupid", "501")).setup().get();
        // The QR image counts as ready once the ImageView holds a BitmapDrawable.
        Backend.await(() -> ((ImageView) card.findViewById(R.id.per_qr_img)).getDrawable() instanceof BitmapDrawable);
        card.onTabClicked(card.findViewById(R.id.title_add));
        Intent dialog = shadowOf(card).getNextStartedActivity();
        assertEquals("qrcode", dialog.getStringExtra("type"));

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, dialog).setup().get();
        share.execute(share.findViewById(R.id.view_share_qq));
        ShadowActivity.IntentForResult toQq = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(5, toQq.intent.getIntExtra("req_type", 0));
        // The QQ share carries a local jpg path for the QR image.
        assertTrue(toQq.intent.getStringExtra("imageLocalUrl").endsWith(".jpg"));

        share.execute(share.findViewById(R.id.view_share_weibo));
        ShadowActivity.IntentForResult toWeibo = shadowOf(share).getNextStartedActivityForResult();
        ActivityController<WBEntryActivity> relay = Robolectric.buildActivity(WBEntryActivity.class, toWeibo.intent).setup();
        Intent client = shadowOf(relay.get()).getNextStartedActivity();
        assertNotNull(client.getByteArrayExtra("image"));
        // The Weibo client answers ERR_CANCEL to the relay.
        relay.newIntent(new Intent(app, WBEntryActivity.class)
                .putExtra(WeiboShareSDK.EXTRA_ERR_CODE, WBConstants.ErrorCode.ERR_CANCEL));
        // The relay's result is handed back to ShareActivity as the Weibo result, and the cancel
        // leads to data "0".
        shadowOf(share).receiveResult(toWeibo.intent, Activity.RESULT_OK, shadowOf(relay.get()).getResultIntent());
        assertTrue(share.isFinishing());
        assertEquals("0", shadowOf(share).getResultIntent().getStringExtra("data"));
    }
}
