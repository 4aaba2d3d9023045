/*
 * Signs in against a backend started once for the class, then drives the profile QR card and the
 * QR dialog screen under Robolectric. The card test waits for the image to arrive as a
 * BitmapDrawable, reads its pixels and decodes them with zxing, checking the text against the
 * user-card URL pattern. The dialog test replaces the access token after a real sign-in so the
 * server rejects it. It then checks that the screen finishes, starts LoginActivity and clears both
 * the helper's logged-in flag and the stored "is_logining" preference.
 */
package com.lordefen.hongmu.myinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.SignIn;
import com.lordefen.hongmu.common.MyHelper;
import com.lordefen.hongmu.login.view.LoginActivity;
import com.lordefen.hongmu.myinfo.activity.ProfileQrcodeActivity;
import com.lordefen.hongmu.myinfo.activity.QrCodeDialogActivity;
import com.lordefen.hongmu.tools.PreferenceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileQrcodeActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Test
    public void ownCardShowsTheServersQrImage() throws Exception {
        SignIn.withPassword("cang_wang", "123456");
        // Passes the same "groupid" extra of "0" that ScanTest uses when it opens the user's own
        // card.
        ProfileQrcodeActivity card = Robolectric.buildActivity(ProfileQrcodeActivity.class,
                new Intent().putExtra("groupid", "0")).setup().get();
        final ImageView image = (ImageView) card.findViewById(R.id.per_qr_img);
        // The image is loaded asynchronously, so the test polls until the drawable is a bitmap;
        // reading it earlier would fail the cast below.
        Backend.await(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(card.getString(R.string.qr_code_card), ((TextView) card.findViewById(R.id.title_name)).getText().toString());
        assertEquals("收藏家王先生", ((TextView) card.findViewById(R.id.per_qr_name)).getText().toString());

        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // getPixels writes one int per pixel, row by row, so the array needs width × height
        // entries and the stride equals the width; a 300×300 image needs 90000 ints.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns luminance into black and white; decode throws when no QR code is
        // found, which fails the test.
        String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // The decoded text is the failure message so a mismatch shows it; \w+ requires a non-empty
        // id after the user path.
        assertTrue(content, content.matches("https://qr\\.app\\.example/user/\\w+"));
    }

    @Test
    public void expiredSessionOnTheQrDialogSignsOut() throws Exception {
        SignIn.withPassword("cang_wang", "123456");
        // The app still believes it is signed in, but the server will refuse this token on the
        // first call.
        PreferenceManager.getInstance().setAccessToken("expired");
        final QrCodeDialogActivity dialog = Robolectric.buildActivity(QrCodeDialogActivity.class).setup().get();
        // The dialog finishes only after the rejected reply arrives, so the test waits for that
        // before checking.
        Backend.await(dialog::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        assertFalse(MyHelper.getInstance().isLoggedIn());
        // With a default of true, this passes only when the preference was written as false, not
        // when it is merely absent.
        assertFalse(PreferenceManager.getInstance().getValueFromBoolean("is_logining", true));
    }
}
