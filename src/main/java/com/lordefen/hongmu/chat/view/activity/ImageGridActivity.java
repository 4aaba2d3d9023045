/*
 * Shows the video list by hosting an ImageGridFragment in the video_center container, under a
 * title bar whose back button finishes the activity.
 */
package com.lordefen.hongmu.chat.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.chat.view.fragment.ImageGridFragment;

public class ImageGridActivity extends FragmentActivity{

	private static final String TAG = "ImageGridActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_video_grid_layout);

		((TextView) findViewById(R.id.title_name)).setText(getString(R.string.video_list));
		findViewById(R.id.title_back).setVisibility(View.VISIBLE);

		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// After recreation the fragment manager restores the fragment under the same tag, so
		// adding only when none is found avoids a second copy.
		if (getSupportFragmentManager().findFragmentByTag(TAG) == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ImageGridFragment fragment = new ImageGridFragment();
			ft.add(R.id.video_center,fragment,TAG);
			ft.commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only calls super, which passes the result on to the fragment that started the request.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
