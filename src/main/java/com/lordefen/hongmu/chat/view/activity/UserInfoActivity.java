/*
 * Shows a user's profile page and offers actions that depend on how the viewer relates to that
 * user. initView binds the views, and initData reads the intent extras and asks the user presenter
 * for the profile. The getUserInfo callback stores the bean and a relation status, then runs
 * initListener. initListener picks the main button's label and which views are visible, and
 * onClick later dispatches on that same label. onTabClicked opens a bottom menu for deleting,
 * blacklisting or starring the user. Those requests finish in the deleteUser, favoriteResult and
 * inviteResult callbacks, or on a background thread, and they share the userBean, status, message,
 * dialog and isStar fields.
 */
package com.lordefen.hongmu.chat.view.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.lordefen.hongmu.Lordefen;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.ViewStates;
import com.lordefen.hongmu.beans.InviteMessage;
import com.lordefen.hongmu.beans.UserBean;
import com.lordefen.hongmu.chat.model.InviteMessageDao;
import com.lordefen.hongmu.chat.model.UserDao;
import com.lordefen.hongmu.chat.presenter.ContactImpl;
import com.lordefen.hongmu.chat.presenter.ContactPresenter;
import com.lordefen.hongmu.chat.presenter.NewFriendMagPresenter;
import com.lordefen.hongmu.chat.presenter.NewFriendMsgImpl;
import com.lordefen.hongmu.chat.presenter.UserImpl;
import com.lordefen.hongmu.chat.presenter.UserPersenter;
import com.lordefen.hongmu.chat.view.iview.IContactView;
import com.lordefen.hongmu.chat.view.iview.INewFriendMsg;
import com.lordefen.hongmu.chat.view.iview.IUserInfoView;
import com.lordefen.hongmu.common.MyBaseActivity;
import com.lordefen.hongmu.common.MyHelper;
import com.lordefen.hongmu.tools.SendMessageTool;
import com.lordefen.hongmu.widget.IconTextView;
import com.lordefen.hongmu.widget.LoadingDialog;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 用户详情
 */

