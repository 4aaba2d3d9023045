/*
 * Shows a group's avatar, name, account, description and member count, with one button that either
 * joins the group or opens its chat. initView reads the group id from the intent and tries the
 * local GroupDao first. Only when no local record exists does it ask the presenter, whose answer
 * arrives in getGroupDetail. Both paths end in initData, which fills the views from the shared
 * groupBean field. The button's label decides what execute does. The other IGroupDetailView
 * callbacks have empty bodies.
 */
package com.lordefen.hongmu.chat.view.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.lordefen.hongmu.Lordefen;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.ViewStates;
import com.lordefen.hongmu.beans.GroupBean;
import com.lordefen.hongmu.beans.Notice;
import com.lordefen.hongmu.beans.UserBean;
import com.lordefen.hongmu.chat.model.GroupDao;
import com.lordefen.hongmu.chat.modelimpl.GroupDaoImpl;
import com.lordefen.hongmu.chat.presenter.GroupsImpl;
import com.lordefen.hongmu.chat.presenter.GroupsPresenter;
import com.lordefen.hongmu.chat.view.iview.IGroupDetailView;
import com.lordefen.hongmu.common.Constant;
import com.lordefen.hongmu.common.MyBaseActivity;

import java.util.List;

public class GroupSimpleDetailActivity extends MyBaseActivity implements IGroupDetailView {

    ImageView img_group_avatar;
    TextView tv_group_name;
    TextView tv_group_memberCount;
    TextView tv_group_account;
    TextView tv_group_desc;
    Button btn_group;

    String groupId;
    /**
     * Static reference set in onCreate; it holds the most recently created instance of this
     * screen.
     */
    public static Activity mActivity;
    /**
     * Both collaborators are built at field initialisation with this activity as their argument,
     * before onCreate runs.
     */
    GroupsPresenter presenter = new GroupsImpl(this);
    GroupDao dao = new GroupDaoImpl(this);
    GroupBean groupBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
    }

    @Override
    protected void initView() {
        titleName.setText(getString(R.string.detail_info));
        titleBack.setVisibility(View.VISIBLE);
        img_group_avatar = (ImageView) findViewById(R.id.group_head_avatar);
        tv_group_name = (TextView) findViewById(R.id.group_simple_name);
        tv_group_account = (TextView) findViewById(R.id.group_simple_account);
        tv_group_desc = (TextView) findViewById(R.id.group_simple_desc);
        tv_group_memberCount = (TextView) findViewById(R.id.group_simple_member_count);
        btn_group = (Button) findViewById(R.id.group_simple_btn);
        ViewStates.btnBigStates(btn_group);
        // The id arrives under "groupId" and is also the value passed on to the join and chat
        // screens.
        groupId = getIntent().getStringExtra("groupId");
        groupBean = dao.getGroupBean(groupId);
        // No local record: the network request is asynchronous, so the views stay empty until
        // getGroupDetail fills groupBean.
        if (groupBean == null) {
            presenter.getGroupDetail(groupId);
        } else {
            initData();
        }
    }

    /**
     * Requires groupBean to be non-null. An empty name, description or account leaves that view
     * with whatever text the layout gives it.
     */
    private void initData() {
        if (!TextUtils.isEmpty(groupBean.getAvatar())) {
            Glide.with(this)
                    .load(groupBean.getAvatar())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(Lordefen.getLordefenTheme().getDefauleImageDrawble())
                    .into(img_group_avatar);
        }
        if (!TextUtils.isEmpty(groupBean.getName()))
            tv_group_name.setText(groupBean.getName());
        if (!TextUtils.isEmpty(groupBean.getDescription()))
            tv_group_desc.setText(groupBean.getDescription());
        if (!TextUtils.isEmpty(groupBean.getHxid()))
            tv_group_account.setText(groupBean.getHxid());
        // Member count gets the suffix 人, and an empty count shows as zero; for example "12"
        // becomes "12人" and "" becomes "0人".
        tv_group_memberCount.setText(TextUtils.isEmpty(groupBean.getMembers_count()) ? "0人"
                : groupBean.getMembers_count() + "人");

        // An empty role is read as not being a member, so the button offers joining; any role
        // offers entering.
        btn_group.setText(TextUtils.isEmpty(groupBean.getRole())
                ? getString(R.string.join_group) : getString(R.string.enter_group));

        // Overrides the role check: a null exit flag or "1" shows the join label even when a role
        // is set.
        if (groupBean.getHas_been_exited() == null||groupBean.getHas_been_exited().equals("1")){
            btn_group.setText(getString(R.string.join_group));
        }

    }

    @Override
    protected int initLayoutId() {
        return R.layout.group_simple_detail_layout;
    }

    /**
     * The label is the only state used here. A join label opens LimitTextActivity with the group
     * id under "userId" and type "add_group"; any other label opens the group chat.
     */
    public void execute(View v) {
        if (btn_group.getText().toString().equals(getString(R.string.join_group))) {
            startActivity(new Intent(this, LimitTextActivity.class)
                    .putExtra("userId", groupId)
                    .putExtra("type", "add_group"));
        } else {
            startActivity(new Intent(this, ChatActivity.class)
                    .putExtra("chatType", Constant.CHATTYPE_GROUP)
                    .putExtra("userId", groupId));
            // Closes this screen so going back from the chat does not return to the detail page.
            finish();
        }

    }

    @Override
    public void addResult(String code, String msg) {
    }

    @Override
    public void exitResult(String code, String msg) {
    }

    @Override
    public void changeResult(String code, String msg, ContentValues values) {
    }

    @Override
    public void getGroupMembers(String code, String msg, List<UserBean> users) {
    }

    @Override
    public void deleteMember(String code, String msg) {
    }

    /**
     * Code "1" means object is the GroupBean, which may still be null; then the user sees a
     * no-group toast and the screen closes. Any other code means object is a message string handed
     * to resultCode.
     */
    @Override
    public void getGroupDetail(String code, Object object) {
        if (code.equals("1")) {
            groupBean = (GroupBean) object;
            if (groupBean != null) {
                initData();
            } else {
                showToast(getString(R.string.no_group));
                finish();
            }

        } else {
            resultCode(code, (String) object);
        }
    }

    @Override
    public void getNoticeResult(Notice notice, int flag) {
    }

    @Override
    public void addGroupResult(String code, String msg) {
    }
}
