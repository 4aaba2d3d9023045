/*
 * Drives the map screen under Robolectric in three tests. The first sends the device's location
 * from a chat. The second shows a place passed in by intent extras and offers navigation apps for
 * it. The third asks for location permission before any position is known. deviceAt supplies a
 * simulated GPS location, and in the first test the DeviceGeocoder shadow supplies the place
 * names. Each test builds activities with setup() and then idles the main looper, so work the map
 * posted while starting has run before views are read. The map's result reaches the chat only when
 * the test hands it over with receiveResult.
 */
package com.lordefen.hongmu.tencentmap;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.SignIn;
import com.lordefen.hongmu.chat.view.activity.ChatActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map: my location sent to a chat, and a place from a web page with navigation. */
@RunWith(RobolectricTestRunner.class)
public class TencentMapActivityTest {

    /**
     * The Robolectric application for the running test. deviceAt grants permissions on it and
     * reaches its location service through it, and the map intents are built against it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Backend.start runs once for the class, before any test, so every test here can rely on it
     * having run.
     */
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /** The device knows where it is: a GPS fix. */
    private void deviceAt(double latitude, double longitude) {
        // Both location permissions are granted before the location is set, so the map can read
        // the position without stopping at a permission request. The first-launch test leaves this
        // call until after setup so that it can see the request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The time is set to now, so the simulated reading carries a current timestamp rather than
        // zero.
        fix.setTime(System.currentTimeMillis());
        // simulateLocation on the shadow LocationManager makes this the last known GPS location
        // and passes it to the listeners registered with the manager.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
    }

