/*
 * Tests the profile-completion screen a new code-login user reaches. The first test signs in a
 * fresh number and writes a 60x60 PNG into the public pictures directory. It picks that image as
 * the avatar, waits for the upload toast, then sets gender and nickname and saves. It expects
 * MainActivity and the profile stored in preferences. The second test saves too early twice and
 * expects a prompt each time, with no next screen and user_perfect left false.
 */
package com.lordefen.hongmu.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.login.view.ImprovePersonActivity;
import com.lordefen.hongmu.main.view.activity.MainActivity;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.PreferenceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImprovePersonActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        Account.start();
    }

    @Test
    public void newUserPicksAnAvatarAndAGenderAndSavesTheProfile() throws Exception {
        Account.signInNew(Account.newPhone());
        // A real PNG is written here so the avatar dialog's photo list has an image at position 0
        // and the upload has real bytes.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "me.png"))) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final ImprovePersonActivity activity = Robolectric.buildActivity(ImprovePersonActivity.class,
                new Intent().putExtra("type", "code")).setup().get();

        activity.findViewById(R.id.avatar_perfect).performClick();
        // The picker is awaited rather than read at once, and the check requires the newest dialog
        // to be an AlertDialog.
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The photo ListView is the first child of the dialog's custom container. The item click
        // selects the first photo, and the positive button confirms it.
        ListView photos = (ListView) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> ShadowToast.showedToast(activity.getString(R.string.upload_avatar_success)));
        // The stored avatar must start with Base_Url followed by files/, which shows it holds a
        // server address rather than the local file path.
        assertTrue(PreferenceManager.getInstance().getValueFromPreferences("avatar", "").startsWith(HttpConstant.Base_Url + "files/"));

        activity.findViewById(R.id.ll_perfect_gender).performClick();
        Dialog genders = ShadowDialog.getLatestDialog();
        genders.findViewById(R.id.sex_female).performClick();
        // Choosing a gender closes the dialog and updates the label at once, with no await needed.
        assertFalse(genders.isShowing());
        assertEquals(activity.getString(R.string.women), ((TextView) activity.findViewById(R.id.tv_gender)).getText().toString());
        ((EditText) activity.findViewById(R.id.edit_nick_perfect)).setText("红木新人");
        activity.findViewById(R.id.btn_save_perfect).performClick();

        // Account.started waits for the save to finish and reads the screen it opens.
        assertEquals(MainActivity.class.getName(), Account.started(activity).getComponent().getClassName());
        PreferenceManager preferences = PreferenceManager.getInstance();
        assertTrue(preferences.getValueFromBoolean("user_perfect", false));
        assertEquals("红木新人", preferences.getValueFromPreferences("nickName", null));
        // The female choice is stored as "0" under user_gender.
        assertEquals("0", preferences.getValueFromPreferences("user_gender", null));
    }

    @Test
    public void savingNeedsANickAndAnUploadedAvatar() throws Exception {
        Account.signInNew(Account.newPhone());
        ImprovePersonActivity activity = Robolectric.buildActivity(ImprovePersonActivity.class,
                new Intent().putExtra("type", "code")).setup().get();
        activity.findViewById(R.id.btn_save_perfect).performClick();
        // An empty nick is checked first, so its prompt appears before any avatar check.
        assertEquals(activity.getString(R.string.input_nick_prompt), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.edit_nick_perfect)).setText("红木新人");
        activity.findViewById(R.id.btn_save_perfect).performClick();
        // With a nick but no uploaded avatar, the failure toast appears and saving stops.
        assertEquals(activity.getString(R.string.upload_avatar_failed), ShadowToast.getTextOfLatestToast());
        Backend.await(() -> true);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(PreferenceManager.getInstance().getValueFromBoolean("user_perfect", false));
    }
}
