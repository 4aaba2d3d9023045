package com.lordefen.hongmu.platform.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordefen.hongmu.Lordefen;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.ViewStates;
import com.lordefen.hongmu.chat.view.fragment.ChatFragment;
import com.lordefen.hongmu.common.MyBaseActivity;
import com.lordefen.hongmu.ease.ui.EaseChatFragment;
import com.lordefen.hongmu.platform.fragment.HelperCenterFragment;
import com.lordefen.hongmu.tools.PreferenceManager;
import com.lordefen.hongmu.tools.ServiceUrl;
import com.lordefen.hongmu.web.view.fragment.WebFragment;
import com.lordefen.hongmu.widget.IconTextView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

/**
 * 平台助手
 */
public class PlatformAssistantActivity extends MyBaseActivity {
    public static PlatformAssistantActivity activityInstance;
    private boolean menuShown = true;
    private EditText sys_search_et;
    private EaseChatFragment chatFragment;
    private Button send;
    private LinearLayout sys_center,sys_content_l;
    private TextView unread_help;
    String toChatUsername;
    private IconTextView keyboard_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initView() {
        activityInstance = this;
        toChatUsername = getIntent().getExtras().getString("userId");
        chatFragment = new ChatFragment();
        //传递参数给Fragment
        chatFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
        unread_help = (TextView) findViewById(R.id.unread_help);
        keyboard_img= (IconTextView) findViewById(R.id.keyboard_img);
        sys_search_et = (EditText) findViewById(R.id.sys_search_et);
        send = (Button) findViewById(R.id.btn_send);
        ViewStates.btnLittleStates(send);
        sys_center = (LinearLayout) findViewById(R.id.sys_center);
        sys_content_l = (LinearLayout) findViewById(R.id.sys_content_l);

        sys_search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    send.setVisibility(View.VISIBLE);
                } else {
                    send.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        //隐藏输入法
        chatFragment.invisibilityInput();

        if(EMClient.getInstance().chatManager().getConversation(toChatUsername)==null) {
            String nickName = PreferenceManager.getInstance().getValueFromPreferences("nickName", null);
           EMMessage sendMessage = EMMessage.createTxtSendMessage(getString(R.string.my_name) + nickName, toChatUsername);
            sendMessage.setChatType(EMMessage.ChatType.Chat);
            EMClient.getInstance().chatManager().sendMessage(sendMessage);
        }

        if(PreferenceManager.getInstance().getValueFromBoolean("HELP_READ", false)){
            unread_help.setVisibility(View.GONE);
        }else{
            String readCount = PreferenceManager.getInstance().getValueFromPreferences("help_bage_number_change", null);
            if(readCount!=null) {
                if (Long.valueOf(readCount) > 99) {
                    unread_help.setText("99+");
                } else {
                    unread_help.setText(readCount);
                }
                unread_help.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected int initLayoutId() {
        return R.layout.platform_assistant_layout;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void execute(View view){
        switch (view.getId()){
            case R.id.keyboard_img:
                if(menuShown){
                    keyboard_img.setText(getString(R.string.icon_platform_assistant_down));
                    sys_search_et.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(sys_search_et.getText().toString())){
                        send.setVisibility(View.VISIBLE);
                    }else{
                        send.setVisibility(View.GONE);
                    }
                    sys_center.setVisibility(View.GONE);
                    sys_content_l.setVisibility(View.GONE);
                    findViewById(R.id.top_sys).setVisibility(View.GONE);
                    menuShown=false;
                    //隐藏输入法
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(keyboard_img.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }else{
                    keyboard_img.setText(getString(R.string.icon_platform_assistant_up));
                    sys_search_et.setVisibility(View.GONE);
                    send.setVisibility(View.GONE);
                    sys_center.setVisibility(View.VISIBLE);
                    sys_content_l.setVisibility(View.GONE);
                    findViewById(R.id.top_sys).setVisibility(View.GONE);
                    menuShown=true;
                    //隐藏输入法
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(keyboard_img.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            case R.id.call_center:
                String phone= PreferenceManager.getInstance().getValueFromPreferences("about_phone", "");
                String projectName=Lordefen.getLordefenTheme().getThemeKeyWord();
                if (TextUtils.isEmpty(phone)) {
                    if(projectName.contains("guoshi")) {
                        phone = (String) getText(R.string.gs_contact_way);
                    }else{
                        phone = (String) getText(R.string.hm_contact_way);
                    }
                }
                StrPhone=phone;
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(intent);
                break;
            case R.id.helper_center:
                sys_content_l.setVisibility(View.VISIBLE);
                getSupportFragmentManager().beginTransaction().replace(R.id.sys_content,new HelperCenterFragment()).commit();
                PreferenceManager.getInstance().setValueToBoolean("HELP_READ",true);
                unread_help.setVisibility(View.GONE);
                break;
            case R.id.feedback:
                sys_content_l.setVisibility(View.VISIBLE);
                WebFragment webFragment = new WebFragment();
                webFragment.setUrl(ServiceUrl.FEEDBACK);
                webFragment.setHasTitle(true);
                getSupportFragmentManager().beginTransaction().replace(R.id.sys_content, webFragment).commit();
                break;
            case R.id.btn_send:
                String content = sys_search_et.getText().toString();
                chatFragment.sendTextMessage(content);
                sys_search_et.getText().clear();
                break;
        }
    }

    private static final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    String StrPhone;
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // an interrupted request delivers an empty result array
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + StrPhone)));
                } else {
                   showToast(getString(R.string.call_no_permission));
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1001) {
            setResult(1001);
            finish();
        }
    }
}
