/*
 * Runs the login screen, which offers two modes: phone number plus SMS verification code, or
 * account plus password. It also starts WeChat authorization. onCreate either forwards an already
 * logged-in user straight on, or builds the form with the mode taken from the "type" extra. The
 * current mode lives only in the title text: onClick swaps views and title, and execute reads the
 * title to choose loginByPsd or loginByCode on the presenter. The presenter answers through the
 * ILoginView callbacks getCode, login, loginChat and loginByOther, which show or dismiss the
 * loading dialog, write PreferenceManager flags and pick the next activity.
 */
package com.lordefen.hongmu.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.common.BaseActivity;
import com.lordefen.hongmu.common.MyHelper;
import com.lordefen.hongmu.login.presenter.LoginImpl;
import com.lordefen.hongmu.login.presenter.LoginPresenter;
import com.lordefen.hongmu.main.view.activity.MainActivity;
import com.lordefen.hongmu.myinfo.activity.IinfoView;
import com.lordefen.hongmu.myinfo.presenter.InfoImpl;
import com.lordefen.hongmu.myinfo.presenter.InfoPresenter;
import com.lordefen.hongmu.okhttp.callback.StringCallBack;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.HttpResult;
import com.lordefen.hongmu.tools.NetOKHttp;
import com.lordefen.hongmu.tools.PreferenceManager;
import com.lordefen.hongmu.tools.ServiceUrl;
import com.lordefen.hongmu.web.view.activity.WebActivity;
import com.lordefen.hongmu.widget.IconTextView;
import com.lordefen.hongmu.widget.LoadingDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import okhttp3.Call;

