/*
 * Tests the profile screen and the ProfileTextActivity editor it opens, with each test registering
 * its own phone number. A row click starts the editor with a "type" extra. The test builds the
 * editor from that intent, saves, and returnResult waits for it to finish with RESULT_OK before
 * passing its result back to ProfileActivity. Clearing the cached "nickName" before building a
 * profile screen makes it show the name loaded from the server, so the final check shows the saves
 * persisted. An account can be set only once. An avatar upload on an expired session shows the
 * session message and closes its dialog.
 */
package com.lordefen.hongmu.myinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.SignIn;
import com.lordefen.hongmu.myinfo.activity.ProfileActivity;
import com.lordefen.hongmu.myinfo.activity.ProfileTextActivity;
import com.lordefen.hongmu.tools.PreferenceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Test
    public void nicknameAndSignatureChangesReachTheServer() throws Exception {
        SignIn.newAccount("13911140001");
        // An empty cached nickname makes the screen show the name it loads from the server, which
        // for this new account is awaited below.
        PreferenceManager.getInstance().setValueToPrefrences("nickName", "");
        final ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        Backend.await(() -> text(profile, R.id.tv_profile_nickname).equals("用户0001"));

        profile.findViewById(R.id.rl_profile_nickname).performClick();
        Intent edit = shadowOf(profile).getNextStartedActivity();
        assertEquals("name", edit.getStringExtra("type"));
        ProfileTextActivity nick = Robolectric.buildActivity(ProfileTextActivity.class, edit).setup().get();
        TextView save = (TextView) nick.findViewById(R.id.btn_right);
        EditText field = (EditText) nick.findViewById(R.id.et_profile);
        field.setText("用户0001");
        // Save stays disabled while the text equals the current nickname and is enabled once it
        // differs.
        assertFalse(save.isEnabled());
        field.setText("红木新人");
        assertTrue(save.isEnabled());
        save.performClick();
        returnResult(profile, nick, edit);
        assertEquals("红木新人", text(profile, R.id.tv_profile_nickname));

        profile.findViewById(R.id.rl_profile_signature).performClick();
        edit = shadowOf(profile).getNextStartedActivity();
        ProfileTextActivity sign = Robolectric.buildActivity(ProfileTextActivity.class, edit).setup().get();
        ((EditText) sign.findViewById(R.id.et_profile)).setText("只收老红木");
        // The signature goes through the same steps: the intent from the row click builds the
        // editor, and the result is passed back after saving.
        sign.findViewById(R.id.btn_right).performClick();
        returnResult(profile, sign, edit);
        assertEquals("只收老红木", text(profile, R.id.tv_profile_signature));

        // A fresh fetch from the server shows both changes.
        PreferenceManager.getInstance().setValueToPrefrences("nickName", "");
        // The cache is cleared again first, so this second screen shows what the server now holds.
        final ProfileActivity again = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        Backend.await(() -> text(again, R.id.tv_profile_nickname).equals("红木新人"));
        assertEquals("只收老红木", text(again, R.id.tv_profile_signature));
    }

    @Test
    public void accountCanBeSetOnlyOnce() throws Exception {
        SignIn.newAccount("13911140002");
        // The controller is kept so the screen can be paused and resumed after the account is
        // saved.
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity profile = controller.get();
        // Before an account is set, the row reads no_setting and can be clicked.
        assertEquals(profile.getString(R.string.no_setting), text(profile, R.id.tv_profile_account));
        assertTrue(profile.findViewById(R.id.rl_profile_account).isClickable());

        profile.findViewById(R.id.rl_profile_account).performClick();
        Intent edit = shadowOf(profile).getNextStartedActivity();
        ProfileTextActivity account = Robolectric.buildActivity(ProfileTextActivity.class, edit).setup().get();
        ((EditText) account.findViewById(R.id.et_profile)).setText("laomu_0002");
        account.findViewById(R.id.btn_right).performClick();
        returnResult(profile, account, edit);
        // The row's text and clickability are checked only after a pause and resume of the profile
        // screen.
        controller.pause().resume();
        assertEquals("laomu_0002", text(profile, R.id.tv_profile_account));
        // Once an account is set, the row can no longer be clicked.
        assertFalse(profile.findViewById(R.id.rl_profile_account).isClickable());

        // The server refuses a second account and the screen stays open with its message.
        final ProfileTextActivity second = Robolectric.buildActivity(ProfileTextActivity.class,
                new Intent().putExtra("type", "account")).setup().get();
        ((EditText) second.findViewById(R.id.et_profile)).setText("laomu_0003");
        // This editor is built directly with type "account", since the profile row can no longer
        // be clicked to open it.
        second.findViewById(R.id.btn_right).performClick();
        Backend.await(() -> ShadowToast.showedToast("账号只能设置一次"));
        // A refused save leaves the editor open rather than finishing it.
        assertFalse(second.isFinishing());
    }

    @Test
    public void refusedAvatarUploadClosesTheLoadingDialog() throws Exception {
        SignIn.newAccount("13911140003");
        // An empty png in the public pictures folder gives the picker a first entry to select.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        new File(pictures, "me.png").createNewFile();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The token is expired only after the screen has loaded, so the upload is the request that
        // gets refused.
        TestServer.expireSession(PreferenceManager.getInstance().getAccessToken());
        profile.findViewById(R.id.img_profile_avatar).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The photo list is the first child of the picker's custom view; item 0 is selected before
        // the positive button is pressed.
        ListView photos = (ListView) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The lapsed session refuses the upload: its message shows and the dialog closes.
        Backend.await(() -> ShadowToast.showedToast("登录已失效，请重新登录"));
        // The latest dialog is now the loading dialog shown for the upload.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Waits for the edit screen to save and hands its result back to the profile screen. */
    private static void returnResult(ProfileActivity profile, final ProfileTextActivity edit, Intent started) throws Exception {
        // Waits until the editor finishes, which happens only after its save gets an answer.
        Backend.await(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Separately built activities do not exchange results, so receiveResult delivers the
        // editor's result intent to the profile screen together with the intent that started the
        // editor.
        shadowOf(profile).receiveResult(started, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
