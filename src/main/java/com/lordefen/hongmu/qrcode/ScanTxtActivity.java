package com.lordefen.hongmu.qrcode;

import android.view.View;
import android.widget.TextView;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.common.MyBaseActivity;

/**
 * Shows a scanned code that is neither a card nor a link: the "txt" extra as plain text.
 */
public class ScanTxtActivity extends MyBaseActivity {

    @Override
    protected int initLayoutId() {
        return R.layout.scan_txt_activity;
    }

    @Override
    protected void initView() {
        titleBack.setVisibility(View.VISIBLE);
        titleName.setText(getString(R.string.scan_txt_title));
        TextView content = (TextView) findViewById(R.id.scan_txt_content);
        content.setText(getIntent().getStringExtra("txt"));
    }
}
