/*
 * Displays one chat group's details and settings, reading the group from the local GroupDao and
 * its members through GroupsPresenter, and lets the user change group options, members, the
 * announcement and their own group nickname. initView fills the views from the stored GroupBean,
 * restores toggle states from MyHelper and MyApplication lists, then asks the presenter for
 * members. Results come back through the IGroupDetailView and ISingleDetailView callbacks, which
 * redraw the grid and update the stored bean. Clicks routed to execute either change local state,
 * call the Hyphenate SDK on a thread, or open screens whose results arrive in onActivityResult. A
 * presenter status of "1" means success; any other status is passed to resultCode.
 */
package com.lordefen.hongmu.chat.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.beans.Block;
import com.lordefen.hongmu.beans.GroupBean;
import com.lordefen.hongmu.beans.GroupNick;
import com.lordefen.hongmu.beans.Notice;
import com.lordefen.hongmu.beans.TopUser;
import com.lordefen.hongmu.beans.UserBean;
import com.lordefen.hongmu.chat.adapter.GroupMemberAdapter;
import com.lordefen.hongmu.chat.model.GroupDao;
import com.lordefen.hongmu.chat.model.GroupMember;
import com.lordefen.hongmu.chat.modelimpl.GroupDaoImpl;
import com.lordefen.hongmu.chat.presenter.GroupsImpl;
import com.lordefen.hongmu.chat.presenter.GroupsPresenter;
import com.lordefen.hongmu.chat.presenter.SingleImpl;
import com.lordefen.hongmu.chat.presenter.SinglePresenter;
import com.lordefen.hongmu.chat.view.iview.IGroupDetailView;
import com.lordefen.hongmu.chat.view.iview.ISingleDetailView;
import com.lordefen.hongmu.common.AlertDialog;
import com.lordefen.hongmu.common.ConfirmDialog;
import com.lordefen.hongmu.common.Constant;
import com.lordefen.hongmu.common.MyApplication;
import com.lordefen.hongmu.common.MyBaseActivity;
import com.lordefen.hongmu.common.MyHelper;
import com.lordefen.hongmu.myinfo.activity.ProfileQrcodeActivity;
import com.lordefen.hongmu.tools.PreferenceManager;
import com.lordefen.hongmu.tools.SendMessageTool;
import com.lordefen.hongmu.widget.LoadingDialog;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.widget.EaseExpandGridView;
import com.hyphenate.exceptions.HyphenateException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupDetailsActivity extends MyBaseActivity implements CompoundButton.OnCheckedChangeListener, IGroupDetailView, ISingleDetailView {
    /**
     * Request codes for startActivityForResult; onActivityResult switches on these together with
     * the Constant GROUP_*_REQUEST codes, so a new code must differ from every other case in that
     * switch.
     */
    private static final int REQUEST_CODE_ADD_USER = 0;
    private static final int REQUEST_CODE_EXIT = 1;
    private static final int REQUEST_CODE_EXIT_DELETE = 2;
    private static final int REQUEST_CODE_EDIT_GROUPNAME = 5;
    private static final int REQUEST_CODE_DELETE_MEMBERS = 6;
    private static final int SHARE_GROUP_TO_OTHERS = 7;
    private static final String TAG = "GroupDetailsActivity";
    private EaseExpandGridView gridView;
    private GroupMemberAdapter adapter;
    private Button exitBtn;
    private Button dismissBtn;
    private String groupId;
    private RelativeLayout rl_share_group;
    private TextView more_members;
    private ToggleButton tog_add_friend;
    private ToggleButton tog_block_message;
    private ToggleButton tog_public;
    private ToggleButton tog_invite;
    private ToggleButton tog_nickname_detail;
    private ToggleButton tog_topchat_detail;
    private ToggleButton tog_disturb_message;
    private RelativeLayout rl_public;
    private RelativeLayout rl_addfriend;
    private RelativeLayout rl_invite;
    private RelativeLayout rl_group_desc;
    private RelativeLayout rl_group_announcement;
    private RelativeLayout rl_group_search_message;
    private TextView tv_group_name;
    private TextView tv_group_desc;
    private TextView tv_group_announcement;
    private TextView tv_group_nick_value;
    private GroupBean groupBean;
    private GroupsPresenter presenter = new GroupsImpl(this);
    private GroupDao dao;
    /**
     * Field keys sent to changeGroupsInfo; the values sent are "1" or "0", the same strings
     * initData compares against in the GroupBean.
     */
    private String ADDFRIEND = "allow_be_friend";
    private String INVITE = "allow_invite";
    private String PUBLIC = "is_public";
    /**
     * Raw member list from the last successful load; the announcement screen gets its recipient
     * ids from here.
     */
    private List<UserBean> members = new ArrayList<>();
    /**
     * Backing list of the grid: one type 0 entry per member, then an optional type 2 add tile and
     * type 1 remove tile, so it can hold up to two more entries than there are members.
     */
    List<GroupMember> groupMembers = new ArrayList<>();
    /**
     * Both presenters are built with this activity as their view, so their answers arrive on the
     * callback methods further down.
     */
    private SinglePresenter singlePresenter = new SingleImpl(this);

    /**
     * Returns a bare intent; the caller must add a "groupId" extra, which initView reads, and may
     * add "type" "new" with a "newmembers" array so those users are added on open.
     */
    public static Intent newInstance(Activity activity) {
        return new Intent(activity, GroupDetailsActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.chat_group_details_activity;
    }

    @Override
    protected void initView() {
        // The title back button behaves like the hardware back key in onKeyDown: it returns
        // RESULT_OK and closes.
        titleBack.setVisibility(View.VISIBLE);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                GroupDetailsActivity.this.finish();
            }
        });
        rl_share_group = (RelativeLayout) findViewById(R.id.rl_share_group);
        exitBtn = (Button) findViewById(R.id.btn_exit_group);
        more_members = (TextView) findViewById(R.id.group_all_number);
        gridView = (EaseExpandGridView) findViewById(R.id.group_detail_gridView);
        adapter = new GroupMemberAdapter(this, R.layout.chat_group_member_grid, groupMembers);
        // 设置成员总数
        adapter.setMore_view(more_members);
        // Both tiles start off; getGroupMembers turns them on according to the role and the invite
        // setting.
        adapter.setAll(false);
        adapter.setAdd(false);

        adapter.setAddClickListener(addClickListener);
        adapter.setMinusClickListener(minusClickListener);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Only real members (type 0) open a profile; taps on the add and remove tiles are
                // left to the listeners handed to the adapter.
                if (groupMembers.get(position).getType() == 0) {
                    Intent intent = new Intent(GroupDetailsActivity.this, UserInfoActivity.class);
                    intent.putExtra("userId", groupMembers.get(position).getUserBean().getHuanxin_user());
                    intent.putExtra("scene", "hxid");
                    // When the group does not allow befriending, the profile is opened with type
                    // "nofriend".
                    if (!adapter.isFriend()) {
                        intent.putExtra("type", "nofriend");
                    }
                    startActivity(intent);

                }
            }
        });
        dismissBtn = (Button) findViewById(R.id.btn_dissmiss_group);
        rl_group_announcement = (RelativeLayout) findViewById(R.id.announcement_content);
        rl_group_desc = (RelativeLayout) findViewById(R.id.introduce_content);

        tv_group_name = (TextView) findViewById(R.id.group_detail_group_name);
        tv_group_desc = (TextView) findViewById(R.id.group_detail_introduce);
        tv_group_announcement = (TextView) findViewById(R.id.group_detail_announcement);
        tv_group_nick_value = (TextView) findViewById(R.id.tv_group_nick_value);
        rl_public = (RelativeLayout) findViewById(R.id.group_detail_public);
        rl_invite = (RelativeLayout) findViewById(R.id.groupCanInviteFriend);
        rl_addfriend = (RelativeLayout) findViewById(R.id.groupCanAddFriend);
        rl_group_search_message = (RelativeLayout) findViewById(R.id.groupSearchMessage);
        tog_add_friend = (ToggleButton) findViewById(R.id.tog_addfriend_detail);
        tog_block_message = (ToggleButton) findViewById(R.id.tog_blockmessage_detail);
        tog_topchat_detail = (ToggleButton) findViewById(R.id.tog_topchat_detail);

        tog_invite = (ToggleButton) findViewById(R.id.tog_invite_detail);
        tog_public = (ToggleButton) findViewById(R.id.tog_public_detail);
        tog_disturb_message = (ToggleButton) findViewById(R.id.disturb_message_detail);
        tog_nickname_detail = (ToggleButton) findViewById(R.id.tog_nickname_detail);
        // These listeners are attached before initData runs, so its setChecked calls reach
        // onCheckedChanged; the isPressed check there keeps those programmatic changes from being
        // sent to the server.
        tog_invite.setOnCheckedChangeListener(this);
        tog_add_friend.setOnCheckedChangeListener(this);
        tog_block_message.setOnCheckedChangeListener(this);
        tog_public.setOnCheckedChangeListener(this);
        tog_nickname_detail.setOnCheckedChangeListener(this);
        tog_topchat_detail.setOnCheckedChangeListener(this);
        tog_disturb_message.setOnCheckedChangeListener(this);
        dao = new GroupDaoImpl(this);
        // This loading dialog stays up until the getGroupMembers callback dismisses it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.show(GroupDetailsActivity.this, getString(R.string.loading_message));
            }
        });
        groupId = getIntent().getStringExtra("groupId");
        // Whether the announcement row appears is decided later in getNoticeResult.
        presenter.isShowNotice(groupId);
        initData();
        isShow();
        presenter.getGroupMembers(groupId);
        // With type "new", the passed ids are added at once through addFriends, which shows
        // another loading dialog; addResult reloads the members on success.
        String type = getIntent().getStringExtra("type");
        if (type != null) {
            if (type.equals("new")) {
                String[] newmembers = getIntent().getStringArrayExtra("newmembers");
                addFriends(newmembers);
            }
        }
    }

    /**
     * Sets the block, pin and nickname toggles synchronously from stored state, keyed by groupId
     * for the block and pin lists; the nickname flag is one value not tied to any group. The
     * disturb state is asked of singlePresenter and lands in showIsDisturb.
     */
    public void isShow() {
        if (MyHelper.getInstance().getBlockList().containsKey(groupId)) {
            tog_block_message.setChecked(true);
        } else {
            tog_block_message.setChecked(false);
        }
        if (MyApplication.getInstance().getTopUserList().containsKey(groupId)) {
            tog_topchat_detail.setChecked(true);
        } else {
            tog_topchat_detail.setChecked(false);
        }
        if (MyHelper.getInstance().getIsShow()) {
            tog_nickname_detail.setChecked(true);
        } else {
            tog_nickname_detail.setChecked(false);
        }
        singlePresenter.showIsDisturb(groupId);
    }

    /**
     * Fills the views from the stored GroupBean; it runs from initView and again after each
     * successful member load, so the title shows the count just saved, e.g. name "Tea" with 12
     * members gives "Tea( 12 )".
     */
    private void initData() {
        groupBean = dao.getGroupBean(groupId);
        if (groupBean != null) {
            if (!TextUtils.isEmpty(groupBean.getName())) {
                titleName.setText(groupBean.getName() + "( " + groupBean.getMembers_count() + " )");
                tv_group_name.setText(groupBean.getName());
            }
            if (!TextUtils.isEmpty(groupBean.getDescription())) {
                rl_group_desc.setVisibility(View.VISIBLE);
                tv_group_desc.setText(groupBean.getDescription());
            }

            // Only "1" checks a toggle; nothing in this method unchecks one.
            if (groupBean.getAllow_be_friend().equals("1")) {
                tog_add_friend.setChecked(true);
            }
            if (groupBean.getIs_public().equals("1")) {
                tog_public.setChecked(true);
            }
            if (groupBean.getAllow_invite().equals("1")) {
                tog_invite.setChecked(true);
            }
            // Owners see share, dismiss and the three option rows instead of exit; normal members
            // see the reverse; any other role keeps the layout's visibility.
            if (groupBean.getRole().equals("owner")) {
                exitBtn.setVisibility(View.GONE);
                rl_share_group.setVisibility(View.VISIBLE);
                dismissBtn.setVisibility(View.VISIBLE);
                rl_public.setVisibility(View.VISIBLE);
                rl_invite.setVisibility(View.VISIBLE);
                rl_addfriend.setVisibility(View.VISIBLE);
            } else if (groupBean.getRole().equals("normal")) {
                rl_share_group.setVisibility(View.GONE);
                exitBtn.setVisibility(View.VISIBLE);
                dismissBtn.setVisibility(View.GONE);
                rl_addfriend.setVisibility(View.GONE);
                rl_invite.setVisibility(View.GONE);
                rl_public.setVisibility(View.GONE);
            }
        }
        // The group nickname is looked up by user id followed by group id, e.g. "u7" + "g3" gives
        // "u7g3"; with no stored entry the account nickname is shown.
        String user_hx_id = PreferenceManager.getInstance().getValueFromPreferences("user_hx_id", "");
        String nickName = PreferenceManager.getInstance().getValueFromPreferences("nickName", "");
        String show_nick = MyHelper.getInstance().getShowNick().get(user_hx_id + groupId);
        if (!TextUtils.isEmpty(show_nick)) {
            tv_group_nick_value.setText(show_nick);
        } else {
            tv_group_nick_value.setText(nickName);
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here with RESULT_OK and finish, returning false rather than passing the
        // key to the superclass.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        setResult(RESULT_OK);
        this.finish();
        return false;
    }

    /**
     * Handed to the adapter for the add and remove tiles; both open GroupPickContactsActivity and
     * differ only in the "type" extra and the request code.
     */
    public View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivityForResult(new Intent(GroupDetailsActivity.this, GroupPickContactsActivity.class)
                    .putExtra("groupId", groupId).putExtra("type", "add"), REQUEST_CODE_ADD_USER);
        }
    };
    public View.OnClickListener minusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivityForResult(new Intent(GroupDetailsActivity.this, GroupPickContactsActivity.class)
                    .putExtra("groupId", groupId).putExtra("type", "delete"), REQUEST_CODE_DELETE_MEMBERS);
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String content;
        switch (buttonView.getId()) {
            case R.id.tog_public_detail:
                if (buttonView.isPressed()) {
                    content = isChecked ? "1" : "0";
                    presenter.changeGroupsInfo(groupId, PUBLIC, content);
                }
                break;
            case R.id.tog_addfriend_detail:
                if (buttonView.isPressed()) {
                    content = isChecked ? "1" : "0";
                    presenter.changeGroupsInfo(groupId, ADDFRIEND, content);
                }
                break;
            case R.id.tog_invite_detail:
                if (buttonView.isPressed()) {
                    content = isChecked ? "1" : "0";
                    presenter.changeGroupsInfo(groupId, INVITE, content);
                }
                break;
        }
    }


    /**
     * Reloads the members behind a loading dialog; deleteMember calls it after a successful
     * removal.
     */
    public void refresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.show(GroupDetailsActivity.this, getString(R.string.loading_message));
            }
        });
        presenter.getGroupMembers(groupId);
    }

    /**
     * Dispatches clicks by view id.
     */
    public void execute(View v) {
        switch (v.getId()) {
            case R.id.rl_share_group:
                // Passes the group's hx id from the stored bean, not groupId; the users picked
                // there come back under SHARE_GROUP_TO_OTHERS and are added as members.
                startActivityForResult(new Intent(GroupDetailsActivity.this, ShareGroupActivity.class)
                        .putExtra("groupId", groupBean.getHxid()), SHARE_GROUP_TO_OTHERS);
                break;
            case R.id.rl_change_group_name:
                // Only the owner can rename; for anyone else the click does nothing.
                // GroupTextActivity is shared with the announcement case, which uses flag 1 and
                // the notice request code.
                if (groupBean != null && groupBean.getRole().equals("owner")) {
                    Intent intent = GroupTextActivity.newInstance(GroupDetailsActivity.this);
                    intent.putExtra("title_name", GroupDetailsActivity.this.getString(R.string.group_nick));
                    intent.putExtra("flag", 0);
                    intent.putExtra("group_id", groupId);
                    intent.putExtra("group_name", groupBean.getName());
                    this.startActivityForResult(intent, Constant.GROUP_NAME_REQUEST);
                }
                break;
            case R.id.rl_group_qrcode:
                startActivity(new Intent(GroupDetailsActivity.this, ProfileQrcodeActivity.class).putExtra("groupid", groupId));
                break;
            case R.id.group_all_number:
                Intent intent = new Intent(GroupDetailsActivity.this,
                        AllGroupMembersActivity.class);
                // Passes the whole grid list, add and remove tiles included, plus the adapter's
                // add, minus and friend flags.
                intent.putExtra("data", (Serializable) groupMembers);
                intent.putExtra("members", groupBean.getMembers_count());
                intent.putExtra("groupId", groupId);
                intent.putExtra("isAdd", adapter.isAdd());
                intent.putExtra("isMinus", adapter.isMinus());
                intent.putExtra("isFriend", adapter.isFriend());
                startActivity(intent);
                break;
            case R.id.groupAnnouncement:
                // Only the owner edits the announcement, with the hx ids of the loaded members as
                // recipients; others get an information dialog whose callback does nothing.
                if (groupBean != null && groupBean.getRole().equals("owner")) {
                    Intent intent1 = GroupTextActivity.newInstance(GroupDetailsActivity.this);
                    intent1.putExtra("title_name", GroupDetailsActivity.this.getString(R.string.group_notice));
                    intent1.putExtra("flag", 1);
                    intent1.putExtra("group_id", groupId);
                    ArrayList<String> ids = new ArrayList<>();
                    for (UserBean u : members) {
                        ids.add(u.getHuanxin_user());
                    }
                    intent1.putStringArrayListExtra("members", ids);
                    this.startActivityForResult(intent1, Constant.GROUP_NOTICE_REQUEST);
                } else {
                    new AlertDialog(this, null, getString(R.string.group_notice_tip), null, new AlertDialog.AlertDialogUser() {
                        @Override
                        public void onResult(boolean confirm, Bundle bundle) {

                        }
                    }, true).show();
                }
                break;
            case R.id.ll_group_introduce:
                // Without a stored bean there is no description or role to pass, so the click is
                // ignored.
                if (groupBean == null) {
                    break;
                }
                Intent intent0 = new Intent(GroupDetailsActivity.this, LimitTextActivity.class);
                intent0.putExtra("type", groupBean.getRole());
                intent0.putExtra("userId", groupId);
                intent0.putExtra("desc", groupBean.getDescription());
                startActivityForResult(intent0, Constant.GROUP_DESC_REQUEST);
                break;
            case R.id.btn_exit_group:
                // The exit button uses REQUEST_CODE_EXIT_DELETE, which leads to
                // presenter.quitGroup. The dismiss button below uses REQUEST_CODE_EXIT, which
                // leads to dismissGroup.
                startActivityForResult(new Intent(this, ConfirmDialog.class), REQUEST_CODE_EXIT_DELETE);
                break;
            case R.id.btn_dissmiss_group:
                startActivityForResult(new Intent(this, ConfirmDialog.class), REQUEST_CODE_EXIT);
                break;
            case R.id.groupMessageFree:
                // The local block list and toggle change first, then the SDK call runs on a new
                // thread because it is blocking and can throw HyphenateException; a failure there
                // is only printed and the local state stays changed.
                if (tog_block_message.isChecked()) {
                    tog_block_message.setChecked(false);
                    MyHelper.getInstance().deleteBlock(groupId);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // 设置群的状态为接收
                                EMClient.getInstance().groupManager().unblockGroupMessage(groupId);
                            } catch (HyphenateException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    tog_block_message.setChecked(true);
                    Block block = new Block();
                    block.setUserId(groupId);
                    MyHelper.getInstance().saveBlock(block);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                EMClient.getInstance().groupManager().blockGroupMessage(groupId);
                            } catch (HyphenateException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }

                break;
            case R.id.groupDisturb:
                // The toggle is not flipped here; saveDisturb and delDisturb flip it once the
                // presenter reports a result of 1 or more.
                if (tog_disturb_message.isChecked()) {
                    singlePresenter.delDisturb(groupId);
                } else {
                    singlePresenter.saveDisturb(groupId);
                }
                break;
            case R.id.groupTopChat:
                // Pinning is kept in the MyApplication top list under the group id, stamped with
                // the current time in milliseconds.
                if (tog_topchat_detail.isChecked()) {
                    tog_topchat_detail.setChecked(false);
                    MyApplication.getInstance().deleteTopUser(groupId);
                } else {
                    tog_topchat_detail.setChecked(true);
                    TopUser u = new TopUser();
                    u.setUserName(groupId);
                    u.setTime(System.currentTimeMillis());
                    MyApplication.getInstance().setTopUser(u);
                }
                break;
            case R.id.groupMyNick:
                editGroupNickName();
                break;
            case R.id.groupShowMemberNick:
                // This flag is read in isShow without any group id, so the same value appears on
                // every group's details.
                if (tog_nickname_detail.isChecked()) {
                    tog_nickname_detail.setChecked(false);
                    MyHelper.getInstance().setIsShow(false);
                } else {
                    tog_nickname_detail.setChecked(true);
                    MyHelper.getInstance().setIsShow(true);
                }
                break;
            case R.id.groupMassageFile:
                Intent intent2 = ChatFileActivity.newInstance(GroupDetailsActivity.this);
                intent2.putExtra("user_hx_id", groupId);
                startActivity(intent2);
                break;
            case R.id.groupSearchMessage:
                Intent intent3 = AllSearchMessageActivity.newInstance(GroupDetailsActivity.this);
                intent3.putExtra("user_hx_id", groupId);
                startActivity(intent3);
                break;
            case R.id.groupClearMessage:
                String st = getResources().getString(R.string.Whether_to_empty_all_chats);
                new AlertDialog(this, null, st, null, new AlertDialog.AlertDialogUser() {
                    @Override
                    public void onResult(boolean confirm, Bundle bundle) {
                        if (confirm) {
                            clearGroupHistory();
                        }
                    }
                }, true).show();
                break;
            default:
                break;
        }
    }

    /**
     * Opens a dialog that closes only through its buttons. An empty entry shows a toast and keeps
     * the dialog open; an unchanged one just closes it. A new one is saved through
     * MyHelper.setShowNick, where a result of 0 or more counts as success and triggers a command
     * message to the group. The label is set before saving, so it shows the new text even if
     * saving fails.
     */
    public void editGroupNickName() {
        final Dialog dialog = new Dialog(GroupDetailsActivity.this, R.style.Dialog);
        dialog.setContentView(R.layout.chat_group_nick_view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        final EditText nickNameForThisGroup = (EditText) dialog.findViewById(R.id.nickNameForThisGroup);
        final String oldNickName = tv_group_nick_value.getText().toString().trim();
        if (!TextUtils.isEmpty(oldNickName)) {
            nickNameForThisGroup.setText(oldNickName);
            nickNameForThisGroup.setSelection(oldNickName.length());
        }
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel);
        Button sureBtn = (Button) dialog.findViewById(R.id.sure);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nickName = nickNameForThisGroup.getText().toString().trim();
                if (TextUtils.isEmpty(nickName)) {
                    showToast(getString(R.string.input_none_tip));
                } else {
                    if (oldNickName.equals(nickName)) {
                        if (null != dialog && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } else {
                        tv_group_nick_value.setText(nickName);
                        String user_hx_id = PreferenceManager.getInstance().getValueFromPreferences("user_hx_id", "");
                        String nickName1 = PreferenceManager.getInstance().getValueFromPreferences("nickName", "");
                        // Holds user id, group id, account nickname and the new group nickname;
                        // the first two form the key initData reads back.
                        GroupNick groupNick = new GroupNick(user_hx_id, groupId, nickName1, nickName);
                        long isSuccess = MyHelper.getInstance().setShowNick(groupNick);
                        if (isSuccess >= 0) {
                            showToast(getString(R.string.change_success));
                            SendMessageTool.sendCmdShowNickMessage(nickName, nickName1, groupId);
                        } else {
                            showToast(getString(R.string.change_failed));
                        }
                        if (null != dialog && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            }
        });
        dialog.show();

    }

    /**
     * getConversation can return null when nothing is stored locally for the group; the success
     * toast appears in either case.
     */
    private void clearGroupHistory() {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(groupId, EMConversation.EMConversationType.GroupChat);
        if (conversation != null) {
            conversation.clearAllMessages();
        }
        Toast.makeText(GroupDetailsActivity.this, getString(R.string.clear_success), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showIsTopChat(boolean isShow) {

    }

    @Override
    public void showIsDisturb(boolean isShow) {
        tog_disturb_message.setChecked(isShow);
    }

    @Override
    public void saveTopConversation(long success) {

    }

    @Override
    public void delTopConversation(long success) {

    }

    @Override
    public void saveDisturb(long success) {
        // A result below 1 leaves the toggle unchanged; the change is posted to the UI thread.
        if (success >= 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tog_disturb_message.setChecked(true);
                    tog_disturb_message.invalidate();
                }
            });
        }

    }

    @Override
    public void delDisturb(long success) {
        if (success >= 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tog_disturb_message.setChecked(false);
                    tog_disturb_message.invalidate();
                }
            });
        }
    }

    @Override
    public void clearRecord(boolean success) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so cancelling a picker or a confirm dialog does
        // nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_USER:
                    String[] newmembers = data.getStringArrayExtra("newmembers");
                    addFriends(newmembers);
                    break;
                case REQUEST_CODE_EXIT:
                    presenter.dismissGroup(groupId);
                    break;
                case REQUEST_CODE_EXIT_DELETE:
                    presenter.quitGroup(groupId);
                    break;
                case REQUEST_CODE_DELETE_MEMBERS:
                    // Kept in fields because deleteMember, which runs once the server answers,
                    // sends the removal notice using deleteNames.
                    deleteMebers = data.getStringArrayExtra("newmembers");
                    deleteNames = data.getStringArrayExtra("membersName");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.show(GroupDetailsActivity.this, getString(R.string.loading_message));
                        }
                    });
                    presenter.deleteMemberFormGroup(groupId, deleteMebers);
                    break;
                case SHARE_GROUP_TO_OTHERS:
                    // Users picked on the share screen are added to the group just as with the add
                    // tile.
                    String[] member = data.getStringArrayExtra("newmembers");
                    addFriends(member);
                    break;
                case Constant.GROUP_NAME_REQUEST:
                    //更新群组
                    String name = null;
                    if (data != null) {
                        name = data.getStringExtra("content");
                    }
                    if (name != null) {
                        // The title reuses the stored member count, and the new name is written to
                        // the local group record.
                        titleName.setText(name + "( " + groupBean.getMembers_count() + " )");
                        tv_group_name.setText(name);
                        ContentValues values = new ContentValues();
                        values.put("name", name);
                        dao.updateGroupBean(groupId, values);
                    }
                    break;
                case Constant.GROUP_DESC_REQUEST:
                    // The description is only shown here; it is not written to the local group
                    // record.
                    if (data != null) {
                        String desc = data.getStringExtra("desc");
                        rl_group_desc.setVisibility(View.VISIBLE);
                        tv_group_desc.setText(desc);
                    }
                    break;
                case Constant.GROUP_NOTICE_REQUEST:
                    //公告 添加 修改
                    rl_group_announcement.setVisibility(View.VISIBLE);
                    tv_group_announcement.setText(data.getStringExtra("notice_content"));
                    break;
            }
        }
    }

    /**
     * The ids are passed as given; addResult dismisses the dialog shown here.
     */
    public void addFriends(String[] newmembers) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.show(GroupDetailsActivity.this, getString(R.string.loading_message));
            }
        });
        presenter.addOthersGroup(groupId, newmembers);
    }

    @Override
    public void addResult(String status, String msg) {
        LoadingDialog.dismiss(this);
        // On success the members are reloaded so the grid and the stored count reflect the
        // additions.
        if (status.equals("1")) {
            showToast(getString(R.string.add_success));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.show(GroupDetailsActivity.this, getString(R.string.loading_message));
                }
            });
            presenter.getGroupMembers(groupId);
        } else {
            resultCode(status, msg);
        }
    }

    String[] deleteMebers;
    String[] deleteNames;

    @Override
    public void exitResult(String status, String msg) {
        // On success this screen closes, the local group record is removed, the Hyphenate
        // conversation is deleted together with its messages (second argument true), and any open
        // ChatActivity found through its static instance is finished.
        if (status.equals("1")) {
            showToast(msg);
            setResult(RESULT_OK);
            finish();
            dao.deleteGroupBean(groupId);
            EMClient.getInstance().chatManager().deleteConversation(groupId, true);
            if (ChatActivity.activityInstance != null) {
                ChatActivity.activityInstance.finish();
            }
        } else {
            resultCode(status, msg);
        }
    }

    @Override
    public void changeResult(String status, String msg, ContentValues contentValues) {
        // contentValues must hold at least one entry, since only its first key and value are
        // broadcast to the group; for a change of is_public to "1" that is key "is_public" and
        // value "1". resultCode runs for success and failure alike.
        if (status.equals("1")) {
            GroupDao dao = new GroupDaoImpl(this);
            dao.updateGroupBean(groupId, contentValues);
            groupBean = dao.getGroupBean(groupId);
            String key = contentValues.valueSet().iterator().next().getKey();
            String value = (String) contentValues.valueSet().iterator().next().getValue();
            SendMessageTool.sendGroupMessage(groupId, key, value);
        }
        resultCode(status, msg);
    }

    @Override
    public void getGroupDetail(String status, Object o) {

    }

    @Override
    public void addGroupResult(String status, String msg) {

    }

    @Override
    public void getGroupMembers(String status, String msg, List<UserBean> datas) {
        // The list is cleared before the status check, so it is emptied even when loading fails.
        // On success, an owner with 3 members gets 5 entries (members, add tile, remove tile), and
        // a normal member with invite allowed gets 4.
        LoadingDialog.dismiss(this);
        if (groupMembers != null) {
            groupMembers.clear();
        }
        if (status.equals("1")) {
            if (datas != null) {
                members = datas;
                for (UserBean uu : datas) {
                    GroupMember member = new GroupMember(0);
                    member.setUserBean(uu);
                    groupMembers.add(member);
                }
            }
            // groupBean is null while the group has no stored record; the adapter uses this flag
            // to choose how member profiles open.
            if (groupBean == null || groupBean.getAllow_be_friend().equals("0")) {
                adapter.setFriend(false);
            } else {
                adapter.setFriend(true);
            }
            // The owner gets the add tile even when allow_invite is "0".
            if (groupBean != null && (groupBean.getAllow_invite().equals("1") || groupBean.getRole().equals("owner"))) {
                Log.e("member", "add");
                groupMembers.add(new GroupMember(2));
                adapter.setAdd(true);
            }
            if (groupBean != null && groupBean.getRole().equals("owner")) {
                groupMembers.add(new GroupMember(1));
                adapter.setMinus(true);
            }
            adapter.notifyDataSetChanged();
            ContentValues values = new ContentValues();
            // The member count saved is the size of the returned list, 0 when it is null; initData
            // then reloads the bean so the title uses it.
            values.put("group_member_count", Integer.valueOf(datas == null ? 0 : datas.size()));
            dao.updateGroupBean(groupId, values);
            initData();
        } else {
            resultCode(status, msg);
        }
    }

    @Override
    public void deleteMember(String status, String msg) {
        LoadingDialog.dismiss(this);
        if (status.equals("1")) {
            // deleteNames was stored when the picker returned in onActivityResult.
            SendMessageTool.sendRemovedOthersFromGroup(groupId, deleteNames);
            showToast(getString(R.string.delete_success));
            refresh();
        } else {
            resultCode(status, msg);
        }
    }

    @Override
    public void getNoticeResult(Notice notice, int is_show) {
        // Only is_show 1 shows the row; any other value leaves its visibility as it was.
        if (is_show == 1) {
            rl_group_announcement.setVisibility(View.VISIBLE);
            tv_group_announcement.setText(notice.getContent());
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving by back reopens the group chat for this group.
        super.onBackPressed();
        startActivity(new Intent(this, ChatActivity.class).putExtra("userId", groupId)
                .putExtra("chatType", Constant.CHATTYPE_GROUP));
        GroupDetailsActivity.this.finish();
    }
}
