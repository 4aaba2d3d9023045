/*
 * Reads share content from the launching intent, builds a Weibo multi-message request through
 * ShareUtils and sends it with the Weibo share API and any stored OAuth token. The request holds
 * an image for type "qrcode" and a title, description and link for any other type. The Weibo
 * client's reply comes back as an intent that is handled in onNewIntent, in onCreate after
 * recreation, or in onResume. That reply reaches onResponse, which turns the error code into "1"
 * or "0" and finishes the activity. onResume relies on isCancle to tell the first resume from a
 * return out of the Weibo client.
 */
package com.lordefen.hongmu.share.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.lordefen.hongmu.common.BaseActivity;
import com.lordefen.hongmu.share.ShareUtils;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;

public class WBEntryActivity extends BaseActivity implements IWeiboHandler.Response {

	/**
	 * App key given to both createWeiboAPI and AuthInfo, so both calls must use the same value.
	 */
	private static final String WB_APP_ID = "YOUR_WEIBO_APP_KEY";
	private static final String REDIRECT_URL = "http://www.sina.com";
	/**
	 * Comma-separated OAuth scopes that are requested when the SDK has to authorize before it can
	 * share.
	 */
	private static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";

	private IWeiboShareAPI mWeiboShareAPI = null;
	String type;
	String share_title;
	String share_description;
	String share_url;
	Bitmap bmp;
	/**
	 * Stays false until the first onResume, so that resume skips the response check and only later
	 * resumes run it.
	 */
	public boolean isCancle = false;
	String share_message;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The API is created and registered before any response handling or sendRequest call below
        // uses it.
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, WB_APP_ID);
        mWeiboShareAPI.registerApp();      // 将应用注册到微博客户端
        ShareUtils instance = ShareUtils.getInstance(this);
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);      // 当 Activity 被重新初始化时（该 Activity 处于后台时，可能会由于内存不足被杀掉了），需要调用此方法。
        }
		AuthInfo mAuthInfo = new AuthInfo(this, WB_APP_ID, REDIRECT_URL, SCOPE);
		Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
		// Stays empty when no token is stored, which leaves the SDK to authorize through
		// mAuthInfo.
		String token = "";
		if (mAccessToken != null) {
			token = mAccessToken.getToken();
		}
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		type = getIntent().getStringExtra("type");
		share_title = getIntent().getStringExtra("share_title");
		share_description = getIntent().getStringExtra("share_description");
		share_url = getIntent().getStringExtra("share_url");
		bmp = getIntent().getParcelableExtra("share_bmp");
		// The null check lets a missing type fall through to the link share instead of throwing.
		if(type!=null&&type.equals("qrcode")){
			request = instance.shareIMGToWB(share_description,bmp);
		}else {
			request = instance.shareToWB(share_title,share_description,share_url);
		}
		// The listener only covers the authorization step, and a successful authorization is saved
		// so later shares reuse the token.
		mWeiboShareAPI.sendRequest(this, request, mAuthInfo, token, new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle bundle) {
				Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
				AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
			}

			@Override
			public void onWeiboException(WeiboException e) {
			}

			@Override
			public void onCancel() {
			}
		});

	}

	@Override
	public void onResponse(BaseResponse baseResponse) {
        //  分享处理
        Log.e("share","bcode = " + baseResponse.errCode + " msg = " + baseResponse.errMsg);
		Intent intent = new Intent();
		// With a null response or an empty type, no result is set and finish is not called here.
		if(baseResponse!=null && !TextUtils.isEmpty(type)) {
			// The default of "1" also applies to error codes outside the three cases: ERR_OK gives
			// "1", while ERR_CANCEL and ERR_FAIL give "0" for "app" and for every other type.
			String code = "1";
			switch (baseResponse.errCode) {
				case WBConstants.ErrorCode.ERR_OK:
					if(type.equals("app")){
						code = "1";
					}else {
						code = "1";
					}
					break;
				case WBConstants.ErrorCode.ERR_CANCEL:
					if(type.equals("app")){
						code = "0";
					}else{
						code = "0";
					}
					break;
				case WBConstants.ErrorCode.ERR_FAIL:
					if(type.equals("app")){
						code = "0";
					}else {
						code = "0";
					}
					break;
				default:
					break;
			}
			// The result code is always RESULT_OK, so the caller learns success only from the
			// "data" extra.
			intent.putExtra("data", code);
			setResult(RESULT_OK, intent);
			finish();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SsoHandler handler = null;
		if(handler != null) {
			handler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An existing instance that gets the Weibo client's reply as a new intent passes it to
		// onResponse here.
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On resumes after the first, the current intent is checked again, and if the call returns
		// false the activity finishes without setting a result.
		if(isCancle){
			boolean isSucc = mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
			if(!isSucc){
				finish();
			}
		}
		isCancle = true;
	}
}
