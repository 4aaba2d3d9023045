/*
 * Password entry screen used both to set a first password and to change an existing one, chosen by
 * the int extra password: 0 sets, and 1 resets with the token extra. The two fields must match.
 * Editing the first field clears the second, and the right title button is enabled only while both
 * fields hold text. On submit the matching presenter call runs. setPassword, the single callback
 * for both calls, then shows a success toast and finishes, or passes the code to resultCode.
 */
package com.lordefen.hongmu.setting.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.common.MyBaseActivity;
import com.lordefen.hongmu.setting.presenter.AccountImpl;
import com.lordefen.hongmu.setting.presenter.AccountPresenter;
import com.lordefen.hongmu.tools.PreferenceManager;

public class SettingPasswordActivity extends MyBaseActivity implements IAccountView {
    private static final String TAG = "PasswordSettingActivity";

    TextView psd_account;
    EditText ed_first,ed_second;
    View psd_frist_view,psd_second_view;
    /**
     * Mode flag read from the intent, 0 when the extra is missing. Any value other than 0 or 1
     * leaves the title unset and makes execute send nothing.
     */
    int password;
    AccountPresenter presenter = new AccountImpl(this);

    public static Intent getInstance(Activity activity){
        return new Intent(activity,SettingPasswordActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        psd_frist_view = findViewById(R.id.psd_view_first);
        psd_second_view = findViewById(R.id.psd_view_second);
        psd_frist_view.setBackgroundResource(R.color.edit_password_line_nor);
        psd_second_view.setBackgroundResource(R.color.edit_password_line_nor);
        psd_account = (TextView) findViewById(R.id.psd_set_account);
        ed_first = (EditText) findViewById(R.id.psd_set_first);
        ed_second = (EditText) findViewById(R.id.psd_set_second);

        password = getIntent().getIntExtra("password",0);
        if(password == 0){
            titleName.setText(getString(R.string.set_psd));
        }else if(password == 1){
            titleName.setText(getString(R.string.change_psd));
        }
        titleBack.setVisibility(View.VISIBLE);
        btnRight.setVisibility(View.VISIBLE);
        // Account name saved by AccountSettingActivity on its last profile reply. A missing value
        // shows no_setting.
        String user_account = PreferenceManager.getInstance().getValueFromPreferences("user_account",null);
        if(!TextUtils.isEmpty(user_account)){
            psd_account.setText(user_account);
        } else {
            psd_account.setText(getString(R.string.no_setting));
        }

        // While a field has focus, its underline view takes the focus color. Losing focus restores
        // the normal color.
        ed_first.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    psd_frist_view.setBackgroundResource(R.color.edit_password_line_focus);
                }else {
                    psd_frist_view.setBackgroundResource(R.color.edit_password_line_nor);
                }
            }
        });

        ed_second.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    psd_second_view.setBackgroundResource(R.color.edit_password_line_focus);
                }else {
                    psd_second_view.setBackgroundResource(R.color.edit_password_line_nor);
                }
            }
        });

        ed_first.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Any change to the first field empties the second, so a confirmation typed
                // earlier cannot outlive an edit of the first. Clearing also fires the second
                // watcher, which disables the button.
                ed_second.setText(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        ed_second.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // For example, first "abc" with second "a" enables the button, while an empty
                // first field keeps it disabled whatever is typed in the second.
                if(!TextUtils.isEmpty(ed_first.getText().toString())&&!TextUtils.isEmpty(charSequence)){
                    btnRight.setEnabled(true);
                }else{
                    btnRight.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected int initLayoutId() {
        return R.layout.setting_password_layout;
    }

    /**
     * Submit handler. On a mismatch it shows a toast, empties the confirmation field and sends
     * nothing.
     */
    public void execute(View view){
        String frist = ed_first.getText().toString();
        String second = ed_second.getText().toString();

        if(!frist.equals(second)){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("两次输入的密码不同");
                }
            });
            ed_second.getText().clear();
            return;
        }

        // Two separate ifs rather than else-if. Only one can match, because password holds a
        // single value.
        if(password == 0) {
            presenter.settingPsd(frist,second);
        }
        if(password == 1){
            // The token was put in the intent by AccountSettingActivity after the old password was
            // verified.
            String token = getIntent().getStringExtra("token");
            presenter.resetPsd(frist,second,token);
        }
    }

    /**
     * Left empty because this screen sends only set and reset requests.
     */
    @Override
    public void accountInfo(String code, Object response) {

    }

    @Override
    public void setPassword(String code, String response) {
        if(code.equals("1")){
            showToast(password == 0 ? getString(R.string.set_success) : getString(R.string.change_success));
            finish();
        }else {
            resultCode(code,response);
        }
    }

    @Override
    public void confirmOldPsd(String code, String response) {

    }
}