/**
 * Serves as its own click listener for the switch links, the WeChat icon and the agreement link,
 * and as the view for both the login presenter and the info presenter.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, ILoginView, IinfoView {

    private static final String TAG = "/LoginActivity";
    Button btn_login;
    private EditText phoneEditText;
    private EditText codeEditText;
    private TextView tv_ver_code;
    private RelativeLayout ver_code;
    private ImageButton img_clean;

    private TextView login_by_psd;
    private TextView login_new;
    private EditText accountEditText;
    private EditText psdEditText;
    private TextView tv_divider;
    private TextView tv_forgetword;
    private IconTextView we_chat;
    /**
     * Launch mode from the intent extra "type". Empty becomes "code", "pass" opens password mode,
     * and "connect_conflict" makes finish() also open MainActivity. The value is also forwarded to
     * ImprovePersonActivity by loginChat.
     */
    String type;

    private IconTextView icon_back;
    private TextView login_title_text;

    private View name_view;
    private View pass_view;

    private IWXAPI wx_api;

    /**
     * Set to true only on the onCreate path that forwards an already logged-in user onward.
     */
    private boolean autoLogin = false;

    /**
     * Both presenters are created at field initialization with this activity as their view, so
     * their results arrive back in the callback methods below.
     */
    LoginPresenter presenter = new LoginImpl(this);
    InfoPresenter infoPresenter = new InfoImpl(this);

    private TextView login_agreement;

    /**
     * Static copy of the presenter, assigned in onCreate after the form is built. The auto-login
     * path returns before that assignment, so it does not set it.
     */
    public static LoginPresenter wxpresenter;

    /**
     * Builds an intent without a "type" extra, so the screen opens in verification-code mode.
     */
    public static Intent newInstance(Activity context) {
        return new Intent(context, LoginActivity.class);
    }

    /**
     * A 2-pixel-high layout used by onCreate to reset pass_view's margins in password mode.
     * onClick builds its own local copy instead of reusing this one.
     */
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, 2);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("xtong", "LoginActivity onCreate");
        // Read before super.onCreate so it is already set if the auto-login path finishes
        // immediately. finish() checks it for "connect_conflict".
        type = getIntent().getStringExtra("type");
        // Fullscreen flags are set on the window before any content view is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // A true "BBS_BackUp" flag is treated the same as an active login session.
        boolean back_up = PreferenceManager.getInstance().getValueFromBoolean("BBS_BackUp",false);

        // Already logged in: skip the login screen
        if (MyHelper.getInstance().isLoggedIn() || back_up) {
            autoLogin = true;
            // "user_perfect" decides the target: false sends the user to ImprovePersonActivity and
            // true sends them to MainActivity.
            boolean perfect=PreferenceManager.getInstance().getValueFromBoolean("user_perfect",false);
            if (!perfect){
                startActivity(new Intent(LoginActivity.this, ImprovePersonActivity.class));
                finish();
            }else {
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            }

            // Returning here skips setContentView and initView, so none of the view fields are
            // bound on this path.
            return;
        }
        setContentView(R.layout.login_layout);
        // Fires a background request for the help-center badge; its result only updates
        // preferences.
        getHelpNotification();

        if (TextUtils.isEmpty(type))
            type = "code";

        getWindow().setBackgroundDrawableResource(R.drawable.login_bg);
        initView();

        // Mirrors the account-login branch of onClick. The title must be set to account_login,
        // because onClick, execute and tv_forget_password all detect password mode by comparing
        // that text.
        if (type.equals("pass")) {
            login_title_text.setText(getString(R.string.account_login));
            login_by_psd.setText(getString(R.string.ver_code_login));
            login_new.setText(getString(R.string.new_user_login));
            tv_divider.setVisibility(View.VISIBLE);
            tv_forgetword.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_phone_prefix).setVisibility(View.GONE);
            phoneEditText.setVisibility(View.GONE);
            accountEditText.setVisibility(View.VISIBLE);
            // Password mode has no right margin on pass_view; code mode uses 30 so the underline
            // leaves room for the code button.
            layoutParams.setMargins(0, 0, 0, 0);
            pass_view.setLayoutParams(layoutParams);
            codeEditText.setVisibility(View.GONE);
            ver_code.setVisibility(View.GONE);
            psdEditText.setVisibility(View.VISIBLE);
        }


        // name_view is the underline shared by the phone and account fields, and pass_view is
        // shared by the code and password fields. The visibility check stops a hidden field from
        // recoloring the shared underline.
        phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (phoneEditText.getVisibility() == View.VISIBLE) {
                    if (hasFocus) {
                        name_view.setBackgroundResource(R.color.login_pressed);
                    } else {
                        name_view.setBackgroundResource(R.color.login_nor);
                    }
                }
            }
        });

        codeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (codeEditText.getVisibility() == View.VISIBLE) {
                    if (hasFocus) {
                        pass_view.setBackgroundResource(R.color.login_pressed);
                    } else {
                        pass_view.setBackgroundResource(R.color.login_nor);
                    }
                }
            }
        });

        accountEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (accountEditText.getVisibility() == View.VISIBLE) {
                    if (hasFocus) {
                        name_view.setBackgroundResource(R.color.login_pressed);
                    } else {
                        name_view.setBackgroundResource(R.color.login_nor);
                    }
                }
            }
        });

        psdEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (psdEditText.getVisibility() == View.VISIBLE) {
                    if (hasFocus) {
                        pass_view.setBackgroundResource(R.color.login_pressed);
                    } else {
                        pass_view.setBackgroundResource(R.color.login_nor);
                    }
                }
            }
        });


        // Checks the phone field first and clears it if it has text; only when it is empty does it
        // clear the account field.
        img_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(phoneEditText.getText().toString())) {
                    phoneEditText.getText().clear();
                } else if (!TextUtils.isEmpty(accountEditText.getText().toString())) {
                    accountEditText.getText().clear();
                }
            }
        });

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the phone number empties the code field, which in turn disables
                // the login button through the code watcher.
                if (phoneEditText.getVisibility() == View.VISIBLE) {
                    codeEditText.setText(null);
                    if (!TextUtils.isEmpty(s) && phoneEditText.getVisibility() == View.VISIBLE) {
                        img_clean.setVisibility(View.VISIBLE);
                    } else {
                        img_clean.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        accountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (accountEditText.getVisibility() == View.VISIBLE) {
                    psdEditText.setText(null);
                    if (!TextUtils.isEmpty(s) && accountEditText.getVisibility() == View.VISIBLE) {
                        img_clean.setVisibility(View.VISIBLE);
                    } else {
                        img_clean.setVisibility(View.GONE);
                    }
                }
            }


            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Published only after all listeners are in place on the visible form.
        wxpresenter = presenter;

        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The login button is enabled only while both phone and code are non-empty. For
                // example, typing a digit into the phone field clears the code, this watcher sees
                // an empty string, and the button is disabled.
                if (TextUtils.isEmpty(phoneEditText.getText().toString()) || TextUtils.isEmpty(s)) {
                    btn_login.setEnabled(false);
                } else {
                    btn_login.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        psdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The same rule applies in password mode: both account and password must be
                // non-empty for the button to be enabled.
                if (TextUtils.isEmpty(accountEditText.getText().toString()) || TextUtils.isEmpty(s)) {
                    btn_login.setEnabled(false);
                } else {
                    btn_login.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Prefills the last used identifier into both fields and puts the cursor at its end.
        // Because the watchers are already attached, this also clears the code and password fields
        // and shows the clean button.
        String phNum = PreferenceManager.getInstance().getValueFromPreferences("phone", null);
        if (!TextUtils.isEmpty(phNum)) {
            phoneEditText.setText(phNum);
            accountEditText.setText(phNum);
            phoneEditText.setSelection(phNum.length());
            accountEditText.setSelection(phNum.length());
        }
    }

    /**
     * Binds every view used by the class and must run before any listener setup in onCreate. Both
     * underlines start in the unfocused color.
     */
    protected void initView() {
        phoneEditText = (EditText) findViewById(R.id.ed_login_name);
        codeEditText = (EditText) findViewById(R.id.ed_login_code);
        ver_code = (RelativeLayout) findViewById(R.id.verification_code);
        tv_ver_code = (TextView) findViewById(R.id.tv_ver_code);

        login_by_psd = (TextView) findViewById(R.id.login_by_psd);
        login_new = (TextView) findViewById(R.id.login_by_new);
        accountEditText = (EditText) findViewById(R.id.ed_login_account);
        psdEditText = (EditText) findViewById(R.id.ed_login_psd);
        tv_divider = (TextView) findViewById(R.id.tv_view_divider);
        tv_forgetword = (TextView) findViewById(R.id.tv_forget_password);

        login_title_text = (TextView) findViewById(R.id.login_title_text);

        login_agreement = (TextView) findViewById(R.id.login_agreement);

        login_agreement.setOnClickListener(this);
        login_by_psd.setOnClickListener(this);
        login_new.setOnClickListener(this);
        tv_forgetword.setOnClickListener(this);

        we_chat = (IconTextView) findViewById(R.id.login_we_chat);
        name_view = findViewById(R.id.name_view);
        pass_view = findViewById(R.id.pass_view);

        we_chat.setOnClickListener(this);

        name_view.setBackgroundResource(R.color.login_nor);
        pass_view.setBackgroundResource(R.color.login_nor);

        btn_login = (Button) findViewById(R.id.btn_login);
        img_clean = (ImageButton) findViewById(R.id.name_clean);
        icon_back = (IconTextView) findViewById(R.id.login_back);
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Countdown for the resend button, running on the given text view. While it ticks, the code
     * button and the phone field are disabled so the number cannot change mid-countdown. onFinish
     * restores both.
     */
    public class MyCount extends CountDownTimer {
        TextView textView;

        public MyCount(long millisInFuture, long countDownInterval, TextView textView) {
            super(millisInFuture, countDownInterval);
            this.textView = textView;
        }

        @Override
        public void onFinish() {
            ver_code.setEnabled(true);
            textView.setText(getString(R.string.to_obtain));
            textView.setTextSize(16);
            textView.setTextColor(Color.WHITE);
            phoneEditText.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            ver_code.setEnabled(false);
            phoneEditText.setEnabled(false);
            // Integer division drops the remainder, so 59500 ms remaining shows as "59 s".
            textView.setText((millisUntilFinished / 1000) + " s");
            textView.setTextSize(16);
            textView.setTextColor(getResources().getColor(R.color.login_nor));
        }
    }

    /**
     * A code of "1" means the SMS was sent and mes holds the wait time in seconds. "0" means the
     * server rejected the request and mes is shown as-is. Any other code is treated as a network
     * failure.
     */
    @Override
    public void getCode(final String code, String mes) {
        if (code.equals("1")) {
            Toast.makeText(LoginActivity.this, getString(R.string.sms_has_sent), Toast.LENGTH_SHORT).show();
            // Integer.parseInt throws NumberFormatException if mes is not a plain integer. For
            // example, "60" yields a 60000 ms countdown ticking every second.
            int time = Integer.parseInt(mes);
            MyCount count = new MyCount(time * 1000, 1000, tv_ver_code);
            count.start();
        } else if (code.equals("0")) {
            Toast.makeText(LoginActivity.this, mes, Toast.LENGTH_SHORT).show();
        } else {
            Log.e(TAG, mes);
            Toast.makeText(LoginActivity.this, HttpConstant.NET_EXCEPTION, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On success the loading dialog is shown on the UI thread. The chat login runs only if a
     * "user_hx_id" is stored; otherwise the activity simply finishes. Failure codes dismiss the
     * dialog opened by execute and show a toast.
     */
    @Override
    public void login(final String code, final String result) {
        if (code.equals("1")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.show(LoginActivity.this, getString(R.string.loading_message));
                }
            });

            if (!TextUtils.isEmpty(PreferenceManager.getInstance().getValueFromPreferences("user_hx_id", null))) {
                presenter.loginChat(result);
            } else {
                finish();
            }
            // Recorded after the branch, so it is set even when the activity has already been told
            // to finish.
            PreferenceManager.getInstance().setValueToBoolean("is_logining", true);
        } else if (code.equals("0")) {
            LoadingDialog.dismiss(LoginActivity.this);
            Log.e("log", "login = " + result);
            Toast.makeText(LoginActivity.this, result, Toast.LENGTH_SHORT).show();
        } else {
            LoadingDialog.dismiss(LoginActivity.this);
            Log.e(TAG, result);
            Toast.makeText(LoginActivity.this, HttpConstant.NET_EXCEPTION, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The loading dialog is dismissed first. A result of "1" sends the user to
     * ImprovePersonActivity with the launch type, or "login" when none was given. Any other result
     * marks the profile as complete and finishes, opening MainActivity only when
     * MainActivity.main_activity is null. The group and push-count fetches depend separately on
     * code being "1".
     */
    @Override
    public void loginChat(String code, String result) {
        PreferenceManager.getInstance().getValueFromBoolean("is_logining",true);
        LoadingDialog.dismiss(LoginActivity.this);
        if (result.equals("1")) {
            // Reports the sign-in to Umeng analytics with the stored user id, or "0" when none is
            // stored.
            MobclickAgent.onProfileSignIn(PreferenceManager.getInstance().getValueFromPreferences("user_id", "0"));
            Intent intent = new Intent(LoginActivity.this,ImprovePersonActivity.class).putExtra("type",TextUtils.isEmpty(type)?"login":type);
            startActivity(intent);
            finish();
        } else {
            PreferenceManager.getInstance().setValueToBoolean("user_perfect",true);
            if (MainActivity.main_activity == null) {
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
            }
            finish();
        }
        if (code.equals("1")) {
            Log.e("loginChat", "code = " + code + " result = " + result);

            NetOKHttp.getInstance().getAllGroups(this);

            infoPresenter.getJPushNum();
        }
    }

    /**
     * On code "1", result must be a Boolean telling whether a phone number still has to be bound.
     * True opens ForgetPsdPhoneActivity in "login" mode; false continues to the chat login with
     * isNew. On any other code, result must be a String, or the cast throws ClassCastException.
     */
    @Override
    public void loginByOther(String code, Object result, String isNew) {
        if (code.equals("1")) {
            PreferenceManager.getInstance().setValueToBoolean("is_logining", true);
            boolean needBind = (boolean) result;
            if (needBind) {
                Intent intent = new Intent(LoginActivity.this, ForgetPsdPhoneActivity.class).putExtra("type", "login");
                startActivity(intent);
                finish();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.show(LoginActivity.this, getString(R.string.loading_message));
                    }
                });

                presenter.loginChat(isNew);
            }
        } else {
            resultCode(code, (String) result);
        }
    }

    /**
     * Info-list callbacks from IinfoView that this screen does not act on.
     */
    @Override
    public void getInfoList(String code, String jsonString) {

    }

    @Override
    public void getSysList(String code, String jsonString) {

    }

    @Override
    public void getBaseList(String code, String jsonString) {

    }

    /**
     * Counts are refreshed only when the server's update time differs from the stored
     * "unread_time". Each message type's count is stored as an int under its name, and the new
     * time is saved even when the list is null.
     */
    @Override
    public void getUnread(String code, String result) {
        if (code.equals("1")) {
            HttpResult unReBean = HttpConstant.getHttpResult(result);
            if (unReBean.getCode().equals("1")) {
                String old_time = PreferenceManager.getInstance().getValueFromPreferences("unread_time", "");
                if (!unReBean.getResult().getUpdateTime().equals(old_time)) {
                    List<HttpResult.UnReadMessagesBean> unReadMessages = unReBean.getResult().getUnReadMessages();
                    if (unReadMessages != null) {
                        for (HttpResult.UnReadMessagesBean mb : unReadMessages) {
                            PreferenceManager.getInstance().setValueToInt(mb.getName(), mb.getCount());
                        }
                    }
                    PreferenceManager.getInstance().setValueToPrefrences("unread_time", unReBean.getResult().getUpdateTime());
                }
            }
        }
    }

    @Override
    public void getHx(String code, String hxusername, String hxpassword) {

    }

    /**
     * The mode is inferred by comparing the current title with string resources, so a changed
     * title string breaks the switching. The local layoutParams shadows the field of the same
     * name.
     */
    @Override
    public void onClick(View v) {
        String title = login_title_text.getText().toString();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, 2);
        switch (v.getId()) {
            // Toggles between password mode and code mode. From the login or new-user title it
            // goes to account login; from account login it returns to the login title with the
            // code button visible.
            case R.id.login_by_psd:
                if (title.equals(getString(R.string.login)) || title.equals(getString(R.string.new_user_login))) {
                    login_title_text.setText(getString(R.string.account_login));
                    login_by_psd.setText(getString(R.string.ver_code_login));
                    login_new.setText(getString(R.string.new_user_login));
                    tv_divider.setVisibility(View.VISIBLE);
                    tv_forgetword.setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_phone_prefix).setVisibility(View.GONE);
                    phoneEditText.setVisibility(View.GONE);
                    accountEditText.setVisibility(View.VISIBLE);
                    layoutParams.setMargins(0, 0, 0, 0);
                    pass_view.setLayoutParams(layoutParams);
                    codeEditText.setVisibility(View.GONE);
                    ver_code.setVisibility(View.GONE);
                    psdEditText.setVisibility(View.VISIBLE);
                } else if (title.equals(getString(R.string.account_login))) {
                    login_title_text.setText(getString(R.string.login));
                    login_by_psd.setText(getString(R.string.psd_login));
                    login_new.setText(getString(R.string.new_user_login));
                    tv_divider.setVisibility(View.GONE);
                    tv_forgetword.setVisibility(View.GONE);
                    findViewById(R.id.tv_phone_prefix).setVisibility(View.VISIBLE);
                    phoneEditText.setVisibility(View.VISIBLE);
                    ver_code.setVisibility(View.VISIBLE);
                    accountEditText.setVisibility(View.GONE);
                    codeEditText.setVisibility(View.VISIBLE);
                    psdEditText.setVisibility(View.GONE);

                    layoutParams.setMargins(0, 0, 30, 0);
                    pass_view.setLayoutParams(layoutParams);
                }
                break;
            // Toggles the new-user title. Coming from account login, it also rebuilds the
            // code-mode form with the same view changes as the branch above.
            case R.id.login_by_new:
                if (title.equals(getString(R.string.login))) {
                    login_title_text.setText(getString(R.string.new_user_login));
                    login_new.setText(getString(R.string.old_user_login));
                } else if (title.equals(getString(R.string.new_user_login))) {
                    login_title_text.setText(getString(R.string.login));
                    login_new.setText(getString(R.string.new_user_login));
                } else if (title.equals(getString(R.string.account_login))) {
                    login_title_text.setText(getString(R.string.new_user_login));
                    login_new.setText(getString(R.string.old_user_login));
                    login_by_psd.setText(getString(R.string.psd_login));
                    tv_divider.setVisibility(View.GONE);
                    tv_forgetword.setVisibility(View.GONE);
                    findViewById(R.id.tv_phone_prefix).setVisibility(View.VISIBLE);
                    phoneEditText.setVisibility(View.VISIBLE);
                    ver_code.setVisibility(View.VISIBLE);
                    accountEditText.setVisibility(View.GONE);
                    codeEditText.setVisibility(View.VISIBLE);
                    psdEditText.setVisibility(View.GONE);

                    layoutParams.setMargins(0, 0, 30, 0);
                    pass_view.setLayoutParams(layoutParams);
                }
                break;
            // Acts only in password mode, where the forgot-password link is visible; it opens
            // ForgetPsdPhoneActivity in "forget" mode.
            case R.id.tv_forget_password:
                if (title.equals(getString(R.string.account_login))) {
                    Intent intent = new Intent(LoginActivity.this, ForgetPsdPhoneActivity.class).putExtra("type", "forget");
                    startActivity(intent);
                    finish();
                }
                break;

            // Shows the loading dialog, registers the app with the WeChat SDK and sends an
            // authorization request with the user-info scope. The package name is passed as state.
            // The authorization result does not return to this method.
            case R.id.login_we_chat:
                Log.e("log", "login_we_chat " + getPackageName());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.show(LoginActivity.this, getString(R.string.loading_message));
                    }
                });

                wx_api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
                wx_api.registerApp("YOUR_WECHAT_APP_ID");
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = getPackageName();
                wx_api.sendReq(req);

                break;

            // Opens the agreement page in WebActivity with its URL and title as extras.
            case R.id.login_agreement:
                Intent intent = WebActivity.getInstance(LoginActivity.this);
                intent.putExtra("url", ServiceUrl.YI_AGREEMENT);
                intent.putExtra("titleName", getString(R.string.yimeng_agreement));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Handles the verification-code button and the login button. The phone number and code are
     * trimmed, while the account and password are passed exactly as typed.
     */
    public void execute(View view) {
        String phNum = null;
        switch (view.getId()) {
            case R.id.verification_code://获取验证码
                phNum = phoneEditText.getText().toString().trim();
                Log.e(TAG, phNum);
                if (!TextUtils.isEmpty(phNum)) {
                    presenter.getCode(phNum);
                } else {
                    Toast.makeText(LoginActivity.this, getString(R.string.input_phone_numbers), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_login:
                phNum = phoneEditText.getText().toString().trim();
                String code = codeEditText.getText().toString().trim();
                String psd = psdEditText.getText().toString();
                String account = accountEditText.getText().toString();
                String title = login_title_text.getText().toString();
                // The loading dialog is shown before the request is sent; the login callbacks or
                // onStop dismiss it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.show(LoginActivity.this, getString(R.string.loading_message));
                    }
                });
                // In password mode the account text replaces phNum, so whichever identifier was
                // used is what gets saved as "phone".
                if (title.equals(getString(R.string.account_login))) {
                    phNum = account;
                    presenter.loginByPsd(phNum, psd);
                } else {
                    presenter.loginByCode(phNum, code);
                }
                // Saved as soon as the request is sent, before any response, so even a failed
                // attempt is prefilled next time.
                PreferenceManager.getInstance().setValueToPrefrences("phone", phNum);
                break;

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses any loading dialog still open when the activity stops, for example while the
        // WeChat authorization is in progress.
        LoadingDialog.dismiss(LoginActivity.this);
    }

    /**
     * Requests the help-center notification. On a response with code "1" it stores the badge
     * number under "help_bage_number_change"; errors are only logged.
     */
    private void getHelpNotification() {
        NetOKHttp.getInstance().connectServer(HttpConstant.Help_Center_Notification, 0).build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("help", "error = " + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("help", "res = " + response);
                HttpResult httpResult = HttpConstant.getHttpResult(response);
                if (httpResult.getCode().equals("1")) {
                    PreferenceManager.getInstance().setValueToPrefrences("help_bage_number_change", httpResult.getResult().getHelp_bage_number());
                }
            }
        });
    }

    // 结束Activity&从栈中移除该Activity
    @Override
    public void finish() {
        // Every finish() call in this class passes through here. So with type "connect_conflict",
        // even the auto-login path opens MainActivity in addition to its own target.
        if (!TextUtils.isEmpty(type) && type.equals("connect_conflict")) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.finish();
    }
}
