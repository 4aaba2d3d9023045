/*
 * Edits the remark name shown for a contact and shows the contact's labels. The contact comes from
 * the "user" extra, and the remark field starts with the nickname, or with the name when the
 * nickname is empty. Tapping the label layout starts UserLabelActivity for a result, and the
 * comma-separated "label" text it returns replaces the tags shown. The save button sends the
 * remark through the presenter, and remarkResult returns the saved text as the "remark" extra.
 */
package com.lordefen.hongmu.chat.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.beans.UserBean;
import com.lordefen.hongmu.chat.presenter.UserRemarkImpl;
import com.lordefen.hongmu.chat.presenter.UserRemarkPresenter;
import com.lordefen.hongmu.chat.view.iview.IUserRemark;
import com.lordefen.hongmu.common.MyBaseActivity;
import com.lordefen.hongmu.widget.FlowLayout;
import com.lordefen.hongmu.widget.IconTextView;
import com.lordefen.hongmu.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class UserRemarkActivity extends MyBaseActivity implements IUserRemark {
    @BindView(R.id.ed_user_remark)
    public EditText edRemark;
    @BindView(R.id.fl_user_label)
    public FlowLayout flowLayout;
    @BindView(R.id.img_btn_clean)
    public ImageButton btn_clean;
    /**
     * Contact being edited; initView reads it from the "user" extra and takes userId from it.
     */
    private UserBean userBean;
    private String userId;
    private String userName;
    private LinearLayout.LayoutParams params;
    /**
     * Placeholder field that cannot take focus, shown in the flow layout only while there are no
     * labels.
     */
    private EditText edLabel;
    /**
     * Label names from the last UserLabelActivity result.
     */
    List<String> labelsName = new ArrayList<>();
    private UserRemarkPresenter presenter;
    /**
     * Request code for UserLabelActivity, checked in onActivityResult.
     */
    private static int ADD_LABEL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new UserRemarkImpl(this);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        userBean = (UserBean) getIntent().getSerializableExtra("user");
        userId = userBean.getId();
        userName = TextUtils.isEmpty(userBean.getNickName())?userBean.getName():userBean.getNickName();
        titleBack.setVisibility(View.VISIBLE);
        titleName.setText(getString(R.string.user_remark_title));
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setEnabled(true);
        edRemark.setText(TextUtils.isEmpty(userName)?"":userName);
        // Places the cursor after the prefilled text, or at 0 when there is none.
        edRemark.setSelection(TextUtils.isEmpty(userName)?0:userName.length());
        initListener();
        // initFlowLayout must run before initData, because it creates params, which getTag uses,
        // and edLabel, which initData may remove.
        initFlowLayout();
        initData();
    }

    public void initListener() {
        edRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the remark has text.
                btn_clean.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btn_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edRemark.getText().clear();
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUserRemark();
            }
        });
        flowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(UserRemarkActivity.this,UserLabelActivity.class).putExtra("userId", userId), ADD_LABEL);
            }
        });
    }

    @Override
    protected int initLayoutId() {
        return R.layout.act_user_remarks;
    }

    private void saveUserRemark() {
        String newRemark = edRemark.getText().toString().isEmpty() ? "" : edRemark.getText().toString();
        // With no contact id nothing is sent: a toast shows and the screen closes.
        if (TextUtils.isEmpty(userId)) {
            showToast(getString(R.string.error_friend_info));
            finish();
            return;
        }
        LoadingDialog.show(UserRemarkActivity.this, getString(R.string.loading_message));
        presenter.saveUserRemark(userId, newRemark);
    }


    /**
     * Dismisses the loading dialog. On state "1" it returns msg as the "remark" extra with
     * RESULT_OK and closes; any other state goes to resultCode.
     */
    @Override
    public void remarkResult(String state, String msg) {
        LoadingDialog.dismiss(this);
        if (state.equals("1")) {
            Intent intent = new Intent();
            intent.putExtra("remark", msg);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            resultCode(state, msg);
        }
    }

    @Override
    public void labelResult(String state, String msg) {

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For example, "A,B" shows tags A and B. An empty or missing extra splits into one empty
        // piece, which is skipped, so only the placeholder shows.
        if (requestCode == ADD_LABEL && resultCode == Activity.RESULT_OK) {
            String texts = TextUtils.isEmpty(data.getStringExtra("label"))?"":data.getStringExtra("label");
            String[] split = texts.split(",");
            if(labelsName != null){
                labelsName.clear();
            }
            Log.e("TAG", "split = " + split+" split.size = "+split.length);
            for (int i=0;i< split.length;i++) {
                if(!TextUtils.isEmpty(split[i])){
                    labelsName.add(split[i]);
                }
            }
            // The returned labels replace those shown, starting again from the placeholder.
            flowLayout.removeAllViews();
            flowLayout.addView(edLabel);
            initData();
        }
    }
    public void initFlowLayout() {
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(30, 30, 0, 0);
        edLabel = new EditText(getApplicationContext());
        edLabel.setHint(getString(R.string.add_user_label));
        edLabel.setMinEms(4);
        edLabel.setTextSize(14.0F);
        edLabel.setHintTextColor(getResources().getColor(R.color.second_font_color));
        edLabel.setBackgroundResource(R.drawable.tag_label_edit);
        edLabel.setTextColor(getResources().getColor(R.color.first_font_color));
        edLabel.setLayoutParams(params);
        edLabel.setFocusable(false);
        flowLayout.addView(edLabel);
    }
    /**
     * Adds a tag for each name after the placeholder, then removes the placeholder when there is
     * at least one name.
     */
    private void initData() {
        for (String label : labelsName) {
            IconTextView tvLabel = getTag(label);
            flowLayout.addView(tvLabel);
        }
        if(labelsName != null && labelsName.size() != 0){
            flowLayout.removeView(edLabel);
        }
    }
    private IconTextView getTag(String text) {
        IconTextView textView = new IconTextView(getApplicationContext());
        textView.setTextSize(14.0F);
        textView.setBackgroundResource(R.drawable.tag_label_normal);
        textView.setTextColor(getResources().getColor(R.color.chat_send_normal));
        textView.setText(text);
        textView.setLayoutParams(params);
        return textView;
    }




}
