package com.lordefen.hongmu.common;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordefen.hongmu.R;

/**
 * Base of the screens with the common title bar (layout reuse_view_title_layout, or the same ids
 * in the screen's own layout). onCreate sets the layout that initLayoutId names, looks up the
 * title views and then calls initView. The back icon finishes the screen unless the screen sets
 * its own listener.
 */
public abstract class MyBaseActivity extends BaseActivity {

    protected String TAG = getClass().getSimpleName();

    protected View titleBack;
    protected TextView titleName;
    protected TextView titleAdd;
    protected TextView btnRight;
    protected ImageView rightImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initLayoutId());
        titleBack = findViewById(R.id.title_back);
        titleName = (TextView) findViewById(R.id.title_name);
        titleAdd = (TextView) findViewById(R.id.title_add);
        btnRight = (TextView) findViewById(R.id.btn_right);
        rightImg = (ImageView) findViewById(R.id.rightImg);
        if (titleBack != null) {
            titleBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        initView();
    }

    protected abstract int initLayoutId();

    protected abstract void initView();
}