public class UserInfoActivity extends MyBaseActivity implements View.OnClickListener, IContactView
    , INewFriendMsg, IUserInfoView {

    private static final String TAG = "UserProfileActivity";
    private static final int REQUESTCODE_PICK = 1;
    private static final int REQUESTCODE_CUTTING = 2;
    /**
     * 请求编辑备注名
     */
    private static final int REQUESTCODE_REMARK = 3;
    /**
     * status holds the relation string from the presenter callback, and initListener may overwrite
     * it with "addFriend" or "nofriend". initListener shows distinct layouts for "self", "friend",
     * "stranger" and "addFriend", and any other value gets the disabled fallback layout.
     */
    String username, status;
    private ImageView headAvatar;
    private TextView tvUsername;
    private TextView tvNickName;
    private TextView tvNick;
    private Button btnFriend;
    private RelativeLayout rlNickName;
    private TextView tv_reason;
    private IconTextView userGender;
    private TextView user_account;
    private TextView user_region;
    private TextView user_more;
    private TextView user_signature;
    private IconTextView iconStar;
    private TextView setRemark;
    private ImageView tv_share;
    /**
     * isStar is true when userId is among the local favorite friends. initData sets it,
     * favoriteResult updates it, and showDialog uses it to choose the star menu label and request.
     */
    private boolean isAddFriend;
    boolean isStar;
    private LinearLayout ll_remark;
    /**
     * message is loaded only when the type extra is "addFriend", and the pass-application click
     * reads its invite token.
     */
    InviteMessage message;
    String userId;
    private UserDao dao;
    String scene;
    /**
     * dialog is the bottom menu built by showDialog. favoriteResult dismisses it, and so does a
     * successful blacklist change.
     */
    Dialog dialog;
    String type;
    /**
     * userBean stays null until getUserInfo succeeds. The button and remark clicks read it, so
     * they rely on the profile having loaded.
     */
    UserBean userBean;
    /**
     * Each presenter is given this activity as its view, so its results come back through the
     * interface callbacks below.
     */
    UserPersenter persenter = new UserImpl(this);
    ContactPresenter contactPresenter = new ContactImpl(this);
    private NewFriendMagPresenter newFriendPresenter = new NewFriendMsgImpl(this);
    InviteMessageDao messgeDao = new InviteMessageDao(UserInfoActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        dao = new UserDao();
        headAvatar = (ImageView) findViewById(R.id.user_head_avatar);
        tvUsername = (TextView) findViewById(R.id.user_username);
        titleBack.setVisibility(View.VISIBLE);
        titleName.setText(getString(R.string.self_info));
        titleAdd.setText(getString(R.string.icon_share_to_more));
        titleAdd.setVisibility(View.VISIBLE);
        iconStar = (IconTextView) findViewById(R.id.icon_star);
        btnFriend = (Button) findViewById(R.id.user_friend);
        ViewStates.btnBigStates(btnFriend);
        userGender = (IconTextView) findViewById(R.id.user_gender);
        btnFriend.setOnClickListener(this);
        user_account = (TextView) findViewById(R.id.user_account);
        user_region = (TextView) findViewById(R.id.user_region);
        user_more = (TextView) findViewById(R.id.user_more);
        user_signature = (TextView) findViewById(R.id.user_signature);
        tv_share = (ImageView) findViewById(R.id.tv_share);
        tv_reason = (TextView) findViewById(R.id.tv_reason_application);
        ViewStates.roundShareView(tv_share);
        initData();
        ll_remark = (LinearLayout) findViewById(R.id.ll_remark);
        setRemark = (TextView) findViewById(R.id.tv_set_remark);
        tvNick = (TextView) findViewById(R.id.user_nick);
        setRemark.setOnClickListener(this);
        // isStar was just computed by initData, so the star icon reflects the local favorite list
        // at the moment the page opens.
        if (isStar) {
            iconStar.setVisibility(View.VISIBLE);
        } else {
            iconStar.setVisibility(View.GONE);
        }
    }

    @Override
    protected int initLayoutId() {
        return R.layout.chat_user_profile_layout;
    }

    /**
     * When userId is empty, no request is sent and no loading dialog is shown. isStar then stays
     * false, and the page keeps its layout defaults.
     */
    private void initData() {
        type = getIntent().getStringExtra("type");
        userId = getIntent().getStringExtra("userId");
        scene = getIntent().getStringExtra("scene");
        if (!TextUtils.isEmpty(userId)) {
            LoadingDialog.show(UserInfoActivity.this, getString(R.string.loading_message));
            persenter.getUserInfo(scene, userId);
            isStar  = isFavorite(userId);
        }
    }

    /**
     * execute opens AddFriendActivity and ignores the view it is given.
     */
    public void execute(View view) {
        Intent intent = new Intent(this, AddFriendActivity.class);
        startActivity(intent);
    }

    /**
     * initListener turns status, and optionally the type extra, into the page layout, then fills
     * the header, avatar, gender, signature and account from userBean.
     */
    private void initListener() {
        // A non-empty type overrides the presenter's status. With no type extra, the status from
        // getUserInfo is used as it is.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("addFriend")) {
                tv_reason.setVisibility(View.VISIBLE);
                // When the msgId extra is missing, 0 is used to look up the invite message.
                int msgId = getIntent().getIntExtra("msgId", 0);
                message = messgeDao.getMessage(msgId);
                // Only a received invite (BEINVITEED) switches the page into accept mode. Any
                // other invite status hides the reason and keeps the presenter's status.
                if (message.getStatus() == InviteMessage.InviteMesageStatus.BEINVITEED) {
                    tv_reason.setText(message.getGroupName() + " : " + message.getReason());
                    status = "addFriend";
                } else {
                    tv_reason.setVisibility(View.GONE);
                }
            } else {
                tv_reason.setVisibility(View.GONE);
                status = "nofriend";
            }
        }

        // A default label is set first, and each branch below may relabel the button.
        btnFriend.setText(getString(R.string.add_friend));
        Log.e("msgId", "state = " + status);
        // The labels set in these branches are the exact strings onClick compares, so the two must
        // stay in sync.
        if (status.equals("self")) {
            setRemark.setVisibility(View.GONE);
            titleAdd.setVisibility(View.GONE);
            btnFriend.setVisibility(View.GONE);
            tv_share.setVisibility(View.VISIBLE);
        } else if (status.equals("friend")) {
            btnFriend.setVisibility(View.VISIBLE);
            btnFriend.setText(getString(R.string.post_messages));
            tv_share.setVisibility(View.GONE);
            setRemark.setVisibility(View.VISIBLE);
        } else if (status.equals("stranger")) {
            setRemark.setVisibility(View.GONE);
            titleAdd.setVisibility(View.GONE);
            btnFriend.setVisibility(View.VISIBLE);
            btnFriend.setText(getString(R.string.add_friend));
            tv_share.setVisibility(View.GONE);
        } else if (status.equals("addFriend")) {
            setRemark.setVisibility(View.GONE);
            titleAdd.setVisibility(View.GONE);
            btnFriend.setVisibility(View.VISIBLE);
            btnFriend.setText(getString(R.string.pass_application));
            tv_share.setVisibility(View.GONE);

        } else {
            setRemark.setVisibility(View.GONE);
            btnFriend.setVisibility(View.VISIBLE);
            btnFriend.setBackgroundColor(getResources().getColor(R.color.reuse_layout_bg));
            btnFriend.setText(getString(R.string.group_no_members_info));
            btnFriend.setTextSize(14);
            btnFriend.setTextColor(getResources().getColor(R.color.second_font_color));
            if (userBean != null) {
                userBean.setAccount(getString(R.string.invisible));
            }
            btnFriend.setClickable(false);
            tv_share.setVisibility(View.GONE);
        }

        if (userBean != null) {
            initRemarkLL(userBean.getName(), userBean.getRemark());
            if (!TextUtils.isEmpty(userBean.getAvatar())) {
                Glide.with(getApplicationContext())
                        .load(userBean.getAvatar())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(Lordefen.getLordefenTheme().getDefauleImageDrawble())
                        .into(headAvatar);
            }

            // A gender of 0 shows the girl icon and 1 shows the boy icon. Any other value leaves
            // the layout's default.
            int gender = userBean.getGender();
            if (gender == 0) {
                userGender.setText(getString(R.string.icon_girl));
                userGender.setTextColor(getResources().getColor(R.color.icon_girl_color));
            } else if (gender == 1) {
                userGender.setText(getString(R.string.icon_boy));
                userGender.setTextColor(getResources().getColor(R.color.icon_boy_color));
            }
            // An empty signature or account is shown as the no_fill text.
            user_signature.setText(TextUtils.isEmpty(userBean.getSignature()) ? getString(R.string.no_fill) : userBean.getSignature());
            user_account.setText(TextUtils.isEmpty(userBean.getAccount()) ? getString(R.string.no_fill) : userBean.getAccount());
        }
    }

    /**
     * When a remark is set, it becomes the header name and the real name moves to the remark row.
     * For example, name "Li" with remark "Boss" gives the header "Boss" and the row "Li". Without
     * a remark, the header shows the name and the row is hidden.
     */
    public void initRemarkLL(String name, String remark) {
        if (!TextUtils.isEmpty(remark)) {
            tvUsername.setText(remark);
            ll_remark.setVisibility(View.VISIBLE);
            tvNick.setText(name);
        } else {
            tvUsername.setText(name);
            ll_remark.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_friend:
                // The action depends on the button's current text, which initListener chose from
                // status. The grey fallback label matches none of these cases, so clicking it does
                // nothing.
                String btnStr = btnFriend.getText().toString();
                if (btnStr.equals(getString(R.string.add_friend))) {
                    Intent intent = new Intent(this, LimitTextActivity.class);
                    // This page finishes right after the limit-text screen opens with the target's
                    // id.
                    startActivity(intent.putExtra("type", "add_friend").putExtra("userId", userBean.getId()));
                    finish();
                } else if (btnStr.equals(getString(R.string.post_messages))) {
                    // The chat id is lowercased before the chat screen opens.
                    String huanxin = userBean.getHuanxin_user().toLowerCase();
                    startActivity(new Intent(this, ChatActivity.class).putExtra("userId", huanxin));
                } else if (btnStr.equals(getString(R.string.pass_application))) {
                    // The presenter reports back through inviteResult, which updates the stored
                    // invite.
                    newFriendPresenter.inviteResult(message.getInviteToken(), message);
                }
                break;
            case R.id.tv_set_remark:
                // Copies the id of the local EaseUser for this user onto the bean before handing it
                // to UserRemarkActivity.
                EaseUser easeUser = new UserDao(UserInfoActivity.this).getEaseUser(userBean.getHuanxin_user());
                userBean.setId(easeUser.getId());
                // REQUESTCODE_REMARK routes the edited remark back to onActivityResult.
                startActivityForResult(new Intent(UserInfoActivity.this, UserRemarkActivity.class).putExtra("user", userBean), REQUESTCODE_REMARK);
                break;
            default:
                break;
        }
    }

    @Override
    public void getUserInfo(String result, Object obj, String status) {
        LoadingDialog.dismiss(this);
        if (result.equals("1")) {
            if (obj != null) {
                userBean = (UserBean) obj;
                Log.e("TAG", "info name" + userBean.getName());
                // status must be stored before initListener runs, because initListener branches on
                // it.
                this.status = status;
                initListener();
            } else {
                showToast(getString(R.string.user_no_exist));
            }
        } else {
            resultCode(result, (String) obj);
        }
    }

    @Override
    public void favoriteResult(String result, String error, boolean isFavorite) {
        dialog.dismiss();
        LoadingDialog.dismiss(this);
        if (result.equals("1")) {
            isStar = isFavorite;
            ContentValues values = new ContentValues();
            if (isFavorite) {
                iconStar.setVisibility(View.VISIBLE);
                // The new state is written to the local user row. The contact list is then
                // refreshed through a new ContactsListActivity instance.
                values.put("is_favorite", "true");
                showToast("已标记为星标好友");
            } else {
                iconStar.setVisibility(View.GONE);
                values.put("is_favorite", "false");
                showToast("已取消为星标好友");
            }
            // The local row is keyed by the chat user name, and is_favorite is stored as the text
            // "true" or "false".
            dao.updateUser(userBean.getHuanxin_user(), values);
            new ContactsListActivity().refresh();
        } else {
            resultCode(result, error);
        }
    }

    public void onTabClicked(View view) {
        showDialog();
    }

    /**
     * The menu is built from two parallel lists: labels in strList and icon glyphs in imgList.
     * Positions are fixed, with 0 for delete, 1 for the blacklist toggle and 2 for the star
     * toggle, so the click handler and both lists must keep this order.
     */
    private void showDialog() {
        List<String> strList = new ArrayList<String>();
        List<String> imgList = new ArrayList<String>();
        imgList.add(getString(R.string.icon_user_delete));
        imgList.add(getString(R.string.icon_user_black));
        imgList.add(getString(R.string.icon_user_star));
        strList.add(getString(R.string.delete_friend));
        boolean isBlack;
        // The blacklist is read from the chat SDK each time the menu opens and is checked against
        // the userId extra.
        final List<String> blackList = EMClient.getInstance().contactManager().getBlackListUsernames();
        if (blackList.contains(userId)) {
            strList.add(getString(R.string.remove_block));
            isBlack = true;
        } else {
            strList.add(getString(R.string.into_block));
            isBlack = false;
        }
        if (isStar) {
            strList.add("取消星标好友");
        } else {
            strList.add("标为星标好友");
        }

        dialog = new Dialog(this, R.style.share_dialog);
        dialog.setContentView(R.layout.chat_user_profile_dialog_list);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        setFinishOnTouchOutside(true);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        ListView listView = (ListView) dialog.findViewById(R.id.list_chat_profile_dialog);
        DialogAdapter adapter = new DialogAdapter(UserInfoActivity.this,
                R.layout.chat_user_profile_dialog_item, strList, imgList);

        listView.setAdapter(adapter);
        // isBlack is copied into a final local for the anonymous listener, so the label and the
        // action are both fixed when the menu opens.
        final boolean finalIsBlack = isBlack;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    contactPresenter.deleteUser(userId);
                } else if (position == 1) {
                    if (finalIsBlack) {
                        removeFromBlacklist(userId);
                    } else {
                        moveToBlacklist(userId);
                    }
                } else if (position == 2 && userBean != null) {
                    // Shows the loading dialog for the favorite request, which needs the loaded
                    // profile. favoriteResult dismisses it together with the menu dialog.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.show(UserInfoActivity.this, getString(R.string.loading_message));
                        }
                    });
                    // isStar decides between setting and cancelling. favoriteResult flips it once
                    // the server confirms.
                    if (!isStar) {
                        persenter.setFavorite(userBean.getId());
                    } else {
                        persenter.cancelFavorite(userBean.getId());
                    }
                }
            }
        });
        // The dialog is not shown while the activity is finishing, so no window is attached to an
        // activity that is going away.
        if (!UserInfoActivity.this.isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void deleteUser(String result, String error) {
        if (result.equals("1")) {
            new ContactsListActivity().refresh();
            showToast(getString(R.string.delete_success));
            finish();
        } else {
            resultCode(result, error);
        }
    }

    /**
     * DialogItemHolder caches the icon and label views of a menu row, so a reused row is not
     * searched again.
     */
    class DialogItemHolder {

        private IconTextView tv_img;
        private TextView tv_item;

        public DialogItemHolder(View view) {
            tv_img = (IconTextView) view.findViewById(R.id.img_dialog_item);
            tv_item = (TextView) view.findViewById(R.id.tv_dialog_item);
        }
    }

    /**
     * 移入黑名单
     */
    protected void moveToBlacklist(final String username) {
        final ProgressDialog pd = new ProgressDialog(this);
        final String progressText = getResources().getString(R.string.Is_moved_into_blacklist);
        final String successText = getResources().getString(R.string.Move_into_blacklist_success);
        final String failureText = getResources().getString(R.string.Move_into_blacklist_failure);
        pd.setMessage(progressText);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        // The blacklist call can throw HyphenateException, which the catch turns into a failure
        // toast on the UI thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    //移入到黑名单
                    EMClient.getInstance().contactManager().addUserToBlackList(username, false);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            Toast.makeText(UserInfoActivity.this, successText, Toast.LENGTH_SHORT).show();
                            if (dialog != null) dialog.dismiss();
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            Toast.makeText(UserInfoActivity.this, failureText, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 移除黑名单
     */
    protected void removeFromBlacklist(final String tobeRemovedUser) {
        final ProgressDialog pd = new ProgressDialog(this);
        final String progressText = getResources().getString(R.string.move_out_backlist);
        final String successText = getResources().getString(R.string.move_out_backlist_success);
        final String failureText = getResources().getString(R.string.move_out_backlist_failed);
        pd.setMessage(progressText);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    // 移出黑民单
                    EMClient.getInstance().contactManager().removeUserFromBlackList(tobeRemovedUser);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            Toast.makeText(UserInfoActivity.this, successText, Toast.LENGTH_SHORT).show();
                            if (dialog != null) dialog.dismiss();
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            Toast.makeText(UserInfoActivity.this, failureText, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        }).start();

    }

    @Override
    public void inviteResult(String result, String error, InviteMessage inviteMessage) {
        if (result.equals("1")) {
            ContentValues values = new ContentValues();
            // A temporary InviteMessage is created only to obtain the AGREED value. The status is
            // stored as its enum ordinal, so reordering InviteMesageStatus would change what
            // stored rows mean.
            InviteMessage msg = new InviteMessage();
            msg.setStatus(InviteMessage.InviteMesageStatus.AGREED);
            values.put("status", msg.getStatus().ordinal());
            // The invite token column is overwritten with the text "null", not with SQL NULL.
            values.put("inviteToken", "null");
            // A command message tells the sender that the request was accepted.
            SendMessageTool.sendCmdNewFriendAcceptMessage(inviteMessage.getFrom());
            messgeDao.updateMessage(inviteMessage.getId(), values);
            inviteMessage.setStatus(InviteMessage.InviteMesageStatus.AGREED);
            startActivity(new Intent(this, ChatActivity.class).putExtra("userId", inviteMessage.getFrom()));
            finish();
            // NewFriendsMsgActivity is also closed when its static reference is set.
            if (NewFriendsMsgActivity.msgActivity != null)
                NewFriendsMsgActivity.msgActivity.finish();
        } else {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * DialogAdapter takes row labels from the ArrayAdapter items and icon glyphs from imgStrs at
     * the same position, so imgStrs needs at least as many entries as there are labels.
     */
    public class DialogAdapter extends ArrayAdapter<String> {

        List<String> imgStrs;
        int res;
        Context contexts;

        public DialogAdapter(Context context, int resource, List<String> objects, List<String> imgStrs) {
            super(context, resource, objects);
            this.res = resource;
            this.contexts = context;
            this.imgStrs = imgStrs;

        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            DialogItemHolder vh;
            if (convertView == null) {
                // Rows are inflated without a parent and then tagged with their holder for reuse.
                convertView = LayoutInflater.from(contexts).inflate(res, null);
                vh = new DialogItemHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (DialogItemHolder) convertView.getTag();
            }
            vh.tv_item.setText(getItem(position));
            vh.tv_img.setText(imgStrs.get(position));
            return convertView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_REMARK && resultCode == RESULT_OK) {
            String remark;
            if (TextUtils.isEmpty(data.getStringExtra("remark"))) {
                remark = "";
            } else {
                remark = data.getStringExtra("remark");
            }
            // This local dao shadows the field of the same name.
            UserDao dao = new UserDao();
            ContentValues values = new ContentValues();
            values.put("remark", remark);
            dao.updateUser(userBean.getHuanxin_user(), values);
            if (!TextUtils.isEmpty(remark)) {
                initRemarkLL(userBean.getName(), remark);
                MyHelper.getInstance().refreshData();
            }
        }
    }

    /**
     * isFavorite collects the usernames of the helper's favorite friends and checks whether hxId
     * is among them. For example, favorites with usernames "a1" and "b2" give true for "b2" and
     * false for "c3".
     */
    private boolean isFavorite(String hxId) {
        List<String> list = new ArrayList<>();
        List<EaseUser> favList = MyHelper.getInstance().getFavFriends();
        for (EaseUser e : favList) {
            list.add(e.getUsername());
        }
        return list.contains(hxId);
    }
}
