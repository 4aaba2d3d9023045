/*
 * Edits one profile text field, chosen by the "type" extra (name, account or signature), starting
 * from the text passed in "content". The save button is enabled only while the text is non-empty
 * and differs from that starting text. execute shows a saving dialog and sends the text through
 * the presenter, which answers through getUpdateResult. On success, that callback returns the
 * edited text to the caller as RESULT_OK with a "content" extra and finishes.
 */
package com.lordefen.hongmu.myinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.common.MyBaseActivity;
import com.lordefen.hongmu.myinfo.presenter.ProfileImpl;
import com.lordefen.hongmu.myinfo.presenter.ProfilePresenter;
import com.lordefen.hongmu.tools.EditTextUtils;
import com.lordefen.hongmu.widget.LoadingDialog;

/**
 * 修改个人信息
 */
public class ProfileTextActivity extends MyBaseActivity implements IProfileView {
    /**
     * Each constant is a valid "type" extra value, and for name and signature it is also the key
     * passed to updateProfile.
     */
    public static final String Update_Name = "name";
    public static final String Update_Signature = "signature";
    public static final String Update_Account = "account";
    private ProfilePresenter presenter = new ProfileImpl(this);
    private String key;
    private EditText editText;
    private TextView hint_tv;
    private String content;
    LoadingDialog dialog;
    /**
     * Returns a bare intent, so the caller must add the "type" extra and usually "content".
     */
    public static Intent getIntent(Activity activity) {
        Intent intent = new Intent(activity, ProfileTextActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initView() {
        titleBack.setVisibility(View.VISIBLE);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText(getString(R.string.save));
        editText = (EditText) findViewById(R.id.et_profile);
        hint_tv = (TextView) findViewById(R.id.tv_profile_hint);
        initData();
    }

    private void initData() {
        // Switching on a null String throws NullPointerException, so a missing "type" extra
        // crashes initView.
        key = getIntent().getStringExtra("type");
        content = getIntent().getStringExtra("content");
        if (!TextUtils.isEmpty(content)) {
            editText.setText(content);
            // Puts the cursor after the prefilled text.
            editText.setSelection(content.length());
        }
        // An unrecognised type leaves the title and hint at their layout defaults.
        switch (key) {
            case Update_Name:
                titleName.setText(getString(R.string.change_nick));
                hint_tv.setText(getString(R.string.change_nick_hint));
                break;
            case Update_Account:
                titleName.setText(getString(R.string.yi_meng_num));
                hint_tv.setText(getString(R.string.set_account_tip));
                break;
            case Update_Signature:
                titleName.setText(getString(R.string.personal_sign_style));
                hint_tv.setVisibility(View.GONE);
                break;
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, with content "Tom", typing back to "Tom" or clearing the field
                // disables saving, while "Tom2" enables it.
                if (!TextUtils.isEmpty(s) && !s.toString().equals(content))
                    btnRight.setEnabled(true);
                else
                    btnRight.setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Looks at the character just before the cursor, index 0 included, and removes
                // it when isEmojiCharacter returns false for it.
                int location = editText.getSelectionStart() - 1;
                if (location >= 0) {
                    if (!EditTextUtils.isEmojiCharacter(s.charAt(location))) {
                        // The deletion edits the same Editable, so the watcher callbacks run again
                        // for it and re-check the character now before the cursor.
                        editText.getText().delete(location, location + 1);
                    }
                }

            }
        });

    }

    @Override
    protected int initLayoutId() {
        return R.layout.profile_text_layout;
    }

    @Override
    public void getUserProfile(String code, Object result) {

    }

    @Override
    public void getUpdateResult(String code, String result) {
        if (dialog != null)
            LoadingDialog.dismiss(this);
        if (code.equals("1")) {
            Log.e(TAG, result);
            // Reads the field again when the response arrives, so the text returned to the caller
            // is whatever is in the box at that moment.
            String content = editText.getText().toString();
            showToast(getString(R.string.save_success));
            Intent intent = new Intent();
            intent.putExtra("content", content);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            resultCode(code, result);
        }

    }


    @Override
    public void updateAvatar(String code, String result) {

    }


    /**
     * The dialog is created before any request is sent, so getUpdateResult can always find it to
     * dismiss.
     */
    public void execute(View v) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog = LoadingDialog.show(ProfileTextActivity.this,getString(R.string.save_message));
            }
        });
        String content = editText.getText().toString();
        // Empty text sends no request.
        if (!TextUtils.isEmpty(content))
        if (key.equals(Update_Account))
            presenter.setAccount(content);
        else
            presenter.updateProfile(key, content);
    }
}