    /** The device's geocoder, which knows the place names around the fix. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Answers true to Geocoder.isPresent in any test that installs this shadow.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address place = new Address(Locale.CHINA);
            place.setCountryName("中国");
            place.setAdminArea("广东省");
            place.setLocality("广州市");
            place.setSubLocality("越秀区");
            place.setThoroughfare("北京路");
            return Collections.singletonList(place);
        }
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void myLocationIsSentToTheChat() throws Exception {
        SignIn.newAccount("13911000301");
        deviceAt(23.1291, 113.2644);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra("userId", "hm_map_friend")).setup().get();
        // The location entry is found by its label rather than its position, and each child whose
        // text matches is clicked. Every child is cast to TextView, so the menu must hold only
        // text views.
        ViewGroup menu = (ViewGroup) chat.findViewById(R.id.chat_extend_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((TextView) menu.getChildAt(i)).getText().toString().equals(chat.getString(R.string.chat_menu_location))) {
                menu.getChildAt(i).performClick();
            }
        }
        // The chat starts the map for a result. This record keeps the request intent so the result
        // can later be handed back against that same request.
        ShadowActivity.IntentForResult toMap = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(TencentMapActivity.class.getName(), toMap.intent.getComponent().getClassName());

        TencentMapActivity map = Robolectric.buildActivity(TencentMapActivity.class, toMap.intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The map opened from the chat carries no place extras, so the place panel is hidden and
        // only the send button shows.
        assertEquals(View.GONE, map.findViewById(R.id.rl_map_bottom).getVisibility());
        View send = map.findViewById(R.id.sendPosition);
        assertEquals(View.VISIBLE, send.getVisibility());
        // execute is the map's click entry, called here with the send view directly. It finishes
        // the map and leaves the result intent that is read below.
        map.execute(send);
        assertTrue(map.isFinishing());

        // Hands the map's result to the chat as if the map had returned. The chat then puts a
        // location message into the conversation with hm_map_friend.
        shadowOf(chat).receiveResult(toMap.intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        EMMessage sent = EMClient.getInstance().chatManager().getConversation("hm_map_friend").getLastMessage();
        assertEquals(EMMessage.Type.LOCATION, sent.getType());
        EMLocationMessageBody body = (EMLocationMessageBody) sent.getBody();
        // The coordinates must match within 1e-9, so the device position travels unchanged from
        // LocationManager into the message.
        assertEquals(23.1291, body.getLatitude(), 1e-9);
        assertEquals(113.2644, body.getLongitude(), 1e-9);
        // The address is what the fix's place names make, the city between province and district.
        assertEquals("中国广东省广州市越秀区北京路", body.getAddress());
    }

    @Test
    public void placeFromWebPageOffersNavigation() {
        deviceAt(23.1291, 113.2644);
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Installing a package under the first app's name makes that navigation app count as
        // installed. The second app is not installed, which the dialog states below reflect.
        shadowOf(app.getPackageManager()).installPackage(amap);
        // These extras describe a place from a web page: coordinates, name and street, with flag 1
        // and type "surrounding". They match what the openLocation bridge handler sends in
        // WebPageTest.
        Intent place = TencentMapActivity.newInstance(app).putExtra("latitude", 23.1200).putExtra("longitude", 113.3000)
                .putExtra("name", "红木城").putExtra("address", "天河路1号").putExtra("flag", 1).putExtra("type", "surrounding");
        TencentMapActivity map = Robolectric.buildActivity(TencentMapActivity.class, place).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("红木城", ((TextView) map.findViewById(R.id.map_shop_name)).getText().toString());
        assertEquals("天河路1号", ((TextView) map.findViewById(R.id.map_shop_address)).getText().toString());

        // Clicking the navigation icon shows a dialog that chooses between two navigation apps.
        // Each app's label tells whether tapping it opens the installed app or downloads it.
        map.execute(map.findViewById(R.id.map_icon_nav));
        Dialog choose = ShadowDialog.getLatestDialog();
        TextView amapState = (TextView) choose.findViewById(R.id.state_amap);
        TextView tencentState = (TextView) choose.findViewById(R.id.state_tencent);
        assertEquals("打开", amapState.getText().toString());
        assertEquals("下载", tencentState.getText().toString());
        amapState.performClick();
        // Choosing the installed app starts a route intent for its package. The URI carries the
        // device position as the start (slat, slon) and the place as the destination (dlat, dlon,
        // dname). The doubles are written in their shortest form, so 23.1200 becomes 23.12 and
        // 113.3000 becomes 113.3.
        Intent route = shadowOf(map).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", route.getPackage());
        String uri = route.getDataString();
        assertTrue(uri, uri.startsWith("androidamap://route?") && uri.contains("&slat=23.1291&slon=113.2644")
                && uri.contains("&dlat=23.12&dlon=113.3&dname=红木城"));

        // Opening the dialog again and choosing the app that is not installed sends the user to
        // its download page instead of a route.
        map.execute(map.findViewById(R.id.map_icon_nav));
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.state_tencent)).performClick();
        assertEquals("http://map.qq.com/mobile/downloadinstall.html", shadowOf(map).getNextStartedActivity().getDataString());
    }

    @Test
    public void firstLaunchAsksForLocationAndCentresOnTheFirstFix() {
        Intent place = TencentMapActivity.newInstance(app).putExtra("latitude", 23.1200).putExtra("longitude", 113.3000)
                .putExtra("name", "红木城").putExtra("address", "天河路1号").putExtra("flag", 1).putExtra("type", "surrounding");
        ActivityController<TencentMapActivity> controller = Robolectric.buildActivity(TencentMapActivity.class, place).setup();
        TencentMapActivity map = controller.get();
        // Location permissions are not granted in this test, so starting the map requests them,
        // with coarse location first.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(map).getLastRequestedPermission().requestedPermissions[0]);
        // No fix yet, so no route to offer.
        map.execute(map.findViewById(R.id.map_icon_nav));
        assertNull(ShadowDialog.getLatestDialog());

        // The permission dialog pauses the map; the user allows it and the device finds itself.
        controller.pause();
        // The location is simulated between pause and resume, the same round trip the permission
        // dialog causes, and the looper is idled before the map is read.
        deviceAt(23.1291, 113.2644);
        controller.resume();
        ShadowLooper.idleMainLooper();
        // The map fragment's first child is read as text. A "me" line with the device coordinates
        // and a "*" line with the place address show that both were drawn.
        ViewGroup mapView = (ViewGroup) map.getSupportFragmentManager().findFragmentById(R.id.map_frag).getView();
        String shown = ((TextView) mapView.getChildAt(0)).getText().toString();
        assertTrue(shown, shown.contains("me 23.1291,113.2644") && shown.contains("* 天河路1号"));
        // Once a position is known, the same click opens the navigation dialog.
        map.execute(map.findViewById(R.id.map_icon_nav));
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
