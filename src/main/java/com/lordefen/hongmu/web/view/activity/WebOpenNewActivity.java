package com.lordefen.hongmu.web.view.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lordefen.hongmu.web.view.fragment.WebFragment;

/**
 * A new web screen opened from a page (openNew, a desktop shortcut, a link in chat, the red-packet
 * cashier): the "url" extra in a WebFragment. "title" is the title, or the page's own title when
 * empty; "removeHeader" true shows no title bar at all.
 */
public class WebOpenNewActivity extends WebActivity {

    public static Intent getInstance(Context context) {
        return new Intent(context, WebOpenNewActivity.class);
    }

    @Override
    protected Fragment newPage(Intent intent) {
        boolean removeHeader = intent.getBooleanExtra("removeHeader", false);
        boolean hasTitle = showTitle(removeHeader ? null : intent.getStringExtra("title"));
        WebFragment fragment = new WebFragment();
        fragment.setUrl(intent.getStringExtra("url"));
        fragment.setHasTitle(!removeHeader && !hasTitle);
        return fragment;
    }
}
