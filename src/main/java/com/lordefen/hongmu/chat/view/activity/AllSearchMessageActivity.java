/*
 * Searches the text messages of one chat conversation, named by the user_hx_id extra, and lists
 * the hits. Typing only updates a prompt row and hides earlier results; the search runs when the
 * keyboard's search action or the prompt row is used. searchMessages queries the conversation's
 * local message store on a worker thread, keeps text bodies that contain the query and passes them
 * to onSearchResulted. That method, on the UI thread, swaps them into messageList and creates or
 * refreshes the adapter, whose rows show sender nick, avatar, time and message text.
 */
package com.lordefen.hongmu.chat.view.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.common.BaseActivity;
import com.lordefen.hongmu.tools.SystemBarTintManager;
import com.lordefen.hongmu.widget.IconTextView;
import com.lordefen.hongmu.widget.LoadingDialog;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as the click listener for the cancel and search-prompt rows.
 */
public class AllSearchMessageActivity extends BaseActivity implements View.OnClickListener {

    private EditText query;
    private ImageButton clearSearch;

    private TextView searchView;
    private ListView listView;

    /**
     * The adapter receives this same list object, so results must be written into it rather than
     * replacing it.
     */
    private List<EMMessage> messageList = new ArrayList<>();
    private SearchedMessageAdapter messageAdapter;
    private IconTextView title_back;
    private TextView title_name;

    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat on, so older releases keep the default
        // status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.black);//通知栏所需颜色
        }
        setContentView(R.layout.chat_all_message_search_activity);
        title_back = (IconTextView) findViewById(R.id.title_back);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(getString(R.string.find_the_chat_record));
        title_back.setVisibility(View.VISIBLE);
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        query = (EditText) findViewById(R.id.query);
        clearSearch = (ImageButton) findViewById(R.id.search_clear);
        listView = (ListView) findViewById(R.id.listview);
        TextView emptyView = (TextView) findViewById(R.id.tv_no_result);
        listView.setEmptyView(emptyView);
        // setEmptyView already saw the still-null adapter and showed the hint, so it is hidden
        // again until a result list is attached.
        emptyView.setVisibility(View.INVISIBLE);
        TextView cancel = (TextView) findViewById(R.id.tv_cancel);
        searchView = (TextView) findViewById(R.id.tv_search);
        // Conversation id used by every search; without it searchMessages has no conversation to
        // look up.
        userName = getIntent().getStringExtra("user_hx_id");

        cancel.setOnClickListener(this);
        searchView.setOnClickListener(this);

        query.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit hides the last results and shows the prompt row with the current
                // text, so an old result list never sits under a changed query.
                int length = s.length();
                if (length > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                }
                searchView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.INVISIBLE);
                searchView.setText(String.format(getString(R.string.search_contanier), s));

            }
        });
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action runs the query, and returning true consumes it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 搜索
                    searchMessages();
                    hideSoftKeyboard();
                    return true;
                }
                return false;
            }
        });
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which fills the prompt from the empty
                // query; the next line then blanks the prompt.
                query.getText().clear();
                searchView.setText("");
            }
        });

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

    /**
     * Returns a bare intent; the caller adds the user_hx_id extra that onCreate reads.
     */
    public static Intent newInstance(Activity activity) {
        return new Intent(activity, AllSearchMessageActivity.class);
    }

    private void searchMessages() {
        // The query is read on the UI thread before the worker starts and captured as final for
        // it.
        final String txt_query = query.getText().toString();
        LoadingDialog.show(AllSearchMessageActivity.this,
                getString(R.string.loading_message));
        new Thread(new Runnable() {
            @Override
            public void run() {
                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userName);
                // Asks the conversation for up to 50 messages from any sender, older than now,
                // that match the query, searching backward in time.
                List<EMMessage> emMessages = conversation.searchMsgFromDB(txt_query, System.currentTimeMillis(),
                        50, null, EMConversation.EMSearchDirection.UP);
                // The hits are gathered here and handed to the UI thread, which alone changes the
                // adapter's list.
                final List<EMMessage> found = new ArrayList<>();
                for (EMMessage emMessage : emMessages) {
                    EMMessageBody body = emMessage.getBody();
                    // Only text bodies whose text contains the query, case-sensitively, are kept,
                    // which is what lets getView cast every body to EMTextMessageBody.
                    if (body instanceof EMTextMessageBody) {
                        String messageBody = ((EMTextMessageBody) body).getMessage();
                        if (messageBody.contains(txt_query)) {
                            found.add(emMessage);
                        }
                    }
                }
                onSearchResulted(found);
            }
        }).start();

    }


    private void onSearchResulted(final List<EMMessage> found) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismiss(AllSearchMessageActivity.this);
                // The list is refilled in place because the adapter reads this same list object.
                messageList.clear();
                messageList.addAll(found);
                // Swaps the prompt row for the result list; with no hits the list's empty view
                // shows instead.
                searchView.setVisibility(View.INVISIBLE);
                listView.setVisibility(View.VISIBLE);
                // The adapter is made on the first result and reused after that; its resource
                // argument is never used because getView inflates its own row layout.
                if (messageAdapter == null) {
                    messageAdapter = new SearchedMessageAdapter(AllSearchMessageActivity.this, 1, messageList);
                    listView.setAdapter(messageAdapter);
                } else {
                    messageAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_search:
                // The keyboard is hidden first, then the search starts in the same way as the
                // keyboard action.
                hideSoftKeyboard();
                searchMessages();
                break;
            default:
                break;
        }
    }

    /**
     * Rows bind sender, avatar, time and text from each message in messageList.
     */
    private class SearchedMessageAdapter extends ArrayAdapter<EMMessage> {

        public SearchedMessageAdapter(Context context, int resource,
                                      List<EMMessage> messages) {
            super(context, resource, messages);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when offered, and its ViewHolder tag spares the view
            // lookups on later binds.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.em_row_search_message, parent, false);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.message = (TextView) convertView.findViewById(R.id.message);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                convertView.setTag(holder);
            }
            final EMMessage message = getItem(position);
            EaseUserUtils.setUserNick(message.getFrom(), holder.name);
            EaseUserUtils.setUserAvatar(getContext(), message.getFrom(), holder.avatar);
            // The message timestamp is in milliseconds, which is what Date expects.
            holder.time.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
            holder.message.setText(((EMTextMessageBody) message.getBody()).getMessage());
            return convertView;
        }
    }

    /**
     * Static so that each holder keeps no reference to the activity.
     */
    private static class ViewHolder {
        TextView name;
        TextView message;
        TextView time;
        ImageView avatar;
    }
}
