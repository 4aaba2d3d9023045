/*
 * Edits a contact label's name and member grid, or builds a new label from members passed in, then
 * saves or deletes it through the presenter. The "type" extra picks the mode: "label" loads an
 * existing label by its labelId, and "addLabel" starts from the "newmembers" list. The members
 * list backs the grid and normally ends with a plus entry and then a minus entry. Any code that
 * adds users first strips those trailing entries, and addData appends them again. Each network
 * call shows a loading dialog, which the matching IContactLabel callback dismisses before it
 * finishes the screen or reports the error code.
 */
package com.lordefen.hongmu.chat.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.beans.UserBean;
import com.lordefen.hongmu.chat.adapter.GroupMemberAdapter;
import com.lordefen.hongmu.chat.model.GroupMember;
import com.lordefen.hongmu.chat.model.UserDao;
import com.lordefen.hongmu.chat.presenter.ContactLabelImpl;
import com.lordefen.hongmu.chat.presenter.ContactLabelPresenter;
import com.lordefen.hongmu.chat.view.iview.IContactLabel;
import com.lordefen.hongmu.common.AlertDialog;
import com.lordefen.hongmu.common.MyBaseActivity;
import com.lordefen.hongmu.tools.HttpResult;
import com.lordefen.hongmu.widget.LoadingDialog;
import com.hyphenate.easeui.widget.EaseExpandGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LabelDetailActivity extends MyBaseActivity implements IContactLabel {

    @BindView(R.id.ed_label_name)
    EditText ed_label;
    @BindView(R.id.gv_label_members)
    EaseExpandGridView gv_member;
    @BindView(R.id.btn_delete_label)
    Button btnDelete;

    private GroupMemberAdapter adapter;
    /**
     * Backing list of the grid, shared with the adapter: user entries of type 0, followed by the
     * plus (type 2) and minus (type 1) entries. Changes show only after notifyDataSetChanged.
     */
    private List<GroupMember> members;
    private List<UserBean> users;
    private List<UserBean> deleteUsers;

    private String strLabelName; // 标签名称
    private HttpResult.LabelsBean label;

    private String type; // 判断type .等于addLabel代表新建 等于label 代表编辑

    /**
     * Request code for the contact picker, matched in onActivityResult.
     */
    private static final int ADD_TO_LABEL = 1001;
    /**
     * True while the grid is in delete mode, so a tap on a user entry removes that entry instead
     * of opening the user's profile.
     */
    private boolean isDelete = false;

    UserDao dao;

    ContactLabelPresenter presenter;
    private String labelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        type = getIntent().getStringExtra("type");
        // A missing or empty extra falls back to edit mode.
        type = TextUtils.isEmpty(type) ? "label" : type;


        presenter = new ContactLabelImpl(this);
        
        members = new ArrayList<>();
        users = new ArrayList<>();
        if (type.equals("label")) {
            labelId = getIntent().getStringExtra("labelId");
            //网络请求，获取标签详情信息
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.show(LabelDetailActivity.this, getString(R.string.loading_message));
                }
            });
            // The grid stays empty until getContactLabelResult supplies the label's members,
            // because users is still the empty list that addData gets below.
            presenter.getContactLabel("1",labelId);
            titleName.setText(getString(R.string.edit_contact_label));
            btnRight.setEnabled(true);
            btnDelete.setVisibility(View.VISIBLE);
        } else {
            // 获得新建标签 的成员列表
            users = (List<UserBean>) getIntent().getSerializableExtra("newmembers");
            titleName.setText(getString(R.string.save_label));
            // In create mode Save stays disabled until the name field gets text.
            btnRight.setEnabled(false);
            btnDelete.setVisibility(View.GONE);
        }
        deleteUsers = new ArrayList<>();

        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText(getString(R.string.save));
        titleBack.setVisibility(View.VISIBLE);

        dao = new UserDao();

        adapter = new GroupMemberAdapter(this,R.layout.chat_group_member_grid,
                members);
        // This screen has no "more members" view, so the grid shows every member, not the first 45.
        adapter.setAll(true);
        gv_member.setAdapter(adapter);
        // In create mode this fills the grid with the passed users and the trailing entries. In
        // edit mode users is empty, so nothing is added yet.
        addData(users);
        adapter.setAddClickListener(addListener);
        adapter.setMinusClickListener(minusClickListener);
        adapter.setType(1);
        listeners();
    }

    @Override
    protected int initLayoutId() {
        return R.layout.act_label_detail;
    }

    public void listeners() {

        gv_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 0 代表普通成员
                if (members.get(position).getType() == 0) {
                    if (isDelete) {
                        deleteUsers.add(members.get(position).getUserBean());
                        members.remove(members.get(position));
                        adapter.notifyDataSetChanged();
                    }else {
                        Intent intent = new Intent(LabelDetailActivity.this, UserInfoActivity.class);
                        intent.putExtra("userId", members.get(position).getUserBean().getHuanxin_user());
                        intent.putExtra("scene","hxid");
                        startActivity(intent);
                    }
                }
                // A size of 2 means only the plus and minus entries remain, so the grid leaves
                // delete mode and the trailing minus entry is dropped.
                if (members.size() == 2){
                    isDelete = false;
                    adapter.setInDeleteMode(false);
                    // Example: [userA, plus, minus] in delete mode, tap userA, giving [plus,
                    // minus]; this line then drops the minus, leaving [plus]. The check runs on
                    // every tap, not only after a removal.
                    members.remove(members.size() - 1);
                    adapter.notifyDataSetChanged();
                }

            }
        });

        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming saves through dialogUser; declining finishes without saving.
                showConfirmDialog(getString(R.string.edit_contact_label_tip), getString(R.string.save)
                        , getString(R.string.unsave), dialogUser);
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog(getString(R.string.delete_contact_label_tip), getString(R.string.delete), null
                        , deleteAlert);
            }
        });


        //组装成员帐号、组名、标签ID；
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String labelName = ed_label.getText().toString();
                String memberIds = "";

                // Only entries that carry a UserBean contribute an id. Example: ids 5 and 9 build
                // "5,9,", and the trim below makes it "5,9". With no such entries the string stays
                // "".
                for (GroupMember member : members) {
                    if (member.getUserBean() != null) {
                        memberIds += (member.getUserBean().getId() + ",");
                    }
                }

                if (!TextUtils.isEmpty(memberIds)) {
                    memberIds = memberIds.substring(0, memberIds.length() - 1);
                }

                //网络请求去保存编辑好的数据
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.show(LabelDetailActivity.this, getString(R.string.user_label)+ getString(R.string.save_message));
                    }
                });
                // A new label sends a null labelId, and an edit sends the id it received with the
                // intent. For any other type no request is sent.
                if (type.equals("addLabel")){
                    presenter.updateContactLabel(null, memberIds, labelName);
                }else if (type.equals("label")){
                    presenter.updateContactLabel(labelId, memberIds, labelName);
                }


            }
        });

        ed_label.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Save is enabled only while the name is non-empty. The setText in
                // getContactLabelResult also fires this.
                if (!TextUtils.isEmpty(s.toString())) {
                    btnRight.setEnabled(true);
                } else {
                    btnRight.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * The positive choice builds the same comma-joined id list as the save button and sends it.
     * The negative choice closes the screen without saving.
     */
    AlertDialog.AlertDialogUser dialogUser = new AlertDialog.AlertDialogUser() {
        @Override
        public void onResult(boolean confirmed, Bundle bundle) {
            if (confirmed) {
                String labelName = ed_label.getText().toString();
                String memberIds = "";

                for (GroupMember member : members) {
                    if (member.getUserBean() != null) {
                        memberIds += (member.getUserBean().getId() + ",");
                    }
                }

                if (!TextUtils.isEmpty(memberIds)) {
                    memberIds = memberIds.substring(0, memberIds.length() - 1);
                }

                //网络请求去保存编辑好的数据
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.show(LabelDetailActivity.this, getString(R.string.user_label)+ getString(R.string.save_message));
                    }
                });
                if (type.equals("addLabel")){
                    presenter.updateContactLabel(null, memberIds, labelName);
                }else if (type.equals("label")){
                    presenter.updateContactLabel(labelId, memberIds, labelName);
                }

            } else {
                finish();
            }
        }
    };

    /**
     * Deletes the label by the labelId this screen was opened with, so the label detail need not
     * have loaded. The delete button is shown only in edit mode.
     */
    AlertDialog.AlertDialogUser deleteAlert = new AlertDialog.AlertDialogUser() {
        @Override
        public void onResult(boolean confirmed, Bundle bundle) {
            if (confirmed) {
                // 网络请求删除当前标签
                LoadingDialog.show(LabelDetailActivity.this, getString(R.string.user_label)+ getString(R.string.deleting));
                presenter.deleteContactLabel(labelId);
            }
        }
    };

    /**
     * negative may be null, as with the delete prompt, which passes no cancel text.
     */
    public void showConfirmDialog(String title, String positive, String negative, AlertDialog.AlertDialogUser dialogUser) {
        AlertDialog alertDialog = new AlertDialog(this, null, title, null, dialogUser, true, positive, negative);
        alertDialog.show();
    }

    /**
     * Back does not call super, so it always goes through the save-or-discard prompt; only the
     * prompt's negative choice calls finish.
     */
    @Override
    public void onBackPressed() {
        showConfirmDialog(getString(R.string.edit_contact_label_tip), getString(R.string.save)
                , getString(R.string.unsave), dialogUser);
    }

    /**
     * Passes the current users to the picker. When it returns RESULT_OK the trailing plus and
     * minus entries are stripped and addData appends them again after the new users.
     */
    public View.OnClickListener addListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //传入的数据
            List<UserBean> userLabel = new ArrayList<>();
            // Only user entries are passed, so the picker sees the current members without the
            // plus and minus entries.
            for (GroupMember member : members) {
                if (member.getType() == 0) {
                    userLabel.add(member.getUserBean());
                }
            }

            startActivityForResult(new Intent(LabelDetailActivity.this, GroupPickContactsActivity.class)
                    .putExtra("type", "label").putExtra("userLabel", (Serializable) userLabel),
                    ADD_TO_LABEL);
        }
    };

    public View.OnClickListener minusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 进入删除模式
            isDelete = true;
            adapter.setInDeleteMode(true);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the grid unchanged.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case ADD_TO_LABEL:
                List<UserBean> newMembers = (List<UserBean>) data.getSerializableExtra("newmembers");
                // 删除之前最后的 “加号” 和 “减号”
                if (members.size()!=1){
                    members.remove(members.size() - 2);
                }
                members.remove(members.size() - 1);
                addData(newMembers);
                break;
        }
    }

    /**
     * Appends each user as a type 0 entry, then the plus and minus entries. A user without a
     * huanxin id gets it from the local UserDao record for its id.
     */
    public void addData(List<UserBean> users) {
        // A null or empty list appends nothing, not even the plus entry, but the adapter is still
        // refreshed.
        if (users == null ||users.size() == 0){
        }else {
            for (UserBean userBean : users) {
                Log.e("TAG", "userBean");
                if (TextUtils.isEmpty(userBean.getHuanxin_user())){
                    // Sets the id on the passed UserBean itself, using the username of the local
                    // record found by getUserByUserId.
                    userBean.setHuanxin_user(dao.getUserByUserId(userBean.getId()).getUsername());
                }
                members.add(new GroupMember(userBean, 0));
            }

            // 2 为加号，1 为减号
            members.add(new GroupMember(2));
            // This holds whenever at least one user was appended, so the minus entry always
            // follows the plus entry here.
            if (members.size()>1){
                members.add(new GroupMember(1));
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void deleteLabelResult(String code, String msg) {
        LoadingDialog.dismiss(this);
        if (code.equals("1")){
            finish();
        }else {
            resultCode(code, msg);
        }
    }

    @Override
    public void getContactLabelResult(String code, Object object) {
        LoadingDialog.dismiss(this);
        if (code.equals("1")){
            if (object != null){
                HttpResult.ResultBean resultBean = (HttpResult.ResultBean)object;
                if (resultBean != null  && resultBean.getLabels() != null) {
                    label = resultBean.getLabels().get(0);
                    if (label.getMembers() != null){
                        addData(label.getMembers());
                    }
                    ed_label.setText(label.getName());
                    ed_label.setSelection(label.getName().length());
                    adapter.notifyDataSetChanged();
                }

            }
        }else {
            // On failure the object carries the error message as a String.
            resultCode(code, (String)object);
        }
    }

    @Override
    public void updateLabelResult(String code, String msg) {
        LoadingDialog.dismiss(this);
        if (code.equals("1")){
            finish();
        }else {
            resultCode(code, msg);
        }
    }
}
