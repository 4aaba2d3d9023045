package com.lordefen.hongmu.web.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.common.BaseActivity;
import com.lordefen.hongmu.web.view.fragment.X5WebViewFragment;

/**
 * Shows the web page in the "url" extra in an X5WebViewFragment. The "titleName" extra, when
 * given, is the title; otherwise the page's own title is shown.
 */
public class WebActivity extends BaseActivity {

    public static Intent getInstance(Context context) {
        return new Intent(context, WebActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);
        getSupportFragmentManager().beginTransaction().replace(R.id.web_container, newPage(getIntent())).commit();
    }

    /**
     * The fragment that shows the page the intent names.
     */
    protected Fragment newPage(Intent intent) {
        boolean hasTitle = showTitle(intent.getStringExtra("titleName"));
        X5WebViewFragment fragment = new X5WebViewFragment();
        fragment.setUrl(intent.getStringExtra("url"));
        fragment.setHasTitle(!hasTitle);
        return fragment;
    }

    /**
     * Shows the screen's title bar with title; returns false and hides the bar when title is
     * empty.
     */
    boolean showTitle(String title) {
        View bar = findViewById(R.id.web_activity_title_bar);
        if (TextUtils.isEmpty(title)) {
            bar.setVisibility(View.GONE);
            return false;
        }
        ((TextView) findViewById(R.id.web_activity_title)).setText(title);
        findViewById(R.id.web_activity_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return true;
    }
}
