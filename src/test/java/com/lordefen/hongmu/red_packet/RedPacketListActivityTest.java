/*
 * Shows who took shares of a packet. The sender sends a group packet of 300 cents in two shares,
 * and two other accounts each take one. details() then opens RedPacketListActivity with the
 * "packet_id" and "msg" extras and waits until the taken count reads "2/2". The test checks the
 * header, the row order, that the two shares sum to the total, and that the larger share's row
 * shows the king mark. The second test opens a single packet as an account it was not sent to and
 * expects the server's refusal as a toast.
 */
package com.lordefen.hongmu.red_packet;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.red_packet.activity.RedPacketListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RedPacketListActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /** Opened with the extras OpenRedPacketActivity's details link gives. */
    private static RedPacketListActivity details(String packetId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedPacketListActivity.class)
                .putExtra("packet_id", packetId).putExtra("msg", "大吉大利");
        return Robolectric.buildActivity(RedPacketListActivity.class, intent).setup().get();
    }

    private static String text(View parent, int view) {
        return ((TextView) parent.findViewById(view)).getText().toString();
    }

    @Test
    public void listsWhoTookHowMuchAndCrownsTheLuckiest() throws Exception {
        Session.signIn("13800000001");
        String id = Session.sendPaidPacket("300", "group", Session.group("红木收藏交流群").getHxid(), "multi_multi", "2");
        Session.signIn("13800000002");
        Session.take(id);
        Session.signIn("13800000003");
        Session.take(id);

        final RedPacketListActivity activity = details(id);
        // The list loads asynchronously; every view read below is checked only after this count
        // appears, relying on it being filled by the same response.
        Backend.await(() -> text(activity.getWindow().getDecorView(), R.id.tv_red_packet_num).equals("2/2"));

        View screen = activity.getWindow().getDecorView();
        assertEquals("红木老张的红包", text(screen, R.id.red_packet_name));
        assertEquals("大吉大利", text(screen, R.id.red_packet_msg));
        // An amount of "300" in cents is shown as "3.00".
        assertEquals("3.00", text(screen, R.id.red_packet_money));
        ListView list = (ListView) activity.findViewById(R.id.red_packet_list);
        ListAdapter adapter = list.getAdapter();
        View li = adapter.getView(0, null, list);
        View wang = adapter.getView(1, null, list);
        // The rows follow the order in which the two accounts took their shares.
        assertEquals("木艺小李", text(li, R.id.red_packet_item_name));
        assertEquals("收藏家王先生", text(wang, R.id.red_packet_item_name));
        // substring(1) drops the currency sign before parsing; BigDecimal.equals compares scale,
        // so 1.20 + 1.80 = 3.00 passes only if both shares are shown with two decimals.
        BigDecimal liAmount = new BigDecimal(text(li, R.id.red_packet_item_money).substring(1));
        BigDecimal wangAmount = new BigDecimal(text(wang, R.id.red_packet_item_money).substring(1));
        assertEquals(new BigDecimal("3.00"), liAmount.add(wangAmount));
        // The split is not fixed, so the king row is chosen by comparison; on a tie, >= picks the
        // first row.
        View king = liAmount.compareTo(wangAmount) >= 0 ? li : wang;
        View other = king == li ? wang : li;
        assertEquals(View.VISIBLE, king.findViewById(R.id.red_packet_item_king).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.red_packet_item_king).getVisibility());
    }

    @Test
    public void aPacketForSomeoneElseShowsTheServersRefusal() throws Exception {
        Session.signIn("13800000001");
        String id = Session.sendPaidPacket("50", "user", Session.contact("木艺小李"), "single", "1");
        // This account is not the contact the packet was sent to.
        Session.signIn("13800000003");

        details(id);
        // Polls the toasts shown so far until the refusal text appears.
        Backend.await(() -> ShadowToast.showedToast("这个红包不是发给你的"));
    }
}
