/*
 * Runs as an activity styled as a full-width action sheet that asks the user to confirm. logout
 * returns RESULT_OK, while cancel or any touch outside the views finishes without setting a
 * result.
 */
package com.lordefen.hongmu.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lordefen.hongmu.R;

public class ConfirmDialog extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_logout_actionsheet);
		
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		setFinishOnTouchOutside(true);
		
		TextView textView = (TextView) findViewById(R.id.tv_text);
        Button button = (Button) findViewById(R.id.btn_exit);
	
		
		textView.setText(R.string.exit_group_hint);
		// An optional "deleteToast" extra replaces the default hint text.
		String deleteToast = getIntent().getStringExtra("deleteToast");
		if(deleteToast!=null){
			textView.setText(deleteToast);
		}
		button.setText(R.string.exit_group);		
	}
	
	public void logout(View view) {
		setResult(RESULT_OK);
		finish();
	}

	public void cancel(View view) {
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

}
