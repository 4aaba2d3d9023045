/*
 * Shows a Tencent map centred on a location, marks it with a custom bubble, and can hand a driving
 * route to the Tencent, Amap or Baidu map apps, or open their download pages. onCreate reads the
 * "type" extra to set up the bottom bar and back button, asks for location permission, and builds
 * the map in initView, which installs the inner DemoLocationSource. That source forwards each good
 * SDK fix to the map's own-location layer. While isFirst holds, a fix with flag 0 or 1 also moves
 * the camera, adds the marker, stores mLocation and stops updates. Every good fix rebuilds the six
 * open/download intents that showMapDialog later starts, choosing open or download by labels
 * computed once in onCreate.
 */
package com.lordefen.hongmu.tencentmap;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordefen.hongmu.Lordefen;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.ViewStates;
import com.lordefen.hongmu.tools.IntenetUtil;
import com.lordefen.hongmu.widget.IconTextView;
import com.lordefen.hongmu.widget.LoadingDialog;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * The camera-change callbacks below are empty; the activity registers itself for them in
 * bindListener.
 */
public class TencentMapActivity extends AppCompatActivity implements TencentMap.OnCameraChangeListener {

    private TencentMap tencentMap;
    private TencentLocationManager locationManager;
    /**
     * The device fix taken from the first good update in flag 0 or 1. It is the route origin, the
     * data sendPosition returns, and what onPause reads to decide isFirst.
     */
    private TencentLocation mLocation;

    private DemoLocationSource locationSource;

    private TextView shop_address;
    private TextView shop_name;
    String type;
    private RelativeLayout rl_bottom;
    private LinearLayout mapRight;
    /**
     * Gates the one-time camera move and marker in onLocationChanged. Set true in onCreate, then
     * recomputed on every pause.
     */
    private boolean isFirst = false;
    Button backBtn;
    /**
     * Records where the first fix centred the camera, under the keys "latitude" and "longitude".
     * Each first fix overwrites both.
     */
    private Map<String, Double> positions = new HashMap<>();
    private Dialog mapDialog;

    /**
     * The six intents stay null until the first good fix; map_icon_nav checks tencentOpenIntent
     * for this.
     */
    private Intent amapOpenIntent;
    private Intent amapDownIntent;
    Intent tencentOpenIntent;
    Intent tencentDownIntent;
    private Intent baiduOpenIntent;
    private Intent baiduDownIntent;
    /**
     * Each label is "打开" when IntenetUtil.isAvilible reports the app's package, otherwise "下载".
     * The dialog compares the label text against "打开" to pick the open or the download intent.
     */
    String str_amap;
    String str_tencent;
    String str_baidu;

    /**
     * Adds no extras, but onCreate calls equals on the "type" extra, so the caller must add one.
     */
    public static Intent newInstance(Context context) {
        return new Intent(context, TencentMapActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tencentmap_activity);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_map_bottom);
        type = getIntent().getStringExtra("type");
        // "chat" hides the bottom bar and shows the back button; any other type does the reverse.
        rl_bottom.setVisibility(type.equals("chat") ? View.GONE : View.VISIBLE);
        // backBtn has to be looked up here, before initView styles it.
        backBtn = (Button) findViewById(R.id.back);
        backBtn.setVisibility(type.equals("chat") ? View.VISIBLE : View.GONE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            // Only coarse location is tested. If it is already granted, the other two permissions
            // are never requested here, even if denied.
            if (checkSelfPermission(permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, 0);
            }
        }
        // Set before initView, because initView enables the location layer that starts fixes
        // arriving.
        isFirst = true;
        initView();
        bindListener();

