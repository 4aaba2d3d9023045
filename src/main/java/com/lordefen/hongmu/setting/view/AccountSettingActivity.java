/*
 * Account security screen that loads the profile through AccountImpl in initView and again on
 * every resume. It shows the account name, the bound mobile number and whether a password exists.
 * The password flag from the profile decides what tapping the password row does. With flag 1, a
 * dialog asks for the old password, and a verified answer yields a token. Otherwise
 * SettingPasswordActivity opens directly. The flag and the token travel as extras, and
 * SettingPasswordActivity reads them to choose between settingPsd and resetPsd.
 */
package com.lordefen.hongmu.setting.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordefen.hongmu.Lordefen;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.common.MyBaseActivity;
import com.lordefen.hongmu.setting.presenter.AccountImpl;
import com.lordefen.hongmu.setting.presenter.AccountPresenter;
import com.lordefen.hongmu.tools.HttpResult;
import com.lordefen.hongmu.tools.PreferenceManager;

public class AccountSettingActivity extends MyBaseActivity implements IAccountView{
    private static final String TAG = "AccountSettingActivity" ;
    /**
     * The old-password dialog. A new one is built on each showDialog call, and it is dismissed
     * once verification succeeds.
     */
    Dialog dialog;
    Button cancel,sure;
    TextView phone,yimeng,psd;
    EditText old_pass;
    String user_account;
    /**
     * Password flag from the last profile reply. It is 0 until a reply arrives, so a tap before
     * then opens the set-password flow.
     */
    int password;

    AccountPresenter presenter = new AccountImpl(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        titleName.setText(getString(R.string.security));
        titleBack.setVisibility(View.VISIBLE);
        yimeng = (TextView) findViewById(R.id.account_yimeng);
        phone = (TextView) findViewById(R.id.account_phone);
        psd = (TextView) findViewById(R.id.account_psd);
        findViewById(R.id.password_rl);
        presenter.accountInfo();
    }

    @Override
    protected int initLayoutId() {
        return R.layout.setting_account_security_layout;
    }

    public static Intent getInstance(Activity activity){
        return new Intent(activity,AccountSettingActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the profile is requested on every resume, returning from SettingPasswordActivity
        // refreshes the password flag and the row text.
        presenter.accountInfo();
    }

    public void setPsd(View view){
        // Flag 1 means a password exists and must be verified first. Any other value goes straight
        // to setting a password and passes the flag along.
        if(password == 1){
            showDialog();
        }else {
            startActivity(SettingPasswordActivity.getInstance(this).putExtra("password",password));
        }
    }

    /**
     * The dialog is tinted with the theme's little-button color. Its sure button sends the old
     * password only when it is not empty and shows a toast otherwise.
     */
    private void showDialog(){
        dialog = new Dialog(this,R.style.dialog);
        dialog.setContentView(R.layout.setting_account_psd_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        old_pass = (EditText) dialog.findViewById(R.id.edit_psd_old);
        cancel = (Button) dialog.findViewById(R.id.cancel);
        sure = (Button) dialog.findViewById(R.id.sure);
        sure.setTextColor(Lordefen.getLordefenTheme().getLittleBtnNormalColor());
        View pass_view_line = dialog.findViewById(R.id.pass_view_line);
        pass_view_line.setBackgroundColor(Lordefen.getLordefenTheme().getLittleBtnNormalColor());
        dialog.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String oldpass = old_pass.getText().toString();
                if(TextUtils.isEmpty(oldpass)){
                    showToast(getString(R.string.password_not_null));
                } else{
                    presenter.confirmOldPsd(oldpass);
                }
            }
        });
    }

    @Override
    public void accountInfo(String code, Object response) {
        if(code.equals("1")){
            HttpResult.ResultBean resultBean = (HttpResult.ResultBean) response;
            user_account = resultBean.getUser().getAccount();
            PreferenceManager.getInstance().setValueToPrefrences("user_account",user_account);
            if(!TextUtils.isEmpty(user_account)){
                yimeng.setText(user_account);
            } else {
                yimeng.setText(getString(R.string.no_setting));
            }
            phone.setText(resultBean.getBinding().getMobile());
            password = resultBean.getUser().getPassword();
            if(password == 1){
                psd.setText(getString(R.string.change));
            }else {
                psd.setText(getString(R.string.setting));
            }
        }else {
            resultCode(code,(String) response);
        }
    }

    /**
     * Left empty because this screen sends no set or reset requests, so there is nothing for this
     * callback to handle.
     */
    @Override
    public void setPassword(String code, String response) {

    }

    @Override
    public void confirmOldPsd(String code, String response) {
        if(code.equals("1")){
            startActivity(SettingPasswordActivity.getInstance(this).putExtra("password",1).putExtra("token",response));
            if(dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
        }else {
            resultCode(code,response);
        }
    }
}
