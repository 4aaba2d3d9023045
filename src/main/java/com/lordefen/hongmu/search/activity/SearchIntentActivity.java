/*
 * Runs a search screen whose mode is read once from the launching intent and kept in type. The
 * text field drives it: each non-empty edit runs a local search through the presenter, while
 * online searches start only from execute and show a LoadingDialog that the online callbacks
 * dismiss. Results come back through the ISearchView methods, which turn beans into SearchItem
 * rows in searchList and redraw the SearchAdapter bound to it. The search_item row and the
 * search_none label are toggled between typing and results, and online user results add a "more"
 * button that asks for the next page.
 */
package com.lordefen.hongmu.search.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.ViewStates;
import com.lordefen.hongmu.beans.GroupBean;
import com.lordefen.hongmu.beans.UserBean;
import com.lordefen.hongmu.chat.model.GroupDao;
import com.lordefen.hongmu.chat.model.UserDao;
import com.lordefen.hongmu.chat.modelimpl.GroupDaoImpl;
import com.lordefen.hongmu.common.BaseActivity;
import com.lordefen.hongmu.search.adapter.SearchAdapter;
import com.lordefen.hongmu.search.model.SearchItem;
import com.lordefen.hongmu.search.presenter.SearchImpl;
import com.lordefen.hongmu.search.presenter.SearchPresenter;
import com.lordefen.hongmu.tools.SystemBarTintManager;
import com.lordefen.hongmu.widget.IconTextView;
import com.lordefen.hongmu.widget.LoadingDialog;
import com.lordefen.hongmu.widget.ScrollListView;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Search screen whose mode comes from the "type" extra. Types 0 and 1 search users and groups
 * online, and 1001, 1002 and 1003 search local users, groups and chat messages. Each result
 * callback clears searchList before filling it, except paged online user results (cleared when
 * the search starts), then refreshes the adapter.
 */
public class SearchIntentActivity extends BaseActivity implements ISearchView {