        // Computed once per activity instance. Installing or removing an app while this screen is
        // open does not change the labels.
        str_tencent = IntenetUtil.isAvilible(this, this.getString(R.string.tencent_pkg)) ? "打开" : "下载";
        str_amap = IntenetUtil.isAvilible(this, this.getString(R.string.amap_pkg)) ? "打开" : "下载";
        str_baidu = IntenetUtil.isAvilible(this, this.getString(R.string.baidu_pkg)) ? "打开" : "下载";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Turns off the own-location layer if it is still on.
        if (tencentMap.isMyLocationEnabled()) {
            tencentMap.setMyLocationEnabled(false);
        }

    }


    /**
     * 初始化界面
     */
    protected void initView() {
        IconTextView button = (IconTextView) findViewById(R.id.map_icon_nav);
        Button myPosition = (Button) findViewById(R.id.myPosition);
        // Radius 25 with theme colours, matching the send button styled later in
        // onLocationChanged.
        ViewStates.roundBtn(25, Lordefen.getLordefenTheme().getLittleBtnNormalColor(), button);
        ViewStates.roundBtn(25, Lordefen.getLordefenTheme().getThemeColor(), myPosition);
        ViewStates.roundBtn(25, Lordefen.getLordefenTheme().getThemeColor(), backBtn);
        mapRight = (LinearLayout) findViewById(R.id.mapRight);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map_frag);
        // Every later map call depends on this, so initView must run before bindListener and
        // before any lifecycle use of the map.
        tencentMap = mapFragment.getMap();
        tencentMap.setMapType(1);
        tencentMap.getUiSettings().setZoomControlsEnabled(false);
        tencentMap.getUiSettings().setLogoSize(100);

        // The source is installed before the layer is enabled, so the map hands its listener to
        // this source through activate.
        locationSource = new DemoLocationSource(this);
        tencentMap.setLocationSource(locationSource);
        tencentMap.setMyLocationEnabled(true);

        shop_address = (TextView) findViewById(R.id.map_shop_address);
        shop_name = (TextView) findViewById(R.id.map_shop_name);
        // Only "surrounding" fills the name and address from extras; other types keep the layout's
        // own text.
        if (type.equals("surrounding")) {
            shop_name.setText(getIntent().getStringExtra("name"));
            shop_address.setText(getIntent().getStringExtra("address"));
        }
    }

    /**
     * Dispatches clicks by view id.
     */
    public void execute(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.sendPosition:
                // Reuses the launching intent as the result and adds the fix's coordinates and
                // address string. The sendPosition button only becomes visible once flag 0 has
                // stored mLocation.
                Intent i = getIntent();
                i.putExtra("latitude", mLocation.getLatitude());
                i.putExtra("longitude", mLocation.getLongitude());
                i.putExtra("address", StringChangeTool.getPosition(mLocation));
                setResult(RESULT_OK, i);
                finish();
                break;
            case R.id.map_icon_nav:
                // The navigation and download intents come with the first accepted fix; until it
                // arrives there is no route to offer and the tap does nothing.
                if (tencentOpenIntent == null) {
                    break;
                }
                // execute runs from a click on the main thread, so the runnable runs at once.
                // showMapDialog then dismisses this loading dialog just before the picker appears.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.show(TencentMapActivity.this, getString(R.string.loading_message));
                    }
                });
                showMapDialog();
                break;
            default:
                break;
        }
    }

    protected void bindListener() {
        tencentMap.setOnCameraChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause once the first fix has been handled, so that fixes arriving after a
        // resume skip the camera move and marker and only rebuild the navigation intents. A pause
        // before the first fix, such as the permission dialog's, keeps it.
        isFirst = mLocation == null;
        // Stops SDK updates; onResume asks for them again.
        locationSource.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Updates restart after every resume, even after the first-fix removeUpdates. With isFirst
        // false, those fixes only refresh the route intents.
        locationSource.onResume();
    }

    public int getFlag() {
        // A missing "flag" extra reads as 0, the own-location mode.
        return getIntent().getIntExtra("flag", 0);
    }

    /**
     * Bridges the Tencent location SDK to the map's LocationSource. The map activates it with a
     * listener, and the SDK feeds fixes back through onLocationChanged.
     */
    class DemoLocationSource implements TencentLocationListener, LocationSource {

        private TencentLocationManager locationManager;
        private TencentLocationRequest locationRequest;
        private LocationSource.OnLocationChangedListener mChangedListener;
        private Context mContext;
        private MyInfoWindowAdapter adapter;

        public DemoLocationSource(Context context) {
            mContext = context;
            locationManager = TencentLocationManager.getInstance(mContext);
            locationRequest = TencentLocationRequest.create();
            // Asks for a fix every 5 seconds (5 * 1000 ms).
            locationRequest.setInterval(5 * 1000).setRequestLevel(3);
        }

        @Override
        public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
            // Fixes with an error code, or arriving before activate or after deactivate, are
            // dropped entirely, intents included.
            if (error == TencentLocation.ERROR_OK && mChangedListener != null) {
                // Copies provider, coordinates and accuracy into a platform Location, the type the
                // map's listener takes, so the own-location dot follows the device.
                Location location = new Location(tencentLocation.getProvider());
                // 设置经纬度以及精度
                location.setLatitude(tencentLocation.getLatitude());
                location.setLongitude(tencentLocation.getLongitude());
                location.setAccuracy(tencentLocation.getAccuracy());
                mChangedListener.onLocationChanged(location);

                double latitude = tencentLocation.getLatitude(); // 获取纬度
                double longitude = tencentLocation.getLongitude(); // 获取经度
                switch (getFlag()) {
                    case 0:
                        // Flag 0 centres on the device. The first fix shows and styles the send
                        // button, stores the fix, centres the camera on it and adds a marker
                        // titled with the fix's address.
                        if (isFirst) {
                            Button sendPosition = (Button) findViewById(R.id.sendPosition);
                            sendPosition.setVisibility(View.VISIBLE);
                            ViewStates.roundBtn(25, Lordefen.getLordefenTheme().getThemeColor(), sendPosition);

                            mLocation = tencentLocation;
                            LatLng center = new LatLng(latitude, longitude);
                            CameraUpdate mapStatusUpdate = CameraUpdateFactory.newCameraPosition(
                                    new CameraPosition(center, 19, 45, 45));
                            positions.put("latitude", latitude);
                            positions.put("longitude", longitude);
                            tencentMap.moveCamera(mapStatusUpdate);

                            Marker marker = tencentMap.addMarker(new MarkerOptions().position(center)
                                    .title(StringChangeTool.getPosition(tencentLocation))
                                    .snippet("DefaultMarker"));
                            // The adapter is bound to this marker only, so its custom bubble
                            // appears for it alone.
                            adapter = new MyInfoWindowAdapter(marker);
                            marker.showInfoWindow();
                            tencentMap.setInfoWindowAdapter(adapter);

                            // Stops updates after the first fix. The map keeps the last dot until
                            // onResume restarts them.
                            locationManager.removeUpdates(this);
                        }
                        break;
                    case 1:
                        // Flag 1 targets a destination. mLocation still takes the device fix as
                        // the route origin, but the camera and marker go to the
                        // "latitude"/"longitude" extras, titled with the "address" extra.
                        if (isFirst) {
                            mLocation = tencentLocation;
                            // Missing extras default to 0, which would centre on latitude 0,
                            // longitude 0.
                            double toLatitude = getIntent().getDoubleExtra("latitude", 0);
                            double toLongitude = getIntent().getDoubleExtra("longitude", 0);
                            LatLng toCenter = new LatLng(toLatitude, toLongitude);
                            CameraUpdate toMapStatusUpdate = CameraUpdateFactory.newCameraPosition(
                                    new CameraPosition(toCenter, 19, 45, 45));

                            positions.put("latitude", toLatitude);
                            positions.put("longitude", toLongitude);
                            tencentMap.moveCamera(toMapStatusUpdate);
                            Marker toMarker = tencentMap.addMarker(new MarkerOptions().position(toCenter)
                                    .title(getIntent().getStringExtra("address"))
                                    .snippet("DefaultMarker"));
                            adapter = new MyInfoWindowAdapter(toMarker);
                            toMarker.showInfoWindow();
                            tencentMap.setInfoWindowAdapter(adapter);
                            locationManager.removeUpdates(this);
                        }
                        break;
                }
                // 为腾讯、高德、百度地图分别准备导航（打开）与下载的 Intent
                String from = StringChangeTool.getPosition(mLocation);
                // Runs for every good fix and any flag. With a flag other than 0 or 1 and no
                // stored fix, the origin coordinates fall back to 0.
                double fromCoordLat = mLocation == null ? 0 : mLocation.getLatitude();
                double fromCoordLng = mLocation == null ? 0 : mLocation.getLongitude();
                String to = getIntent().getStringExtra("name");
                double toCoordLat = getIntent().getDoubleExtra("latitude", 0);
                double toCoordLng = getIntent().getDoubleExtra("longitude", 0);

                // Coordinates join as Java double text. For example, origin 31.2, 121.5 gives
                // "fromcoord=31.2,121.5", and the destination is added the same way.
                Uri tencentMapNavigationUri = Uri.parse("qqmap://map/routeplan?" +
                        "type=drive&from=" + from + "&fromcoord=" + fromCoordLat + "," + fromCoordLng +
                        "&to=" + to + "&tocoord=" + toCoordLat + "," + toCoordLng); // 路径规划
                Uri tencentMapDownloadUri = Uri.parse("http://map.qq.com/mobile/downloadinstall.html"); // 去下载

                Uri amapMapNavigationUri = Uri.parse("androidamap://route?" +
                        "sourceApplication=红木e家" +
                        "&sname=" + from +
                        "&slat=" + fromCoordLat + "&slon=" + fromCoordLng +
                        "&dlat=" + toCoordLat + "&dlon=" + toCoordLng + "&dname=" + to
                        + "&dev=0&t=0&showType=1");
                Uri amapMapDownloadUri = Uri.parse("https://mobile.amap.com/download.html"); // 去下载

                Uri baiduMapNavigationUri = Uri.parse("baidumap://map/direction?" +
                        "origin=name:" + from + "|latlng:" + fromCoordLat + "," + fromCoordLng +
                        "&destination=name:" + to + "|latlng:" + toCoordLat + "," + toCoordLng + "&mode=driving");
                Uri baiduMapDownloadUri = Uri.parse("http://map.baidu.com/zt/client/index/"); // 去下载

                // Each open intent is pinned to its app's package by setPackage, while the
                // download intents carry no package.
                tencentOpenIntent = new Intent(Intent.ACTION_VIEW, tencentMapNavigationUri);
                tencentOpenIntent.setPackage(getString(R.string.tencent_pkg));
                tencentDownIntent = new Intent(Intent.ACTION_VIEW, tencentMapDownloadUri);

                amapOpenIntent = new Intent(Intent.ACTION_VIEW, amapMapNavigationUri);
                amapOpenIntent.setPackage(getString(R.string.amap_pkg));
                amapDownIntent = new Intent(Intent.ACTION_VIEW, amapMapDownloadUri);

                baiduOpenIntent = new Intent(Intent.ACTION_VIEW, baiduMapNavigationUri);
                baiduOpenIntent.setPackage(getString(R.string.baidu_pkg));
                baiduDownIntent = new Intent(Intent.ACTION_VIEW, baiduMapDownloadUri);


            }
        }

        @Override
        public void onStatusUpdate(String provider, int status, String reason) {
        }

        @Override
        public void activate(LocationSource.OnLocationChangedListener listener) {
            this.mChangedListener = listener;
            // The return code is logged. Codes 1 to 3 are shown as the activity title; any other
            // code leaves the title unchanged.
            int err = locationManager.requestLocationUpdates(locationRequest, this);
            Log.e("map", "err = " + err);
            switch (err) {
                case 1:
                    setTitle("设备缺少使用腾讯定位服务需要的基本条件");
                    break;
                case 2:
                    setTitle("manifest 中配置的 key 不正确");
                    break;
                case 3:
                    setTitle("自动加载libtencentloc.so失败");
                    break;
                default:
                    break;
            }

        }

        @Override
        public void deactivate() {
            // Clears the listener along with the SDK objects, so a late fix fails the
            // mChangedListener guard and is ignored.
            locationManager.removeUpdates(this);
            this.mContext = null;
            this.locationManager = null;
            this.locationRequest = null;
            this.mChangedListener = null;
        }

        public void onPause() {
            // Paired with onResume below; both are driven by the activity's onPause and onResume.
            locationManager.removeUpdates(this);
        }

        public void onResume() {
            locationManager
                    .requestLocationUpdates(locationRequest, this);
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinished(CameraPosition cameraPosition) {
    }

    // 自定义标记的气泡弹窗
    class MyInfoWindowAdapter implements TencentMap.InfoWindowAdapter {
        private Marker mMarker;
        private TextView location_in_map;

        public MyInfoWindowAdapter(Marker marker) {
            mMarker = marker;
        }

        @Override
        public View getInfoWindowPressState(Marker marker) {
            // No pressed-state view is supplied.
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            LinearLayout linearLayout = null;
            // Only the bound marker gets the inflated layout with its title; any other marker gets
            // null.
            if (mMarker.equals(marker)) {
                linearLayout = (LinearLayout) View.inflate(TencentMapActivity.this, R.layout
                        .tencent_location_show_in_map, null);
                location_in_map = (TextView) linearLayout.findViewById(R.id.location_in_map);
                ViewStates.mapMarketIcon(location_in_map, 10);
                location_in_map.setText(marker.getTitle());
            }
            return linearLayout;
        }

    }

    public void showMapDialog() {
        // Builds a new dialog on every call and replaces the mapDialog reference. The click
        // handlers below dismiss through that field.
        mapDialog = new Dialog(this, R.style.gender_dialog);
        mapDialog.setContentView(R.layout.map_dialog_layout);
        mapDialog.setCanceledOnTouchOutside(true);
        mapDialog.setCancelable(true);


        final TextView state_tencent = (TextView) mapDialog.findViewById(R.id.state_tencent);
        final TextView state_amap = (TextView) mapDialog.findViewById(R.id.state_amap);
        final TextView state_baidu = (TextView) mapDialog.findViewById(R.id.state_baidu);
        state_tencent.setText(str_tencent);
        state_amap.setText(str_amap);
        state_baidu.setText(str_baidu);
        state_tencent.setBackgroundColor(Lordefen.getLordefenTheme().getLittleBtnNormalColor());
        state_amap.setBackgroundColor(Lordefen.getLordefenTheme().getLittleBtnNormalColor());
        state_baidu.setBackgroundColor(Lordefen.getLordefenTheme().getLittleBtnNormalColor());

        // Dismisses the loading dialog shown in execute before the picker appears.
        LoadingDialog.dismiss(this);
        mapDialog.show();

        state_tencent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label set in onCreate decides the action. "打开" starts the app's route
                // intent, and anything else opens the download page.
                if (state_tencent.getText().toString().equals("打开")) {
                    startActivity(tencentOpenIntent);
                } else {
                    startActivity(tencentDownIntent);
                }
                // Dismissed after the chosen intent has been started, so the picker does not stay
                // up behind the other app.
                if (mapDialog != null && mapDialog.isShowing()) {
                    mapDialog.dismiss();
                }
            }
        });

        // Same rule as the Tencent row, using the Amap intents and label.
        state_amap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state_amap.getText().toString().equals("打开")) {
                    startActivity(amapOpenIntent);
                } else {
                    startActivity(amapDownIntent);
                }
                if (mapDialog != null && mapDialog.isShowing()) {
                    mapDialog.dismiss();
                }
            }
        });

        // Same rule again, for the Baidu intents and label.
        state_baidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state_baidu.getText().toString().equals("打开")) {
                    startActivity(baiduOpenIntent);
                } else {
                    startActivity(baiduDownIntent);
                }
                if (mapDialog != null && mapDialog.isShowing()) {
                    mapDialog.dismiss();
                }
            }
        });
    }
}
