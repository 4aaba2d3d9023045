/*
 * Runs a local search screen: typing starts a presenter search, results come back through the
 * ISearchView callbacks, and these turn beans into SearchItem rows in searchList, which
 * SearchAdapter renders. In the full chain, userLocalResult clears the list and starts the group
 * search, groupLocalResult appends and starts the message search, and messageResult appends and
 * redraws. So nothing is redrawn until the last step returns. Group mode ends after
 * groupLocalResult. Each section holds a header row, at most three body rows, and a footer row
 * when more matches exist.
 */
package com.lordefen.hongmu.search.activity;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.lordefen.hongmu.widget.ScrollListView;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Local search screen. The "type" extra picks the mode: 1 searches groups only, and any other value
 * starts the full chain. In that chain, contact, group and chat-record results arrive one after
 * another and are appended to searchList in that order.
 */
public class SearchLocalActivity extends BaseActivity implements ISearchView {
    private static final String TAG = "SearchActivity";
    private EditText editText;
    private ScrollListView listView;
    public SearchAdapter adapter;
    private List<UserBean> list;
    private TextView search_content;
    private ImageButton img_clear;
    private LinearLayout search_item;
    List<EMMessage> messageList=new ArrayList<>();
    /**
     * The adapter holds this same list object, so the callbacks' clear and addAll calls are what
     * it shows after notifyDataSetChanged.
     */
    List<SearchItem> searchList=new ArrayList<>();
    /**
     * Read from the "type" extra with default 0; the text and Enter handlers start a search only
     * for 0 or 1.
     */
    int type;
    private boolean progressShow;
    UserDao userDao;
    GroupDao groupDao;



