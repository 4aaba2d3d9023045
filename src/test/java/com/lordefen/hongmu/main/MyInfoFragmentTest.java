/*
 * Tests MainActivity's my-info tab for a signed-in password account. It checks that the header
 * shows the nickname and account, and that each fixed row starts its own screen. Once the server's
 * menus are cached under "info_list", a pause and resume replaces the fixed ll_item rows with the
 * my_lv list built from those menus. When signed out, opening the tab starts LoginActivity with no
 * "type" extra, while the tab's login button starts it with "goLogin". opened() clicks a view and
 * returns the intent that click started.
 */
package com.lordefen.hongmu.main;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.SignIn;
import com.lordefen.hongmu.login.view.LoginActivity;
import com.lordefen.hongmu.main.view.activity.MainActivity;
import com.lordefen.hongmu.myinfo.activity.ProfileActivity;
import com.lordefen.hongmu.myinfo.activity.QrCodeDialogActivity;
import com.lordefen.hongmu.setting.view.SettingActivity;
import com.lordefen.hongmu.tools.PreferenceManager;
import com.lordefen.hongmu.tools.ServiceUrl;
import com.lordefen.hongmu.web.view.activity.WebActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyInfoFragmentTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Test
    public void headerShowsTheSignedInProfileAndRowsOpenTheirScreens() throws Exception {
        SignIn.withPassword("hongmu_zhang", "123456");
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", 4)).setup();
        // The screen is started with an "index" extra of 4, and the header below is read without
        // any tab being clicked.
        MainActivity main = controller.get();
        assertEquals("红木老张", text(main, R.id.my_nick_name));
        // The account line is the collection_id label, then a full-width colon, then the account
        // name.
        assertEquals(main.getString(R.string.collection_id) + "：hongmu_zhang", text(main, R.id.my_account));

        assertEquals(ProfileActivity.class.getName(), opened(main, R.id.rl_avtar).getComponent().getClassName());
        assertEquals(QrCodeDialogActivity.class.getName(), opened(main, R.id.head_qr_code).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), opened(main, R.id.settingLayout).getComponent().getClassName());
        Intent wallet = opened(main, R.id.moneyLayout);
        assertEquals(WebActivity.class.getName(), wallet.getComponent().getClassName());
        // The wallet and collection rows both open WebActivity and differ only in their "url"
        // extra.
        assertEquals(ServiceUrl.MYWALLET, wallet.getStringExtra("url"));
        assertEquals(ServiceUrl.MY_COLLECTION, opened(main, R.id.collectionLayout).getStringExtra("url"));

        // The server's menus, cached by MainActivity, replace the fixed rows when the tab resumes.
        Backend.await(() -> !PreferenceManager.getInstance().getValueFromPreferences("info_list", "").isEmpty());
        // The list is rebuilt from the cache only on resume, so a pause and resume must follow the
        // cache filling.
        controller.pause().resume();
        ListView menus = (ListView) main.findViewById(R.id.my_lv);
        assertEquals(View.VISIBLE, menus.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_item).getVisibility());
        // The five cached menus become five rows; position 4 is the settings entry, and clicking
        // it opens SettingActivity.
        assertEquals(5, menus.getAdapter().getCount());
        // A null convertView makes the adapter inflate a new row, and that row's click listener
        // works without the row being attached.
        View row = menus.getAdapter().getView(4, null, menus);
        assertEquals("设置", ((TextView) row.findViewById(R.id.tv_margin)).getText().toString());
        row.findViewById(R.id.ll_margin).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedOutOpensLoginAndTheLoginButtonAsksForIt() throws Exception {
        // Signed out here means both the chat client is logged out and the saved "is_logining"
        // flag is false.
        EMClient.getInstance().logout(false);
        PreferenceManager.getInstance().setValueToBoolean("is_logining", false);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Removes every intent the start screen queued, so the next getNextStartedActivity returns
        // only what the tab click starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start screen opened
        }
        main.findViewById(R.id.myLayout).performClick();
        // Waits for btn_my_go_login, which this tab shows only in its signed-out layout.
        Backend.await(() -> main.findViewById(R.id.btn_my_go_login) != null);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The redirect made on opening the tab carries no "type" extra; only the button's launch
        // sets "goLogin".
        assertNull(login.getStringExtra("type"));

        Intent asked = opened(main, R.id.btn_my_go_login);
        assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals("goLogin", asked.getStringExtra("type"));
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static Intent opened(MainActivity main, int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }
}
