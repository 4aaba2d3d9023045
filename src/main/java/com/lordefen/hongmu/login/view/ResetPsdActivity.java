/*
 * Collects a new password twice and submits it together with the pass_token passed in by the
 * previous screen. onCreate reads that token from the launching intent and creates the presenter
 * with this activity as its view. It also masks both fields and attaches watchers that enable the
 * confirm button only while both fields hold text. click sends the eye icons to changeImg and the
 * confirm button to the presenter. The presenter reports back through settingPassword, which
 * either returns to the login screen or shows an error toast.
 */
package com.lordefen.hongmu.login.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordefen.hongmu.Lordefen;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.ViewStates;
import com.lordefen.hongmu.common.BaseActivity;
import com.lordefen.hongmu.login.presenter.SettingPsdImpl;
import com.lordefen.hongmu.login.presenter.SettingPsdPresenter;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.widget.IconTextView;

public class ResetPsdActivity extends BaseActivity implements ISetPsdView {
    private static final String TAG = "ResetPadActivity";

    TextView reset_hint;
    EditText ed_first;
    EditText ed_second;

    IconTextView fist_state;
    IconTextView second_state;

    //上一个页面传过来的pass_token
    private String pass_token;
    private SettingPsdPresenter presenter;


    Button finsh;

    /**
     * Returns an intent with no extras; the caller has to add a "pass_token" string extra,
     * otherwise onCreate stores null and that null is what reaches resetPassword.
     */
    public static Intent getInstance(Activity activity) {
        return new Intent(activity, ResetPsdActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_psd_layout);
        pass_token = getIntent().getStringExtra("pass_token");
        // The presenter keeps this activity as its view, so the outcome of a reset arrives later
        // in settingPassword.
        presenter = new SettingPsdImpl(this);

        TextView title = (TextView) findViewById(R.id.title_name);
        title.setText(getString(R.string.reset_password));
        View back = findViewById(R.id.title_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        reset_hint = (TextView) findViewById(R.id.reset_hint);
        reset_hint.setText(getString(R.string.reset_password_tip));
        ed_first = (EditText) findViewById(R.id.psd_new_psd);
        ed_second = (EditText) findViewById(R.id.psd_confirm_psd);
        finsh = (Button) findViewById(R.id.psd_new_sure);
        ViewStates.btnBigStates(finsh);
        finsh.setVisibility(View.VISIBLE);
        fist_state = (IconTextView) findViewById(R.id.change_show_psd_first_state);
        second_state = (IconTextView) findViewById(R.id.change_show_psd_second_state);
        // Both fields start masked; changeImg toggles each one between this method and
        // HideReturnsTransformationMethod.
        ed_first.setTransformationMethod(PasswordTransformationMethod.getInstance());
        ed_second.setTransformationMethod(PasswordTransformationMethod.getInstance());
        ed_first.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is already the new content of the first field, while the second field is read
                // from its widget; e.g. typing "a" while the second field is empty keeps the
                // button disabled.
                if (TextUtils.isEmpty(ed_second.getText().toString()) || TextUtils.isEmpty(s)) {
                    finsh.setEnabled(false);
                } else {
                    finsh.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ed_second.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirror of the first watcher, so whichever field changes last sets the button
                // state from both values.
                if (TextUtils.isEmpty(ed_first.getText().toString()) || TextUtils.isEmpty(s)) {
                    finsh.setEnabled(false);
                } else {
                    finsh.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    public void click(View v) {
        switch (v.getId()) {
            case R.id.change_show_psd_first_state:
                changeImg(fist_state, ed_first);
                break;
            case R.id.change_show_psd_second_state:
                changeImg(second_state, ed_second);
                break;
            case R.id.psd_new_sure:
                String password = ed_first.getText().toString();
                String confirmPassword = ed_second.getText().toString();
                // Repeats the non-empty check here because the button state only follows text
                // changes; the two entries are not compared with each other here, both are handed
                // to the presenter.
                if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirmPassword)) {
                    presenter.resetPassword(pass_token, password, confirmPassword);
                }
                break;
        }

    }

    public void changeImg(IconTextView img, EditText ed) {
        // Identity check against the shared singleton: visible text switches to masked with the
        // unchecked colour and hidden icon, and anything else switches to visible with the theme
        // colour and show icon.
        if (ed.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
            img.setTextColor(getResources().getColor(R.color.icon_uncheck_color));
            img.setText(getResources().getString(R.string.icon_password_hidden));
            ed.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            ed.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            img.setTextColor(Lordefen.getLordefenTheme().getThemeColor());
            img.setText(getResources().getString(R.string.icon_password_show));
        }
        // Places the cursor after the last character once the display mode has changed.
        ed.setSelection(ed.getText().length());
    }

    @Override
    public void settingPassword(String result, String res) {
        // result must not be null. "1" means success: the login screen is started with type "pass"
        // and this screen finishes; "error" shows the generic network message and logs res; any
        // other code shows res itself as the message.
        if (result.equals("1")) {
            showToast(getString(R.string.reset_password_success));
            startActivity(LoginActivity.newInstance(ResetPsdActivity.this).putExtra("type", "pass"));
            finish();
        } else if (result.equals("error")) {
            showToast(HttpConstant.NET_EXCEPTION);
            Log.e(TAG, res);
        } else {
            showToast(res);
        }
    }
}
