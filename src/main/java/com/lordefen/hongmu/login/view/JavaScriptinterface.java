/*
 * Gives web page JavaScript two calls that each start an activity, either a web page opened as an
 * ad or MainActivity. Each call then finishes the AdActivity instance held in
 * AdActivity.adActivity, if one is set.
 */
package com.lordefen.hongmu.login.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.lordefen.hongmu.main.view.activity.MainActivity;
import com.lordefen.hongmu.web.view.activity.WebOpenNewActivity;

public class JavaScriptinterface {
    Context context;

    public JavaScriptinterface(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void jump_ad(String url) {
        // Only the emptiness check uses the trimmed text, and the untrimmed url is passed on.
        if (!TextUtils.isEmpty(url.trim())) {
            context.startActivity(new Intent(context, WebOpenNewActivity.class).putExtra("url", url).putExtra("type", "ad"));
            if (AdActivity.adActivity != null)
                AdActivity.adActivity.finish();
        }
    }

    @JavascriptInterface
    public void jump_main() {
        context.startActivity(new Intent(context, MainActivity.class));
        if (AdActivity.adActivity != null)
            AdActivity.adActivity.finish();
    }

}