    /**
     * Built with this activity as its view, so every search result comes back through the
     * callbacks below.
     */
    SearchPresenter presenter = new SearchImpl(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar tint is applied only on KitKat and later, before the layout is inflated.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.black);

        }
        setContentView(R.layout.search_layout);
        initView();
    }
    /**
     * Sets or clears only the FLAG_TRANSLUCENT_STATUS bit in the window attributes and reapplies
     * them, leaving the other flags as they were.
     */
    @TargetApi(android.os.Build.VERSION_CODES.KITKAT)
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
        list=new ArrayList<UserBean>();
        type=getIntent().getIntExtra("type",0);
        userDao=new UserDao(this);
        groupDao=new GroupDaoImpl(this);
        editText = (EditText) findViewById(R.id.edit_note);
        listView = (ScrollListView) findViewById(R.id.add_user_list);
        // The adapter is built around searchList itself, not a copy.
        adapter=new SearchAdapter(this,searchList);
        listView.setAdapter(adapter);
        search_item=(LinearLayout) findViewById(R.id.ll_search_item);
        ViewStates.mapMarketIcon((IconTextView)findViewById(R.id.icon_search_item), 2);
        search_content=(TextView) findViewById(R.id.search_content);
        img_clear=(ImageButton) findViewById(R.id.search_clear);
        editText.setCompoundDrawablePadding(20);
        if(type==1){
            editText.setHint(getString(R.string.search_groups));
        }else {
            editText.setHint(getString(R.string.search_local_all));
        }






        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trimmed text is shown and searched, but the length check below uses the
                // untrimmed text. A spaces-only entry therefore still shows the search row and is
                // searched as an empty string.
                final String search_string=editText.getText().toString().trim();
                search_content.setText(search_string);
                if(s.length()>0){
                    img_clear.setVisibility(View.VISIBLE);
                    search_item.setVisibility(View.VISIBLE);
                    if(type==0){
                        presenter.searchLocalUser(search_string);
                    }else if(type==1){
                    presenter.searchLocalGroup(search_string,groupDao);
                    }


                }else  if(s.length()==0){
                    // Empty text hides the clear button and the search row and empties the
                    // results.
                    img_clear.setVisibility(View.GONE);
                    search_item.setVisibility(View.GONE);
                    if(searchList!=null||searchList.size()==0){
                        searchList.clear();
                        }
                    adapter.notifyDataSetChanged();
                }
                // Clearing the text fires onTextChanged again with length 0, which runs the
                // empty-text branch as well.
                img_clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editText.getText().clear();
                        if(searchList!=null||searchList.size()==0){
                            searchList.clear();
                        }
                        adapter.notifyDataSetChanged();
                    }
                });

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //回车键监听
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int KeyCode, KeyEvent event) {
                if (KeyCode == KeyEvent.KEYCODE_ENTER) {
                    // 表示按了回车键
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // Unlike the text watcher, this sends the text untrimmed.
                    String msg = editText.getText().toString();
                    if (!TextUtils.isEmpty(msg))
                        if(type==0){
                             presenter.searchLocalUser(msg);
                        }else if(type==1){
                            presenter.searchLocalGroup(msg,groupDao);
                        }

                }
                    // Returning false lets the key event go on to the EditText's normal handling.
                    return false;


            }
        });
    }

    /**
     * Only the full chain is started here; in group mode this does nothing.
     */
    public void execute(View view) {
        String msg = editText.getText().toString();
       if(type==0){
           presenter.searchLocalUser(msg);
       }
    }



    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }




    /**
     * Turns a contact or group list into one section: a HEADER row, up to three BODY rows, and a
     * FOOT row only when the list has more than three. For example, five users give header, three
     * bodies and footer (five rows), while two users give a header and two bodies. Any type other
     * than USER or GROUP returns an empty list.
     */
    public List<SearchItem> ChangeToSearch(List<?> list,int type,String search_string){
        List<SearchItem> returnList=new ArrayList<>();
        switch (type){
            case SearchAdapter.USER:
                returnList.add(new SearchItem(type,SearchAdapter.HEADER));
                int count=list.size()>3?3:list.size();
                for(int i=0;i<count;i++){
                    UserBean bean= (UserBean) list.get(i);
                    SearchItem item=new SearchItem();
                    item.setId(bean.getHuanxin_user());
                    item.setAvatar(bean.getAvatar());
                    item.setName(bean.getNickName());
                    // The login name goes on the second line only when the nickname does not
                    // contain the search text (a case-sensitive check), so the row shows the other
                    // field.
                    if(!bean.getNickName().contains(search_string)){
                        item.setText_second(bean.getName());
                    }
                    item.setType(type);
                    item.setSearch(search_string);

                    // BODY is set explicitly because the no-argument SearchItem constructor is
                    // used here.
                    item.setLayout_type(SearchAdapter.BODY);
                    returnList.add(item);
                }
                if(list.size()>3){
                    returnList.add(new SearchItem(type,SearchAdapter.FOOT));
                }
                break;
            case SearchAdapter.GROUP:
                returnList.add(new SearchItem(type,SearchAdapter.HEADER));
                int count2=list.size()>3?3:list.size();
                for(int i=0;i<count2;i++){
                    GroupBean bean= (GroupBean) list.get(i);
                    SearchItem item=new SearchItem();
                    item.setId(bean.getHxid());
                    item.setAvatar(bean.getAvatar());
                    item.setName(bean.getName());
                    item.setType(type);
                    item.setLayout_type(SearchAdapter.BODY);
                    item.setSearch(search_string);
                   returnList.add(item);
                }
                if(list.size()>3){
                    returnList.add(new SearchItem(type,SearchAdapter.FOOT));
                }
                break;

        }

        return returnList;

    }

    @Override
    public void userInternetResult(String code, Object object, String page) {

    }

    @Override
    public void userLocalResult(String code, Object object) {

        // As the first step of the chain, this starts the result list afresh.
        if(searchList!=null){
            searchList.clear();
        }
        List<SearchItem> list=new ArrayList<>();
        // Rows are added only when code is "1". The chain continues to the group search either
        // way.
        if(code.equals("1")){
           List<UserBean> userList= (List<UserBean>) object;

            // A null or empty result keeps the empty list, so no header is added for a section
            // with no matches.
            list=userList==null||userList.size()==0?list:ChangeToSearch(userList,SearchAdapter.USER,editText.getText().toString());
            searchList.addAll(list);
        }
        // The next step searches the current edit text again rather than reusing the string from
        // the user search.
        presenter.searchLocalGroup(editText.getText().toString(),groupDao);
    }

    @Override
    public void groupInternetResult(String code, Object object) {

    }

    /**
     * Second step of the chain. It appends, so earlier rows stay in place. In group mode it is the
     * only step: it clears the list first and redraws it at the end.
     */
    @Override
    public void groupLocalResult(String code, Object object) {
        if(this.type==1){
            searchList.clear();
        }
        List<SearchItem> list=new ArrayList<>();
        if(code.equals("1")){
            List<GroupBean> groupList= (List<GroupBean>) object;
            // Same conversion as for contacts; an empty or null group list adds no rows.
            list=groupList==null||groupList.size()==0?list:ChangeToSearch(groupList,SearchAdapter.GROUP,editText.getText().toString());
            searchList.addAll(list);
        }

        if(this.type==1){
            adapter.notifyDataSetChanged();
        }else {
            // In full mode, redrawing is left to messageResult, which appends chat records after
            // the groups.
            presenter.searchLocalMessage(editText.getText().toString());
        }
    }

    /**
     * Last step of the chain, which calls notifyDataSetChanged for the whole chain. Map keys are
     * conversation ids, and each value holds the matching messages.
     */
    @Override
    public void messageResult(String code, Object object) {
        List<SearchItem> list=new ArrayList<>();
        if(code.equals("1")){
            Map<String,List<EMMessage>> map= (Map<String, List<EMMessage>>) object;
            // A header is added only when at least one conversation matched.
            if(map!=null&&map.size()!=0){
                list.add(new SearchItem(SearchAdapter.CHAT_RECODE,SearchAdapter.HEADER));
            }
            // The cap is three conversations; the loop still visits every entry but stops adding
            // once added reaches count. Which three appear depends on the map's iteration order.
            int count=map.size()>3?3:map.size();
            int added=0;

            for(Map.Entry<String,List<EMMessage>> entry:map.entrySet()){
                if(added<count){
                    SearchItem item=new SearchItem(SearchAdapter.CHAT_RECODE,SearchAdapter.BODY);
                  // Each key is looked up as a contact first, then as a group. The chat_type set
                  // here is what the adapter uses to choose the chat type on click.
                  EaseUser easeUser=userDao.getEaseUser(entry.getKey());
                    if(easeUser!=null){
                        if(!TextUtils.isEmpty(easeUser.getAvatar())){
                           item.setAvatar(easeUser.getAvatar());
                        }
                        if(!TextUtils.isEmpty(easeUser.getNickname())){
                            item.setName(easeUser.getNickname());
                        }
                        item.setId(easeUser.getUsername());
                        item.setChat_type(SearchAdapter.CHAT_USER);
                    }else {
                        // If the key is neither a known contact nor a known group, the row keeps
                        // no id or name, and its chat_type is left unset.
                        GroupBean bean=groupDao.getGroupBean(entry.getKey());
                        if(bean!=null){
                            if(!TextUtils.isEmpty(bean.getAvatar())){
                                item.setAvatar(bean.getAvatar());
                            }if(!TextUtils.isEmpty(bean.getName())){
                                item.setName(bean.getName());
                            }
                            item.setId(bean.getHxid());
                            item.setChat_type(SearchAdapter.CHAT_GROUP);
                        }
                    }
                    item.setSearch(editText.getText().toString());
                    // The second line is the number of matching messages followed by a string
                    // resource; four matches give "4" plus that text.
                    item.setText_second(entry.getValue().size()+getString(R.string.some_chat_messages));
                    list.add(item);
                    added++;
                }
            }
            // The footer uses the full map size, so it appears exactly when conversations were cut
            // off.
            if(map.size()>3){
                list.add(new SearchItem(SearchAdapter.CHAT_RECODE,SearchAdapter.FOOT));
            }
        }


        // Appended after any contact and group rows already in the list, then the whole chain is
        // redrawn once.
        searchList.addAll(list);
        Log.e("----","search -- "+searchList.size()+searchList.toString());
        adapter.notifyDataSetChanged();
    }
}
