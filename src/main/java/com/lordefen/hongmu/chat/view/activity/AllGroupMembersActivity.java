/*
 * Shows the full member grid of a group and lets the user add or remove members through
 * GroupPickContactsActivity. The member list arrives as a serialized extra, and its trailing
 * placeholder entries become an add button (type 2) and a remove button (type 1) according to the
 * isAdd and isMinus flags. Picker results go to GroupsPresenter, whose answers return through the
 * IGroupDetailView callbacks. After a successful add or delete, the members are fetched again, the
 * list is rebuilt in place with the button entries appended, and the stored member count is
 * updated through GroupDao. A loading dialog is shown before each presenter call and dismissed in
 * the matching callback.
 */
package com.lordefen.hongmu.chat.view.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.beans.Notice;
import com.lordefen.hongmu.beans.UserBean;
import com.lordefen.hongmu.chat.adapter.GroupMemberAdapter;
import com.lordefen.hongmu.chat.model.GroupDao;
import com.lordefen.hongmu.chat.model.GroupMember;
import com.lordefen.hongmu.chat.modelimpl.GroupDaoImpl;
import com.lordefen.hongmu.chat.presenter.GroupsImpl;
import com.lordefen.hongmu.chat.presenter.GroupsPresenter;
import com.lordefen.hongmu.chat.view.iview.IGroupDetailView;
import com.lordefen.hongmu.common.MyBaseActivity;
import com.lordefen.hongmu.widget.LoadingDialog;
import com.hyphenate.easeui.widget.EaseExpandGridView;

import java.util.List;

public class AllGroupMembersActivity extends MyBaseActivity implements IGroupDetailView {
    EaseExpandGridView gridView;
    String groupId;
    boolean isAdd;
    boolean isMinus;
    boolean isFriend;
    String member_num;
    // 增加群成员
    private static final int REQUEST_CODE_ADD_USER = 0;
    // 删除群成员
    private static final int REQUEST_CODE_DELETE_MEMBERS = 2;
    /**
     * The adapter is built over mlist itself, so mutating mlist and calling notifyDataSetChanged
     * is how the grid is redrawn.
     */
    GroupMemberAdapter adapter;
    List<GroupMember> mlist;
    private GroupsPresenter presenter = new GroupsImpl(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // Entries that carry a user bean are forced to type 0, a plain member; entries without one
        // keep the type the caller gave them.
        mlist = (List<GroupMember>) getIntent().getSerializableExtra("data");
        Log.e("members", "members" + mlist);
        for (GroupMember groupMember : mlist) {
            Log.e("members", "type " + groupMember.getUserBean());
            if (groupMember.getUserBean() != null) {
                groupMember.setType(0);
            }
        }
        groupId = getIntent().getStringExtra("groupId");
        isAdd = getIntent().getBooleanExtra("isAdd", false);
        isMinus = getIntent().getBooleanExtra("isMinus", false);
        member_num = getIntent().getStringExtra("members");
        isFriend = getIntent().getBooleanExtra("isFriend", false);
        titleBack.setVisibility(View.VISIBLE);
        // The count in the title comes from the members extra, not from the list size, so it does
        // not move after an add or delete here.
        titleName.setText(getString(R.string.group_members) + "(" + member_num + ")");
        gridView = (EaseExpandGridView) findViewById(R.id.group_all_gridView);
        adapter = new GroupMemberAdapter(this, R.layout.chat_group_member_grid, mlist);
        adapter.setAll(true);
        adapter.setFriend(isFriend);
        adapter.setAddClickListener(addClickListener);
        adapter.setMinusClickListener(minusClickListener);
        // Precondition: the caller appends one placeholder per enabled button, with add before
        // remove; with both flags and 5 entries, index 4 becomes remove (1) and index 3 becomes
        // add (2).
        int groupNum = mlist.size();
        // 1 = remove button, 2 = add button
        if (isMinus) {
            mlist.get(groupNum - 1).setType(1);
            if (isAdd) {
                mlist.get(groupNum - 2).setType(2);
            }
        } else {
            if (isAdd) {
                mlist.get(groupNum - 1).setType(2);
            }
        }
        gridView.setAdapter(adapter);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.all_members_layout;
    }

