/*
 * Signs in and builds MainActivity, which fetches unread counts and message categories into
 * PreferenceManager. The test waits until the "system" count is 2 and "msg_list" is non-empty, and
 * only then builds SystemMessageActivity, which shows what was stored. It checks the unread badges
 * and hints, the fifth list row, and the page that tapping the deal row starts.
 */
package com.lordefen.hongmu.platform;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.SignIn;
import com.lordefen.hongmu.main.view.activity.MainActivity;
import com.lordefen.hongmu.platform.view.SystemMessageActivity;
import com.lordefen.hongmu.tools.PreferenceManager;
import com.lordefen.hongmu.tools.ServiceUrl;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SystemMessageActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Test
    public void categoriesShowTheServersUnreadCounts() throws Exception {
        SignIn.withPassword("muyi_li", "123456");
        // The signed-in main screen fetches the unread counts and the message categories.
        Robolectric.buildActivity(MainActivity.class).setup();
        final PreferenceManager preferences = PreferenceManager.getInstance();
        // Both conditions are awaited because the test relies on SystemMessageActivity reading
        // these preferences when it is set up; building it earlier would show defaults.
        Backend.await(() -> preferences.getValueFromInt("system") == 2
                && !preferences.getValueFromPreferences("msg_list", "").isEmpty());

        SystemMessageActivity messages = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        assertEquals(View.VISIBLE, messages.findViewById(R.id.unread_deal_number).getVisibility());
        // The deal badge shows the server's count of 1, while the system count of 2 appears in the
        // hint text below.
        assertEquals("1", text(messages.findViewById(R.id.unread_deal_number)));
        assertEquals("2" + messages.getString(R.string.some_new_messages), text(messages.findViewById(R.id.sys_hint)));
        // A category without new messages hides its badge and shows the no_new_messages text
        // instead.
        assertEquals(View.GONE, messages.findViewById(R.id.unread_flm_number).getVisibility());
        assertEquals(messages.getString(R.string.no_new_messages), text(messages.findViewById(R.id.flm_hint)));

        ListView list = (ListView) messages.findViewById(R.id.lv_sys);
        // Five categories are listed, and the system one is last at index 4; a null convertView
        // makes the adapter inflate a fresh row.
        assertEquals(5, list.getAdapter().getCount());
        View system = list.getAdapter().getView(4, null, list);
        assertEquals("系统消息", text(system.findViewById(R.id.msg_item_title)));
        assertEquals("2", text(system.findViewById(R.id.msg_item_num)));

        messages.findViewById(R.id.sys_tra_lay).performClick();
        Intent page = shadowOf(messages).getNextStartedActivity();
        // The expected URL is built by the same ServiceUrl method, so the test does not depend on
        // the server address.
        assertEquals(ServiceUrl.MESSAGE_SYSTEM("deal"), page.getStringExtra("url"));
        assertEquals(messages.getString(R.string.message_deal), page.getStringExtra("titleName"));
    }

    /**
     * Casts without checking, so passing a view that is not a TextView throws.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
