/*
 * Offers ways to share a group and to add members to it. initView hides the search, QR code and
 * scan rows, reads the "groupId" and "type" extras and asks SharePresenter for the group's share
 * content. getShareContent stores the title, URL, description and image, which the WeChat, QQ,
 * Weibo and SMS actions in addFriendClick send; these fields stay null until a code "1" reply
 * arrives. Picking members starts GroupPickContactsActivity under a request code chosen by type.
 * onActivityResult then either returns the new members to the caller or opens GroupDetailsActivity
 * with them, and it passes request code 10103 to the Tencent SDK.
 */
package com.lordefen.hongmu.chat.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.common.Constant;
import com.lordefen.hongmu.common.MyBaseActivity;
import com.lordefen.hongmu.myinfo.activity.ProfileQrcodeActivity;
import com.lordefen.hongmu.search.activity.SearchIntentActivity;
import com.lordefen.hongmu.share.ShareUtils;
import com.lordefen.hongmu.share.activity.IShareView;
import com.lordefen.hongmu.share.activity.WBEntryActivity;
import com.lordefen.hongmu.share.presenter.ShareImpl;
import com.lordefen.hongmu.share.presenter.SharePresenter;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.HttpResult;
import com.tencent.tauth.Tencent;

public class ShareGroupActivity extends MyBaseActivity implements IShareView {
    /**
     * Created with this activity as the view that receives getShareContent.
     */
    SharePresenter presenter = new ShareImpl(this);
    String group_hx_id;
    /**
     * The share title from the server, used as the message heading for every share channel.
     */
    String messsge;
    String url;
    String desc;
    String img;
    /**
     * Members picked under this code are returned to the calling activity.
     */
    private static final int REQUEST_CODE_ADD_USER = 1001;
    /**
     * Members picked under this code open GroupDetailsActivity instead.
     */
    private static final int REQUEST_CODE_ADD_USER_NEW = 1002;
    /**
     * The SMS composer starts under this code, whose result is not handled.
     */
    private static final int REQUEST_CODE_SMS = 1003;
    /**
     * Created at field initialisation; its qqListener receives the QQ result in onActivityResult.
     */
    ShareUtils shareUtils=ShareUtils.getInstance(this);
    /**
     * The value "new" selects REQUEST_CODE_ADD_USER_NEW when picking members; anything else, null
     * included, selects REQUEST_CODE_ADD_USER.
     */
    String type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        findViewById(R.id.rl_search).setVisibility(View.GONE);
        findViewById(R.id.add_friend_qrcord).setVisibility(View.GONE);
        findViewById(R.id.add_scan).setVisibility(View.GONE);
        titleName.setText(getString(R.string.share_group));
        titleBack.setVisibility(View.VISIBLE);
        group_hx_id=getIntent().getStringExtra("groupId");
        type=getIntent().getStringExtra("type");
        // The reply comes back through getShareContent.
        presenter.getShareContent(HttpConstant.Share_Group,group_hx_id);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.chat_add_friend_layout;
    }

    public void addFriendClick(View view) {
        switch (view.getId()) {
            case R.id.add_sreach:
                startActivity(new Intent(this, SearchIntentActivity.class).putExtra("type",0));
                // This screen closes after opening search.
                finish();
                break;
            case R.id.add_friend_qrcord:
                startActivity(new Intent(this, ProfileQrcodeActivity.class).putExtra("groupid","0"));
                break;
            //分享到微信
            case R.id.add_we_chat:
                shareUtils.shareUrl(url, messsge, desc, img,1);
                break;
            //分享到QQ
            case R.id.add_qq_friend:
                shareUtils.shareToQQ( url,img,messsge, desc);
                break;
            //分享到微博
            case R.id.add_to_weibo:

                Intent intent = new Intent(this, WBEntryActivity.class);
                intent.putExtra("type", "app");
                intent.putExtra("share_url",  url);
                intent.putExtra("share_title",messsge);
                intent.putExtra("share_description", desc);
                startActivity(intent);
                break;
            case R.id.add_contact_phone:
                // The body is the description, then ": ", then the URL.
                sendSMS(desc + ": "+url);
                break;
            case R.id.yimeng_friend:
                // Both codes start the same picker; only the handling in onActivityResult differs.
                int key=REQUEST_CODE_ADD_USER;
                if(type!=null&&type.equals("new")){
                    key=REQUEST_CODE_ADD_USER_NEW;
                }
                startActivityForResult(new Intent(this, GroupPickContactsActivity.class)
                        .putExtra("groupId", group_hx_id).putExtra("type","add"), key);
                break;
            case R.id.to_chat_group:
                startActivity(new Intent(this, ChatActivity.class).putExtra("userId", group_hx_id).putExtra("chatType", Constant.CHATTYPE_GROUP));
                finish();
                break;

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-null result Intent is acted on; resultCode is not checked.
        if (requestCode==REQUEST_CODE_ADD_USER) {
            if (data != null) {
                Intent intent=new Intent();
                intent.putExtra("newmembers", data.getStringArrayExtra("newmembers"));
                setResult(RESULT_OK,intent);
                finish();
            }
        }else if (requestCode==REQUEST_CODE_ADD_USER_NEW) {
            // Built for every result under this code but started only when data is non-null.
            Intent intent=new Intent(this, GroupDetailsActivity.class);
            if (data != null) {
                intent .putExtra("newmembers", data.getStringArrayExtra("newmembers"));
                intent.putExtra("type","new");
                intent.putExtra("groupId",group_hx_id);
                startActivity(intent);
                finish();
            }
        }else if (requestCode == 10103){
            Tencent.onActivityResultData(requestCode,resultCode,data,shareUtils.qqListener);
        }
    }

    @Override
    public void getShareContent(String code, Object data) {
        if (code.equals("1")){
            HttpResult.ResultBean resultBean= (HttpResult.ResultBean) data;
            messsge=resultBean.getTitle();
            url=resultBean.getUrl();
            desc=resultBean.getDescription();
            img=resultBean.getImage();
        }else {
            // On other codes, the share fields keep their previous values.
            resultCode(code,(String) data);
        }
    }
    private void sendSMS(String smsBody) {
        Uri smsToUri = Uri.parse("smsto:");
        // Starts a messaging screen with no recipient and the text prefilled through "sms_body".
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, smsToUri);
        intent.putExtra("sms_body", smsBody);
        // Intent.setType clears the data set in the constructor, so the intent carries the action,
        // this MIME type and the body.
        intent.setType("vnd.android-dir/mms-sms");
        startActivityForResult(intent, REQUEST_CODE_SMS);
    }

}
