/*
 * Tests the product picker opened from a chat. The picker loads a shop's products from the server,
 * lets the user pick some and returns them to the chat as messages. Every test starts from
 * openList, which builds the picker and waits until the server answer has either filled the list
 * or set the empty-state text. The first test follows the whole path from the chat menu to a sent
 * message. The second covers paging and the pick count on the confirm button, and the third covers
 * the server's refusal when nobody is signed in.
 */
package com.lordefen.hongmu.web;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.SignIn;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.chat.view.activity.ChatActivity;
import com.lordefen.hongmu.chat.view.activity.PushProductsActivity;
import com.lordefen.hongmu.common.Constant;
import com.lordefen.hongmu.tools.PreferenceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat's "goods" menu: PushProductsActivity lists my shop's products from the server, and the
 * ones picked go into the chat as product links.
 */
@RunWith(RobolectricTestRunner.class)
public class PushProductsTest {

    /**
     * Backend.start runs once for the class, before any test.
     */
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    private static PushProductsActivity openList(Intent intent) throws Exception {
        final PushProductsActivity products = Robolectric.buildActivity(PushProductsActivity.class, intent).setup().get();
        final ListView list = products.findViewById(R.id.shop_products_list);
        final TextView none = products.findViewById(R.id.none_text);
        // The load finishes later, so the wait ends on either outcome: rows in the adapter or text
        // in the empty view. A condition on rows alone would never be met in the signed-out test.
        Backend.await(() -> list.getAdapter().getCount() > 0 || none.getText().length() > 0);
        return products;
    }

    @Test
    public void pickedProductIsSentIntoTheChat() throws Exception {
        SignIn.withPassword("13800000001", "123456");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("userId", "hm_products_buyer").putExtra("chatType", 1)).setup().get();
        LinearLayout menu = chat.findViewById(R.id.chat_extend_menu);
        // Each menu child is cast to Button and matched by the goods label, so the entry is found
        // wherever it sits in the menu.
        for (int i = 0; i < menu.getChildCount(); i++) {
            Button item = (Button) menu.getChildAt(i);
            if (item.getText().toString().equals(chat.getString(R.string.chat_menu_goods))) {
                item.performClick();
            }
        }
        Intent request = shadowOf(chat).getNextStartedActivity();
        assertEquals(PushProductsActivity.class.getName(), request.getComponent().getClassName());

        // The picker is built from the exact intent the chat started, so it receives the chat's
        // extras unchanged.
        PushProductsActivity products = openList(request);
        assertEquals("红木精品店", ((TextView) products.findViewById(R.id.shop_name)).getText().toString());
        ListView list = products.findViewById(R.id.shop_products_list);
        // getView with a null convert view builds row 0 afresh, and clicking that row picks the
        // first product.
        list.getAdapter().getView(0, null, list).performClick();
        products.findViewById(R.id.btn_product_sure).performClick();
        assertTrue(products.isFinishing());

        // The picker's own result code and intent are handed to the chat, which sends the pick.
        // The product's title and price land in message attributes, and status SUCCESS shows the
        // send completed.
        shadowOf(chat).receiveResult(request, shadowOf(products).getResultCode(), shadowOf(products).getResultIntent());
        EMMessage sent = EMClient.getInstance().chatManager().getConversation("hm_products_buyer").getLastMessage();
        assertEquals("红酸枝圈椅", sent.getStringAttribute(Constant.CHAT_URL_TITLE, null));
        assertEquals("12800.00", sent.getStringAttribute(Constant.CHAT_URL_DESC, null));
        assertEquals(EMMessage.Status.SUCCESS, sent.status());
    }

    @Test
    public void nextPageAppendsTheRestAndConfirmNeedsAPick() throws Exception {
        SignIn.withPassword("13800000002", "123456");
        // This time the picker is opened without a chat, with type "goods".
        PushProductsActivity products = openList(new Intent().putExtra("type", "goods"));
        ListView list = products.findViewById(R.id.shop_products_list);
        View next = products.findViewById(R.id.btn_next);
        Button sure = products.findViewById(R.id.btn_product_sure);
        // Before any pick the confirm button is disabled, and the next button shows because a
        // further page exists.
        assertFalse(sure.isEnabled());
        assertEquals(View.VISIBLE, next.getVisibility());
        int firstPage = list.getAdapter().getCount();
        // Picks the first three rows of page one.
        for (int i = 0; i < 3; i++) {
            list.getAdapter().getView(i, null, list).performClick();
        }

        next.performClick();
        // Page two is appended rather than swapped in: the count grows past the first page's size
        // to 8 in total, and the next button hides because no further page remains.
        Backend.await(() -> list.getAdapter().getCount() > firstPage);
        assertEquals(8, list.getAdapter().getCount());
        assertEquals(View.GONE, next.getVisibility());
        // The picks count against the items of both pages.
        assertTrue(sure.getText().toString().endsWith("（3/8)"));
        // Row 6 comes from the appended page. Picking it moves the count from 3/8 to 4/8, which
        // shows that picks made before paging are kept.
        list.getAdapter().getView(6, null, list).performClick();
        assertTrue(sure.getText().toString().endsWith("（4/8)"));
    }

    @Test
    public void withoutSignInTheServerRefusalIsShown() throws Exception {
        // Clears the stored user information before the picker loads, so the request goes out with
        // no signed-in user.
        PreferenceManager.getInstance().removeInfo();
        PushProductsActivity products = openList(new Intent().putExtra("type", "auctions"));
        // The refusal swaps the list area for the empty view and shows the server's message in it.
        assertEquals(View.VISIBLE, products.findViewById(R.id.none_view).getVisibility());
        assertEquals(View.GONE, products.findViewById(R.id.scroll_view).getVisibility());
        assertEquals("请先登录", ((TextView) products.findViewById(R.id.none_text)).getText().toString());
    }
}
