package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK's entry class (the QQ SDK is not served here). A share is handed, with
 * all its fields, to the QQ client installed on the device (package com.tencent.mobileqq) for a
 * result; the client's answer comes back through onActivityResultData to the listener. With no
 * QQ client on the device the listener hears onError at once, as nothing can take the share.
 */
public class Tencent {

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_SHARE = "com.tencent.mobileqq.action.SHARE";
    /** Result extras a client sets on failure. */
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_ERROR_MSG = "error_msg";

    static final int REQUEST_QQ_SHARE = 10103;
    static final int REQUEST_QZONE_SHARE = 10104;
    static final int REQUEST_LOGIN = 11103;

    static final int ERROR_NOT_INSTALLED = -6;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, "qq", REQUEST_QQ_SHARE, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, "qzone", REQUEST_QZONE_SHARE, listener);
    }

    private void share(Activity activity, Bundle params, String target, int requestCode, IUiListener listener) {
        Intent intent = new Intent(ACTION_SHARE);
        intent.setPackage(QQ_PACKAGE);
        intent.putExtras(params);
        intent.putExtra("appId", appId);
        intent.putExtra("target", target);
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            if (listener != null) {
                listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ is not installed", null));
            }
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Hands a QQ client's answer to the listener: RESULT_OK without an error code completes with
     * the answer's extras as JSON, an error code reports an error, anything else a cancel.
     * Returns false when the request code is not one of the QQ requests.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE && requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (listener == null) {
            return true;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
            return true;
        }
        Bundle extras = data == null ? null : data.getExtras();
        if (extras != null && extras.getInt(EXTRA_ERROR_CODE, 0) != 0) {
            listener.onError(new UiError(extras.getInt(EXTRA_ERROR_CODE), extras.getString(EXTRA_ERROR_MSG), null));
            return true;
        }
        JSONObject response = new JSONObject();
        if (extras != null) {
            for (String key : extras.keySet()) {
                try {
                    response.put(key, JSONObject.wrap(extras.get(key)));
                } catch (JSONException e) {
                    listener.onError(new UiError(-4, "Bad answer", e.toString()));
                    return true;
                }
            }
        }
        listener.onComplete(response);
        return true;
    }
}
