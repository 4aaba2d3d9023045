/*
 * Reads a list of image addresses from the intent, picks the starting page, and shows each address
 * as a page of a ViewPager whose adapter builds a Glide-loaded ImageView. A text label shows the
 * one-based position and the total through a string resource, refreshed by the page-change
 * listener and once after the starting page is set.
 */
package com.lordefen.hongmu.web.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lordefen.hongmu.R;

import java.util.ArrayList;

/**
 * Full-screen image viewer. Extras: "urls" (image paths or addresses), "index" (the one shown
 * first) or "current" (its address). Swipe between images; a tap closes the viewer.
 */
public class WebImgActivity extends Activity {

    private ArrayList<String> urls;
    private TextView indexView;

    public static Intent newInstance(Context context) {
        return new Intent(context, WebImgActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_img_activity);
        urls = getIntent().getStringArrayListExtra("urls");
        // A missing extra becomes an empty list, so the adapter and the label never meet null.
        if (urls == null) {
            urls = new ArrayList<>();
        }
        int index = getIntent().getIntExtra("index", 0);
        String current = getIntent().getStringExtra("current");
        // A found "current" address wins over "index": with urls a, b, c, index 0 and current c,
        // the pager opens on item 2.
        if (current != null && urls.contains(current)) {
            index = urls.indexOf(current);
        }
        indexView = (TextView) findViewById(R.id.img_index);
        ViewPager pager = (ViewPager) findViewById(R.id.img_pager);
        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // An out-of-range index is ignored and the pager stays on item 0.
        if (index >= 0 && index < urls.size()) {
            pager.setCurrentItem(index);
        }
        // Set directly because the listener fires only on a change of page, and none happens when
        // the pager stays on item 0.
        showIndex(pager.getCurrentItem());
    }

    private void showIndex(int position) {
        indexView.setText(getString(R.string.chat_img_count, position + 1, urls.size()));
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so a view matches only when
            // it is that same object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(WebImgActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Each page gets a fresh ImageView that shows the placeholder until Glide has the
            // image; destroyItem removes it from the pager again.
            Glide.with(WebImgActivity.this).load(urls.get(position)).placeholder(R.drawable.ease_default_image)
                    .into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