    // 添加群成员（添加按钮的监听）
    public View.OnClickListener addClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The type extra puts the picker in add mode; its result comes back under
            // REQUEST_CODE_ADD_USER.
            startActivityForResult(new Intent(AllGroupMembersActivity.this, GroupPickContactsActivity.class)
                            .putExtra("groupId", groupId)
                            .putExtra("type", "add"),
                    REQUEST_CODE_ADD_USER);
        }
    };

    //删除成员
    public View.OnClickListener minusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivityForResult(new Intent(AllGroupMembersActivity.this, GroupPickContactsActivity.class)
                    .putExtra("groupId", groupId)
                    .putExtra("type", "delete"), REQUEST_CODE_DELETE_MEMBERS);
        }

    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns another result code and changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_USER:
                    String[] newMembers = data.getStringArrayExtra("newmembers");
                    addFriends(newMembers);
                    break;
                case REQUEST_CODE_DELETE_MEMBERS:
                    // In delete mode the picker also returns its ids under "newmembers", here
                    // meaning the members to remove.
                    final String[] deleteMembers = data.getStringArrayExtra("newmembers");
                    // onActivityResult already runs on the UI thread, so runOnUiThread runs this
                    // at once, before the presenter call below.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.show(AllGroupMembersActivity.this,
                                    getString(R.string.loading_message));
                        }
                    });
                    presenter.deleteMemberFormGroup(groupId, deleteMembers);
                    break;
            }
        }
    }

    /**
     * Shows the loading dialog, then asks the presenter to add the picked ids; the answer arrives
     * in addResult.
     */
    public void addFriends(String[] userId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.show(AllGroupMembersActivity.this,
                        getString(R.string.loading_message));
            }
        });
        presenter.addOthersGroup(groupId, userId);
    }

    @Override
    public void addResult(String status, String info) {
        // The dialog is closed and, on success, reopened for the member refetch, whose answer is
        // handled in getGroupMembers.
        LoadingDialog.dismiss(AllGroupMembersActivity.this);
        if (status.equals("1")) {
            showToast(getString(R.string.add_success));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.show(AllGroupMembersActivity.this,
                            getString(R.string.loading_message));
                }
            });
            presenter.getGroupMembers(groupId);
        } else {
            resultCode(status, info);
        }
    }

    /**
     * Refetches the members behind a loading dialog; deleteMember calls it after a successful
     * removal.
     */
    public void refresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.show(AllGroupMembersActivity.this,
                        getString(R.string.loading_message));
            }
        });
        presenter.getGroupMembers(groupId);
    }

    /**
     * This and the other empty callbacks exist only to satisfy IGroupDetailView; this screen makes
     * no call that answers through them.
     */
    @Override
    public void getGroupDetail(String status, Object data) {

    }

    @Override
    public void exitResult(String status, String info) {

    }

    @Override
    public void changeResult(String status, String info, ContentValues values) {

    }

    @Override
    public void getGroupMembers(String status, String info, List<UserBean> data) {
        LoadingDialog.dismiss(AllGroupMembersActivity.this);
        // The list is cleared before the status check, so the grid is emptied even when the fetch
        // fails.
        if (mlist != null) {
            mlist.clear();
        }
        if (status.equals("1")) {
            if (data != null) {
                for (UserBean userBean : data) {
                    // Rebuilds the list in the order initView expects: members as type 0, then the
                    // add entry, then the remove entry.
                    GroupMember groupMember = new GroupMember(0);
                    groupMember.setUserBean(userBean);
                    mlist.add(groupMember);
                }
            }
            if (isAdd) {
                mlist.add(new GroupMember(2));
            }
            if (isMinus)
                mlist.add(new GroupMember(1));
            adapter.notifyDataSetChanged();
            GroupDao dao = new GroupDaoImpl(AllGroupMembersActivity.this);
            ContentValues values = new ContentValues();
            // The stored count is the number of real members without the button entries; a null
            // list stores 0.
            values.put("group_member_count", Integer.valueOf(data == null ? 0 : data.size()));
            dao.updateGroupBean(groupId, values);
        } else {
            resultCode(status, info);
        }
    }

    @Override
    public void deleteMember(String status, String info) {
        LoadingDialog.dismiss(AllGroupMembersActivity.this);
        if (status.equals("1")) {
            showToast(getString(R.string.delete_success));
            refresh();
        } else {
            resultCode(status, info);
        }
    }

    @Override
    public void addGroupResult(String status, String info) {

    }

    @Override
    public void getNoticeResult(Notice data, int type) {

    }

}
