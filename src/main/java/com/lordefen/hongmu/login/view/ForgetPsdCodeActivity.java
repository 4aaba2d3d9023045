/*
 * Second step of the SMS flow: the user types the code sent to the phone passed in the Intent,
 * while MyCount disables the resend link for the "time" seconds. For type "login" or "bind", the
 * code goes to bindPhone, whose success triggers a chat login and a jump to ImprovePersonActivity
 * or MainActivity. Otherwise confirmCode leads to ResetPsdActivity with the returned token. On
 * success it also finishes the phone-entry screen through ForgetPsdPhoneActivity.forget_phone.
 */
package com.lordefen.hongmu.login.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.ViewStates;
import com.lordefen.hongmu.common.BaseActivity;
import com.lordefen.hongmu.login.presenter.ForgetPresenterImpl;
import com.lordefen.hongmu.login.presenter.ForgetPsdPresenter;
import com.lordefen.hongmu.login.presenter.LoginImpl;
import com.lordefen.hongmu.login.presenter.LoginPresenter;
import com.lordefen.hongmu.main.view.activity.MainActivity;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.PreferenceManager;
import com.lordefen.hongmu.widget.LoadingDialog;

import com.umeng.analytics.MobclickAgent;

public class ForgetPsdCodeActivity extends BaseActivity implements IForgetView, ILoginView {

    private static final String TAG = "ForgetPsdCodeActivity";
    public static Intent getInstance(Activity activity){
        return new Intent(activity, ForgetPsdCodeActivity.class);
    }

