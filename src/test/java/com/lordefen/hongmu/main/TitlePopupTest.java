/*
 * Opens the plus menu in MainActivity's title bar and checks the items and actions of the popup it
 * shows. Signed in, the menu lists group chat, add contacts and scan QR code, and choosing add
 * contacts closes the popup and starts AddFriendActivity. With "title_share" set to true, a
 * reopened menu gains a fourth share item. With no share content cached, that item only shows the
 * share_content_wrong toast.
 */
package com.lordefen.hongmu.main;

import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.SignIn;
import com.lordefen.hongmu.chat.view.activity.AddFriendActivity;
import com.lordefen.hongmu.main.view.activity.MainActivity;
import com.lordefen.hongmu.tools.PreferenceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TitlePopupTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Test
    public void plusMenuListsItsItemsAndOpensThem() throws Exception {
        SignIn.withPassword("hongmu_zhang", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.title_add).performClick();
        // The popup is not in the activity's view tree, so it is taken from the application
        // shadow, which keeps the popup window shown most recently.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView().findViewById(R.id.pop_list);
        assertEquals(3, items.getAdapter().getCount());
        assertEquals(main.getString(R.string.group_chat), title(items, 0));
        assertEquals(main.getString(R.string.add_contacts), title(items, 1));
        assertEquals(main.getString(R.string.scan_qr_code), title(items, 2));
        // Position 1 is add contacts, the second row checked above.
        click(items, 1);
        assertFalse(popup.isShowing());
        assertEquals(AddFriendActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // With sharing switched on the menu has a share item; without cached share content it only tells so.
        PreferenceManager.getInstance().setValueToBoolean("title_share", true);
        // The flag is set after the first menu has closed, so this new popup is built with it and
        // is fetched again below.
        main.findViewById(R.id.title_add).performClick();
        items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_list);
        assertEquals(main.getString(R.string.share), title(items, 3));
        click(items, 3);
        assertEquals(main.getString(R.string.share_content_wrong), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Inflates the row for position with no recycled view and reads its pop_item_title text.
     */
    private static String title(ListView items, int position) {
        return ((TextView) items.getAdapter().getView(position, null, items).findViewById(R.id.pop_item_title)).getText().toString();
    }

    private static void click(ListView items, int position) {
        // Passes a freshly inflated row, with the position also used as the id, so the list's
        // item-click listener fires as it would for a tap.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
    }
}
