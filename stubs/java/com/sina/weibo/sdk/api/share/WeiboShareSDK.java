package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.constant.WBConstants;

/**
 * Stand-in for the Weibo SDK's share entry (the Weibo SDK is not served here). A request goes,
 * with its text and image, to the Weibo client installed on the device (package com.sina.weibo),
 * which answers by starting the calling activity again with the answer in its extras; the
 * activity passes that intent to handleWeiboResponse. With no Weibo client on the device the
 * answer is sent the same way at once, as a failure.
 */
public class WeiboShareSDK {

    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY";
    public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    public static final String EXTRA_ERR_MSG = "_weibo_resp_errstr";
    public static final String EXTRA_TRANSACTION = "_weibo_transaction";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new ShareApi(appKey);
    }

    private static class ShareApi implements IWeiboShareAPI {
        private final String appKey;
        private boolean registered;

        ShareApi(String appKey) {
            this.appKey = appKey;
        }

        @Override
        public boolean registerApp() {
            registered = appKey != null && appKey.length() > 0;
            return registered;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE) || handler == null) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, WBConstants.ErrorCode.ERR_FAIL);
            response.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
            response.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResponse(response);
            return true;
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
                                   WeiboAuthListener listener) {
            if (!registered) {
                answer(activity, request, WBConstants.ErrorCode.ERR_FAIL, "App is not registered");
                return false;
            }
            Intent intent = new Intent(ACTION_SHARE);
            intent.setPackage(WEIBO_PACKAGE);
            intent.putExtra("appKey", appKey);
            intent.putExtra("token", token);
            intent.putExtra("callerPackage", activity.getPackageName());
            intent.putExtra("callerActivity", activity.getClass().getName());
            intent.putExtra(EXTRA_TRANSACTION, request.transaction);
            if (request instanceof SendMultiMessageToWeiboRequest) {
                SendMultiMessageToWeiboRequest multi = (SendMultiMessageToWeiboRequest) request;
                if (multi.multiMessage != null && multi.multiMessage.textObject != null) {
                    intent.putExtra("text", multi.multiMessage.textObject.text);
                }
                if (multi.multiMessage != null && multi.multiMessage.imageObject != null) {
                    intent.putExtra("image", multi.multiMessage.imageObject.imageData);
                }
            }
            if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
                answer(activity, request, WBConstants.ErrorCode.ERR_FAIL, "Weibo is not installed");
                return false;
            }
            activity.startActivity(intent);
            return true;
        }

        /** Sends an answer back to the calling activity as the client would. */
        private void answer(Activity activity, BaseRequest request, int errCode, String errMsg) {
            Bundle extras = new Bundle();
            extras.putInt(EXTRA_ERR_CODE, errCode);
            extras.putString(EXTRA_ERR_MSG, errMsg);
            extras.putString(EXTRA_TRANSACTION, request == null ? null : request.transaction);
            Intent back = new Intent(activity, activity.getClass());
            back.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            back.putExtras(extras);
            activity.startActivity(back);
        }
    }
}