    /**
     * Both presenters are built at field initialization, before onCreate, and report back to this
     * activity through IForgetView and ILoginView.
     */
    ForgetPsdPresenter forgetPsdPresenter =new ForgetPresenterImpl(this);
    LoginPresenter loginPresenter =new LoginImpl(this);
    TextView text_hint,code_hint,title_text;
    EditText ed_phone;
    Button psd_phone_sure;
    String str_phone;
    int time;
    String type;
    MyCount myCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_psd_phone_layout);
       title_text = (TextView) findViewById(R.id.title_name);
        // A missing "time" extra gives 0, so the first countdown finishes at once and the resend
        // link starts enabled.
        time = getIntent().getIntExtra("time", 0);
        str_phone = getIntent().getStringExtra("phone");
        type = getIntent().getStringExtra("type");
        // The same type test in execute decides which server call the code goes to, so the title
        // matches that call.
        if (!TextUtils.isEmpty(type) && (type.equals("login")||type.equals("bind"))){
            title_text.setText(getString(R.string.bind_phone));
        }else {
            title_text.setText(getString(R.string.sms_forget_psd));
        }
        View back = findViewById(R.id.title_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ed_phone = (EditText) findViewById(R.id.psd_phone);
        ed_phone.setHint(getString(R.string.input_sms_code));
        text_hint = (TextView) findViewById(R.id.psd_hint);
        code_hint = (TextView) findViewById(R.id.verification_code_send_again);
        ViewStates.enableColor(code_hint);
        text_hint.setText(getString(R.string.you_will_receive_a_message));
        code_hint.setVisibility(View.VISIBLE);
        psd_phone_sure = (Button) findViewById(R.id.psd_phone_sure);
        ViewStates. btnBigStates(psd_phone_sure);
         myCount = new MyCount(time * 1000, 1000, code_hint);
        myCount.start();
        ed_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Any edit enables the confirm button, whatever the text length, even after
                    // the field is cleared.
                    psd_phone_sure.setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public void execute(View view){
        String code=ed_phone.getText().toString();
        if (!TextUtils.isEmpty(type) && (type.equals("login")||type.equals("bind"))){
            forgetPsdPresenter.bindPhone(str_phone,code,type);
        }else {
            forgetPsdPresenter.confirmCode(str_phone,code);
        }
    }

    /**
     * Resend uses the phone from the Intent; its reply reaches getForgetCode below.
     */
    public void resend(View view) {
        forgetPsdPresenter.getForgetCode(str_phone);
    }


    @Override
    public void getForgetCode(String state, String content) {
        // State "1" is success, "0" carries a server message to show, and anything else is treated
        // as a network failure; confirmCode and bindMobile use the same scheme.
        if (state.equals("1")) {
            showToast("验证码已发送到您的手机上，请注意查收");
            // content must be numeric or valueOf throws; the countdown restarts with the new
            // duration.
            time = Integer.valueOf(content);
            // The field is replaced with a fresh timer built from the new duration; for example,
            // content "60" gives 60000 ms counted in 1000 ms steps.
            myCount = new MyCount(time * 1000, 1000, code_hint);
            myCount.start();
        } else if (state.equals("0")) {
            showToast(content);
        }else {
            Log.e(TAG, content);
            showToast(HttpConstant.NET_EXCEPTION);
        }

    }

    @Override
    public void confirmCode(String state, String content) {
        if (state.equals("1")) {
            // The phone is saved before leaving, and content is the token forwarded to
            // ResetPsdActivity as "pass_token".
            PreferenceManager.getInstance().setValueToPrefrences("phone",str_phone);
            //success
            Intent intent = ResetPsdActivity.getInstance(ForgetPsdCodeActivity.this).putExtra("pass_token",content);
            startActivity(intent);
            // Closes the phone-entry screen if its static reference is set, so going back does not
            // return to it.
            if (ForgetPsdPhoneActivity.forget_phone != null)
                ForgetPsdPhoneActivity.forget_phone.finish();
            finish();
        } else  if (state.equals("0")) {
            showToast(content);
        }else {
            Log.e(TAG, content);
            showToast(HttpConstant.NET_EXCEPTION);
        }

    }

    @Override
    public void getCode(String state, String msg) {

    }

    @Override
    public void bindMobile(String state,String result ){
        if (state.equals("1")){
            // The dialog is shown through runOnUiThread before loginChat starts; loginChat
            // dismisses it first, whatever the outcome.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.show(ForgetPsdCodeActivity.this,
                            getString(R.string.loading_message));
                }
            });
            loginPresenter.loginChat(result);
        }else if (state.equals("0")){
            showToast(result);
        }else {
            Log.e(TAG, result);
            showToast(HttpConstant.NET_EXCEPTION);
        }

    }

    @Override
    public void loginByOther(String state, Object data, String isNew) {

    }

    @Override
    public void loginChat(String state, final String result) {
        LoadingDialog.dismiss(this);
        if (state.equals("1")) {
            // Result "1" sends the user to ImprovePersonActivity and records the Umeng sign-in
            // with the stored user_id (default "0"). Any other result marks user_perfect true and
            // opens MainActivity.
            if (result.equals("1")) {//刚注册没有信息不完善就跳到完善资料界面
                MobclickAgent.onProfileSignIn(PreferenceManager.getInstance()
                        .getValueFromPreferences("user_id", "0"));
                Intent intent = new Intent(this, ImprovePersonActivity.class);
                startActivity(intent);
                if (ForgetPsdPhoneActivity.forget_phone !=null)
                    ForgetPsdPhoneActivity.forget_phone.finish();
                finish();
            } else {//输入资料过就直接跳到建立界面
                PreferenceManager.getInstance().setValueToBoolean("user_perfect", true);
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                if (ForgetPsdPhoneActivity.forget_phone !=null)
                    ForgetPsdPhoneActivity.forget_phone.finish();
                finish();
            }
        } else {
            // Failure path: logs the result and shows the generic network message on the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, result);
                    Toast.makeText(ForgetPsdCodeActivity.this,
                            HttpConstant
                                    .NET_EXCEPTION, Toast.LENGTH_SHORT)
                            .show();
                }
            });
        }
    }

    @Override
    public void login(String state, String content) {

    }
    /**
     * An inner, non-static timer so it can call getString; it drives one TextView, disabling it on
     * each tick and enabling it at the end.
     */
    public class MyCount extends CountDownTimer {

        TextView textView;

        public MyCount(long millisInFuture, long countDownInterval, TextView textView) {
            super(millisInFuture, countDownInterval);
            this.textView = textView;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, rounded down: 45900 ms remaining shows "(45 s)".
            textView.setText(getString(R.string.retrieve_a_message_code)+"(" + millisUntilFinished / 1000 + " s" + ")");
            textView.setEnabled(false);


        }

        @Override
        public void onFinish() {
            textView.setText(getString(R.string.retrieve_a_message_code));
            textView.setEnabled(true);

        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling finishes this screen, the home launcher is started,
        // sending the app to the background instead of back to an earlier screen.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }
}
