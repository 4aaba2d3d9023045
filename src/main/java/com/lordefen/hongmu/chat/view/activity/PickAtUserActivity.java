/*
 * Lets the user pick one member of a group and returns that member to the caller. initView reads
 * "groupId" from the intent and asks PickUserPresenterImpl for the members. getGroupMembers then
 * builds display copies whose nick name comes from MyHelper's show-nick map when present and from
 * the member's name otherwise, and fills the list. Tapping a row sets RESULT_OK with "username"
 * and "nickName" extras and closes the screen.
 */
package com.lordefen.hongmu.chat.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.beans.UserBean;
import com.lordefen.hongmu.chat.adapter.PickUserAdapter;
import com.lordefen.hongmu.chat.presenter.PickUserPresenter;
import com.lordefen.hongmu.chat.presenter.PickUserPresenterImpl;
import com.lordefen.hongmu.chat.view.iview.IPickUserView;
import com.lordefen.hongmu.common.MyBaseActivity;
import com.lordefen.hongmu.common.MyHelper;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import java.util.ArrayList;
import java.util.List;

public class PickAtUserActivity extends MyBaseActivity implements IPickUserView {

    private ListView listView;

    private PickUserPresenter presenter;
    String groupId;
    private PickUserAdapter adapter;
    EMGroup group;

    /**
     * The intent carries no extras, so the caller must add "groupId" for initView to read.
     */
    public static Intent getInstance(Activity activity) {
        return new Intent(activity, PickAtUserActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_pick_at_user;
    }

    @Override
    protected void initView() {
        titleBack.setVisibility(View.VISIBLE);
        titleName.setText(getString(R.string.pick_contacts));
        groupId = getIntent().getStringExtra("groupId");

        group = EMClient.getInstance().groupManager().getGroup(groupId);
        presenter = new PickUserPresenterImpl(this);
        presenter.getGroupMembers(groupId);
    }

    @Override
    public void getGroupMembers(String result, String message, List<UserBean> members) {
        // Copies carry only the nick name, huanxin user and avatar, so the adapter and the result
        // see nothing else from the member.
        List<UserBean> mem = new ArrayList<UserBean>();
        String name = null;
        for (UserBean user : members) {
            UserBean userBean = new UserBean();
            // The key is the member's huanxin id joined to groupId, e.g. "u1" and "g9" give
            // "u1g9", so a shown nick is kept per member per group.
            name = MyHelper.getInstance().getShowNick().get(user.getHuanxin_user() + groupId);
            if (name == null) {
                userBean.setNickName(user.getName());
            } else {
                userBean.setNickName(name);
            }
            userBean.setHuanxin_user(user.getHuanxin_user());
            userBean.setAvatar(user.getAvatar());
            mem.add(userBean);
        }
        adapter = new PickUserAdapter(mem,this);
        // The list view is found and wired here rather than in initView, so rows and clicks appear
        // only after the members arrive.
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserBean user = adapter.getItem(position);
                Intent intent = new Intent();
                // The caller receives the member's huanxin id as "username" and the display name
                // chosen above as "nickName".
                intent.putExtra("username", user.getHuanxin_user());
                intent.putExtra("nickName", user.getNickName());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
