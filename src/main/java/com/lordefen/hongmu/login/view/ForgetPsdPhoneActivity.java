/*
 * First step of the SMS flow: the user enters an 11-character phone, the presenter requests a
 * code, and on success ForgetPsdCodeActivity opens with the countdown seconds, phone and type. A
 * type of "login" or "bind" switches the title and shows the bind hint. The instance is published
 * in forget_phone so the code screen can finish it.
 */
package com.lordefen.hongmu.login.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.ViewStates;
import com.lordefen.hongmu.common.BaseActivity;
import com.lordefen.hongmu.login.presenter.ForgetPresenterImpl;
import com.lordefen.hongmu.login.presenter.ForgetPsdPresenter;
import com.lordefen.hongmu.main.view.activity.MainActivity;
import com.lordefen.hongmu.tools.HttpConstant;

public class ForgetPsdPhoneActivity extends BaseActivity implements IForgetView {

    private static final String TAG = "ForgetPsdPhoneActivity";
    ForgetPsdPresenter presenter;
    TextView title_text,bind_hint,code_hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ForgetPresenterImpl(this);
        setContentView(R.layout.forget_psd_phone_layout);
        title_text= (TextView) findViewById(R.id.title_name);
        bind_hint = (TextView) findViewById(R.id.tv_bind_hint);
        // type is null when the Intent has no such extra; it is reused in getForgetCode and
        // onBackPressed.
        type=getIntent().getStringExtra("type");
        if (type!=null && (type.equals("login")||type.equals("bind"))){
           title_text.setText(getString(R.string.bind_phone));
            bind_hint.setVisibility(View.VISIBLE);
        }else {
            title_text.setText(getString(R.string.retrieve_password));
            bind_hint.setVisibility(View.GONE);
        }
        forget_phone=this;
        View back = findViewById(R.id.title_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title back arrow goes through onBackPressed, so it takes the same redirect
                // as the system back key.
                onBackPressed();
            }
        });
        final Button phone_sure = (Button) findViewById(R.id.psd_phone_sure);
        ViewStates. btnBigStates(phone_sure);
        ed_phone = (EditText) findViewById(R.id.psd_phone);
        ed_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Confirm is enabled only at exactly 11 characters; one character more or less
                // disables it again.
                if (charSequence.length() == 11) {
                    phone_sure.setEnabled(true);
                } else {
                    phone_sure.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
    /**
     * Set in onCreate and read by ForgetPsdCodeActivity to close this screen.
     */
    public static Activity forget_phone;
    EditText ed_phone;
    int time;
    String type;
    String phone;


    public static Intent getInstance(Activity activity) {
        return new Intent(activity, ForgetPsdPhoneActivity.class);
    }


    /**
     * The number is copied into phone at request time, and that copy is what getForgetCode
     * forwards.
     */
    public void execute(View view) {
        phone = ed_phone.getText().toString();
        presenter.getForgetCode(phone);
    }

    @Override
    public void getForgetCode(String state, String content) {
        // The phone passed on is the one the code was sent to, whatever the field holds now.
        if (state.equals("1")){
            showToast(getString(R.string.sms_has_sent));
            // content carries the countdown seconds as text; Integer.valueOf throws if it is not a
            // number.
            time = Integer.valueOf(content);
            startActivity(ForgetPsdCodeActivity.getInstance(ForgetPsdPhoneActivity.this)
                    .putExtra("time", time).putExtra("phone", phone)
                    .putExtra("type",type));
        }else if (state.equals("0")){
            showToast(content);
        }else {
            Log.e(TAG, content);
            showToast(HttpConstant.NET_EXCEPTION);
        }
    }

    @Override
    public void confirmCode(String status, String content) {

    }

    @Override
    public void bindMobile(String state,String result ){

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only "bind" returns to MainActivity with index 2; "login", null and any other type open
        // LoginActivity marked "pass". Both branches run after the default handling and then call
        // finish.
        if ("bind".equals(type)){
            startActivity(new Intent(this, MainActivity.class).putExtra("index",2));
            finish();
        }else {
            startActivity(LoginActivity.newInstance(ForgetPsdPhoneActivity.this).putExtra("type", "pass"));
            finish();
        }
    }
}