    private ImageButton img_clear;
    private TextView search_content, search_none;
    private ScrollListView listView;
    private EditText editText;
    private boolean progressShow;
    private LinearLayout search_item;
    /**
     * Read in initView with a default of 0. The values 0 and 1 select online searches, and the
     * SearchAdapter USER, GROUP and CHAT_RECODE constants select local ones; initView, the text
     * watcher and execute all branch on it.
     */
    int type;
    /**
     * Last query, set from the intent extra, on each non-empty edit and in execute. The "more"
     * click resends it, and messageResult stores it on every row.
     */
    String str_content;
    /**
     * Given to the adapter in initView; the callbacks change this list in place and then call
     * notifyDataSetChanged.
     */
    List<SearchItem> searchList = new ArrayList<>();
    public SearchAdapter adapter;
    GroupDao groupDao = new GroupDaoImpl(this);
    /**
     * Built at field initialization with this activity as its view, before onCreate has run.
     */
    SearchPresenter presenter = new SearchImpl(this);
    /**
     * Sent by execute for online user searches and never reassigned here; later pages come from
     * the number the user callback receives.
     */
    String page = "1";
    /**
     * Created in initView; messageResult uses it to resolve a conversation key to a user before
     * trying groups.
     */
    UserDao userDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists from KitKat on, so older devices keep the default status
        // bar, and the tint manager paints a black bar behind the translucent one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.black);
        }
        // The layout must be inflated before initView, because every findViewById there reads from
        // it.
        setContentView(R.layout.search_layout);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    protected void initView() {
        // With no "type" extra the screen falls back to online user search.
        type = getIntent().getIntExtra("type", 0);
        userDao = new UserDao(this);
        search_none = (TextView) findViewById(R.id.search_none);
        listView = (ScrollListView) findViewById(R.id.add_user_list);
        editText = (EditText) this.findViewById(R.id.edit_note);
        adapter = new SearchAdapter(this, searchList);
        listView.setAdapter(adapter);
        search_item = (LinearLayout) findViewById(R.id.ll_search_item);
        // The icon on the search_item row is set through a shared helper.
        ViewStates.mapMarketIcon((IconTextView) findViewById(R.id.icon_search_item), 2);
        this.search_content = (TextView) this.findViewById(R.id.search_content);
        img_clear = (ImageButton) this.findViewById(R.id.search_clear);
        // Types 0 and 1 only set a hint and start empty. Other types are prefilled from the
        // "search_content" extra and searched at once.
        if (type == 1) {
            editText.setHint(getString(R.string.search_groups));
        } else if (type == 0) {
            editText.setHint(getString(R.string.search_users));
        } else {
            str_content = getIntent().getStringExtra("search_content");
            // The watcher is added further down, so this setText does not fire onTextChanged. That
            // is why each local branch below calls the presenter itself.
            editText.setText(str_content);
            Editable etext = editText.getText();
            // Puts the cursor after the prefilled text.
            Selection.setSelection(etext, etext.length());
            if (type == SearchAdapter.GROUP) {
                editText.setHint(getString(R.string.search_groups));
                presenter.searchLocalGroup(str_content, groupDao);
            } else if (type == SearchAdapter.USER) {
                editText.setHint(getString(R.string.search_users));
                presenter.searchLocalUser(str_content);
            } else if (type == SearchAdapter.CHAT_RECODE) {
                editText.setHint(getString(R.string.search_chat_message));
                presenter.searchLocalMessage(str_content);
            }
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The length check below uses the raw text, so input of only spaces still runs a
                // local search, with an empty trimmed query.
                String content = editText.getText().toString().trim();
                search_content.setText(content);
                // Hidden on every edit; a callback shows it again when a search finds nothing.
                search_none.setVisibility(View.GONE);

                if (charSequence.length() > 0) {
                    str_content = content;
                    img_clear.setVisibility(View.VISIBLE);
                    search_item.setVisibility(View.VISIBLE);
                    // Only local types search while typing. Types 0 and 1 just show the
                    // search_item row and wait for execute.
                    if (type == SearchAdapter.GROUP) {
                        presenter.searchLocalGroup(str_content, groupDao);
                    } else if (type == SearchAdapter.USER) {
                        presenter.searchLocalUser(str_content);
                    } else if (type == SearchAdapter.CHAT_RECODE) {
                        presenter.searchLocalMessage(str_content);
                    }
                } else if (charSequence.length() == 0) {
                    // Emptying the field also empties the result list, so stale rows never sit
                    // under a blank query.
                    img_clear.setVisibility(View.GONE);
                    search_item.setVisibility(View.GONE);
                    if (searchList != null || searchList.size() == 0) {
                        searchList.clear();
                    }
                    adapter.notifyDataSetChanged();
                }

                // The clear button's listener is set again on every edit.
                img_clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the text fires onTextChanged again with length 0, which hides
                        // the clear button and the search_item row.
                        editText.getText().clear();
                        if (searchList != null || searchList.size() == 0) {
                            searchList.clear();
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // 点击搜索按钮
        editText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 修改回车键功能
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // 先隐藏键盘
                    ((InputMethodManager) SearchIntentActivity.this
                            .getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            SearchIntentActivity.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    if (!TextUtils.isEmpty(editText.getText().toString())) {

                    }
                }
                // Returning false lets the key event go on to the EditText's own handling.
                return false;
            }

        });

    }

    /**
     * Takes a View so it can serve as a click handler. It reads the untrimmed text, unlike the
     * watcher.
     */
    public void execute(View view) {
        str_content = editText.getText().toString();
        if (type == 0) {
            // A new search starts an empty list; the "more" pages are appended to it.
            searchList.clear();
            // runOnUiThread runs the block at once when called on the main thread and posts it
            // otherwise. The dialog stays up until an online callback dismisses it.
            runOnUiThread(new Runnable() {
                public void run() {
                    LoadingDialog.show(SearchIntentActivity.this, getString(R.string.loading_message));
                }
            });
            presenter.searchInterentUser(str_content, page);

        } else if (type == 1) {
            runOnUiThread(new Runnable() {
                public void run() {
                    LoadingDialog.show(SearchIntentActivity.this, getString(R.string.loading_message));
                }
            });
            presenter.searchInterentGroup(str_content);
        } else if (type == SearchAdapter.USER) {
            presenter.searchLocalUser(str_content);
        } else if (type == SearchAdapter.GROUP) {
            presenter.searchLocalGroup(str_content, groupDao);
        } else if (type == SearchAdapter.CHAT_RECODE) {
            presenter.searchLocalMessage(str_content);
        }
    }


    @Override
    public void userInternetResult(String code, Object object, final String page) {
        // Dismissed before the code is checked, so a failed request also closes the dialog.
        LoadingDialog.dismiss(this);
        // "1" means success; code must not be null, or equals throws.
        if (code.equals("1")) {
            List<UserBean> userList = (List<UserBean>) object;
            if (page != null) {
                findViewById(R.id.search_more).setVisibility(View.VISIBLE);
                // Each callback replaces the listener, so the click always asks for the page after
                // the latest one received.
                findViewById(R.id.search_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.searchInterentUser(str_content, String.valueOf(Integer.parseInt(page) + 1));
                    }
                });
            } else {
                findViewById(R.id.search_more).setVisibility(View.GONE);
            }
            if (userList != null && userList.size() != 0) {
                for (UserBean userBean : userList) {
                    // CHAT_NETWORK marks an online result, as in the group online callback, while
                    // local results leave the chat type unset.
                    SearchItem search_Friend = new SearchItem(SearchAdapter.USER, SearchAdapter.BODY);
                    search_Friend.setAvatar(userBean.getAvatar());
                    search_Friend.setName(userBean.getName());
                    search_Friend.setId(userBean.getId());
                    search_Friend.setChat_type(SearchAdapter.CHAT_NETWORK);
                    searchList.add(search_Friend);
                }
                // The search_item row is hidden only once rows exist. When nothing is found it
                // stays as the typing watcher left it.
                search_item.setVisibility(View.GONE);
            } else {
                // This text is a literal rather than a string resource. Rows from earlier pages
                // stay listed above it, because this callback does not clear the list.
                search_none.setVisibility(View.VISIBLE);
                search_none.setText("没有找到相关用户信息");
            }
            adapter.notifyDataSetChanged();
        } else {
            // On failure the object is expected to be a String message, and it is passed with the
            // code to resultCode.
            resultCode(code, (String) object);
        }
    }

    @Override
    public void userLocalResult(String code, Object object) {
        if (searchList != null) {
            searchList.clear();
        }
        if (code.equals("1")) {
            List<UserBean> userList = (List<UserBean>) object;
            if (userList != null && userList.size() != 0) {
                for (UserBean user : userList) {
                    SearchItem search_Friend = new SearchItem(SearchAdapter.USER, SearchAdapter.BODY);
                    search_Friend.setAvatar(user.getAvatar());
                    search_Friend.setName(user.getNickName());
                    search_Friend.setId(user.getHuanxin_user());
                    searchList.add(search_Friend);
                }
                search_item.setVisibility(View.GONE);
            } else {
                search_none.setVisibility(View.VISIBLE);
                search_none.setText(getString(R.string.no_keyword_users));
            }
            adapter.notifyDataSetChanged();
        } else {
            resultCode(code, (String) object);
        }
    }

    @Override
    public void groupInternetResult(String code, Object object) {
        // Dismissed for every code, as in the user online callback.
        LoadingDialog.dismiss(this);
        if (searchList != null) {
            searchList.clear();
        }
        if (code.equals("1")) {
            List<GroupBean> groupBeen = (List<GroupBean>) object;
            if (groupBeen != null && groupBeen.size() != 0) {
                for (GroupBean group : groupBeen) {
                    // A group row is identified by its hxid.
                    SearchItem search_Group = new SearchItem(SearchAdapter.GROUP, SearchAdapter.BODY);
                    search_Group.setAvatar(group.getAvatar());
                    search_Group.setName(group.getName());
                    search_Group.setId(group.getHxid());
                    search_Group.setChat_type(SearchAdapter.CHAT_NETWORK);
                    searchList.add(search_Group);
                }
                search_item.setVisibility(View.GONE);
            } else {
                search_none.setVisibility(View.VISIBLE);
                search_none.setText(getString(R.string.no_keyword_groups));
            }
            adapter.notifyDataSetChanged();
        } else {
            resultCode(code, (String) object);
        }
    }

    @Override
    public void groupLocalResult(String code, Object object) {
        if (searchList != null) {
            searchList.clear();
        }
        if (code.equals("1")) {
            List<GroupBean> groupBeen = (List<GroupBean>) object;
            if (groupBeen != null && groupBeen.size() != 0) {
                for (GroupBean group : groupBeen) {
                    SearchItem search_Group = new SearchItem(SearchAdapter.GROUP, SearchAdapter.BODY);
                    search_Group.setAvatar(group.getAvatar());
                    search_Group.setName(group.getName());
                    search_Group.setId(group.getHxid());
                    searchList.add(search_Group);
                }
                search_item.setVisibility(View.GONE);
            } else {
                search_none.setVisibility(View.VISIBLE);
                search_none.setText(getString(R.string.no_keyword_groups));
            }
            adapter.notifyDataSetChanged();
        } else {
            resultCode(code, (String) object);
        }
    }

    @Override
    public void messageResult(String code, Object object) {
        if (searchList != null) {
            searchList.clear();
        }
        if (code.equals("1")) {
            Map<String, List<?>> messageMap = (Map<String, List<?>>) object;
            if (messageMap != null && messageMap.size() != 0) {
                search_item.setVisibility(View.GONE);
                for (Map.Entry<String, List<?>> entry : messageMap.entrySet()) {
                    SearchItem searchItem = new SearchItem(SearchAdapter.CHAT_RECODE, SearchAdapter.BODY);
                    // The user lookup comes first, so a key that resolves to both a user and a
                    // group is shown as a user.
                    EaseUser user = userDao.getEaseUser(entry.getKey());
                    if (user != null) {
                        // An empty avatar or nickname leaves that field of the row unset instead
                        // of blank.
                        if (!TextUtils.isEmpty(user.getAvatar())) {
                            searchItem.setAvatar(user.getAvatar());
                        }
                        if (!TextUtils.isEmpty(user.getNickname())) {
                            searchItem.setName(user.getNickname());
                        }
                        searchItem.setId(user.getUsername());
                        searchItem.setChat_type(SearchAdapter.CHAT_USER);
                    } else {
                        GroupBean group = groupDao.getGroupBean(entry.getKey());
                        // A key that matches neither a user nor a group still adds a row, with no
                        // avatar, name, id or chat type.
                        if (group != null) {
                            if (!TextUtils.isEmpty(group.getAvatar())) {
                                searchItem.setAvatar(group.getAvatar());
                            }
                            if (!TextUtils.isEmpty(group.getName())) {
                                searchItem.setName(group.getName());
                            }
                            searchItem.setId(group.getHxid());
                            searchItem.setChat_type(SearchAdapter.CHAT_GROUP);
                        }
                    }
                    searchItem.setSearch(str_content);
                    // This counts every entry in the list, so the number is the match count for
                    // that conversation.
                    searchItem.setText_second(entry.getValue().size() + getString(R.string.some_chat_messages));
                    searchList.add(searchItem);
                }
            } else {
                search_none.setVisibility(View.VISIBLE);
                search_none.setText(getString(R.string.no_keyword_chat_message));
            }
            adapter.notifyDataSetChanged();
        } else {
            resultCode(code, (String) object);
        }
    }

}
