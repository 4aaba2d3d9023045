/*
 * Builds the add-contacts screen and sends each entry button to search, the user's own QR code,
 * one of several share targets, an SMS draft or a QR scan. On creation it asks the share presenter
 * for user-share content, and the presenter answers through getShareContent, which fills the
 * title, url, description and image fields that the share buttons use. Until a successful answer
 * arrives, addFriendClick only shows a toast, whichever button was tapped. Scan results come back
 * in onActivityResult, which routes the scanned text to a user page, a group page, a web page or a
 * plain-text view; request code 10103 goes on to the Tencent SDK.
 */
package com.lordefen.hongmu.chat.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.common.MyBaseActivity;
import com.lordefen.hongmu.myinfo.activity.ProfileQrcodeActivity;
import com.lordefen.hongmu.qrcode.CaptureActivity;
import com.lordefen.hongmu.qrcode.ScanTxtActivity;
import com.lordefen.hongmu.search.activity.SearchIntentActivity;
import com.lordefen.hongmu.share.ShareUtils;
import com.lordefen.hongmu.share.activity.IShareView;
import com.lordefen.hongmu.share.activity.WBEntryActivity;
import com.lordefen.hongmu.share.presenter.ShareImpl;
import com.lordefen.hongmu.share.presenter.SharePresenter;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.HttpResult;
import com.lordefen.hongmu.tools.PreferenceManager;
import com.lordefen.hongmu.web.view.activity.WebActivity;
import com.tencent.tauth.Tencent;

public class AddFriendActivity extends MyBaseActivity implements IShareView {
    private static final String TAG = "AddFriendActivity";
    /**
     * Request code for the scanner; onActivityResult compares against it to tell scan results
     * apart from the other requests this screen starts.
     */
    private static int SCAN = 0;
    TextView account;
    String url;
    String desc;
    String img;
    String messsge;
    /**
     * Built with this activity as its view, so the presenter's reply arrives in getShareContent
     * below.
     */
    SharePresenter presenter = new ShareImpl(this);
    /**
     * Besides sharing, this instance owns qqListener, which onActivityResult hands to the Tencent
     * SDK.
     */
    ShareUtils shareUtils = ShareUtils.getInstance(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asked once per creation; url, messsge, desc and img stay null until the reply sets them.
        presenter.getShareContent(HttpConstant.Share_User, null);
    }

    @Override
    protected void initView() {
        titleName.setText(getString(R.string.add_contacts));
        titleBack.setVisibility(View.VISIBLE);
        account = (TextView) findViewById(R.id.add_friend_jizang);
        // Falls back to the no_fill text when no account has been stored.
        String ac = PreferenceManager.getInstance().getValueFromPreferences("user_account", getString(R.string.no_fill));
        account.setText(getString(R.string.my_account) + ac);
        findViewById(R.id.yimeng_friend).setVisibility(View.GONE);
        findViewById(R.id.to_chat_group).setVisibility(View.GONE);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.chat_add_friend_layout;
    }

    /**
     * messsge is set only by a successful getShareContent, so while it is empty every button,
     * including search and scan, is blocked with the share_content_wrong toast.
     */
    public void addFriendClick(View v) {
        if (!TextUtils.isEmpty(messsge)) {
            switch (v.getId()) {
                case R.id.add_sreach:
                    startActivity(new Intent(AddFriendActivity.this, SearchIntentActivity.class).putExtra("type", 0));
                    // Only the search entry closes this screen; the other targets return to it on
                    // back.
                    finish();
                    break;
                case R.id.add_friend_qrcord:
                    startActivity(new Intent(AddFriendActivity.this, ProfileQrcodeActivity.class)
                            .putExtra("groupid", "0"));
                    break;
                case R.id.add_we_chat:
                    shareUtils.shareUrl(url, messsge, desc, img, 1);
                    break;
                case R.id.add_qq_friend:
                    shareUtils.shareToQQ(url, img,messsge,desc);
                    break;
                case R.id.add_to_weibo:
                    Intent intent=new Intent(AddFriendActivity.this, WBEntryActivity.class);
                    intent.putExtra("type","app");
                    intent.putExtra("share_url",url);
                    intent.putExtra("share_title",messsge);
                    intent.putExtra("share_description",desc);
                    startActivity(intent);
                    break;
                case R.id.add_contact_phone:
                    sendSMS(desc + ": " + url);
                    break;
                case R.id.add_scan:
                    startActivityForResult(new Intent(AddFriendActivity.this, CaptureActivity.class), SCAN);
                    break;
            }
        } else {
            showToast(getString(R.string.share_content_wrong));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCAN) {
            if (resultCode == RESULT_OK && null != data) {
                Bundle bundle = data.getExtras();
                String result = bundle.getString("result");
                Log.e(TAG, "result " + result);
                String[] parts = result.split("/");
                if (result.contains("qr.app.example")) {
                    // The length check keeps parts[4] in range; a matching host with any other
                    // kind or a short path opens nothing.
                    if (parts.length > 4 && parts[3].equals("user")) {
                        startActivity(new Intent(AddFriendActivity.this, UserInfoActivity.class)
                                .putExtra("userId", parts[4])
                                .putExtra("scene", "qrcode"));
                    } else if (parts.length > 4 && parts[3].equals("group")) {
                        startActivity(new Intent(AddFriendActivity.this, GroupSimpleDetailActivity.class).putExtra("groupId", parts[4]));
                    }
                } else {
                    // For a text that starts with a scheme, parts[0] holds that scheme plus its
                    // colon. Anything else is shown as plain text.
                    if (parts[0].equals("https:") || parts[0].equals("http:")) {
                        Intent intent = WebActivity.getInstance(AddFriendActivity.this);
                        intent.putExtra("url", result);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(AddFriendActivity.this, ScanTxtActivity.class)
                                .putExtra("txt", result));
                    }
                }
            }
        } else if (requestCode == 10103) {
            // This request code is handed to Tencent together with the QQ listener held by shareUtils.
            Tencent.onActivityResultData(requestCode, resultCode, data, shareUtils.qqListener);
        }
    }

    /*
    * 短信分享
    * */
    private void sendSMS(String smsBody) {
        // smsto: with no number leaves the recipient for the user to pick in the messaging app.
        Uri smsToUri = Uri.parse("smsto:");

        Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);

        intent.putExtra("sms_body", smsBody);
        intent.setType("vnd.android-dir/mms-sms");
        // A result under 1002 matches no branch of onActivityResult, so nothing happens when the
        // user comes back.
        startActivityForResult(intent, 1002);
    }

    @Override
    public void getShareContent(String status, Object data) {
        // Status "1" means data is a ResultBean; on any other status data is the message text
        // passed to resultCode, and the fields keep their previous values.
        if (status.equals("1")) {
            HttpResult.ResultBean bean = (HttpResult.ResultBean) data;
            messsge = bean.getTitle();
            url = bean.getUrl();
            desc = bean.getDescription();
            img = bean.getImage();
        } else {
            resultCode(status, (String) data);
        }
    }
}
