/*
 * Shows the text messages of one conversation and narrows that list as the user types. initView
 * reads the conversation named by the "user_hx_id" intent extra, keeps only text messages whose
 * body is not blank after trimming, and hands that list to a MessageSearchAdapter. Each edit of
 * the search field then passes the whole field text to the adapter's filter, and the back view
 * closes the screen through execute.
 */
package com.lordefen.hongmu.chat.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.chat.adapter.MessageSearchAdapter;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索聊天信息
 */

public class MessageSearchActivity extends AppCompatActivity {
    private EditText searchEd;
    private ListView listView;
    private List<EMMessage> txtMsgs;
    private MessageSearchAdapter adapter;

    /**
     * The returned intent carries no extras, so the caller must add "user_hx_id" before starting
     * it, because getUserName reads that extra to pick the conversation.
     */
    public static Intent newInstance(Activity activity) {
        return new Intent(activity, MessageSearchActivity.class);
    }

    public String getUserName() {
        return getIntent().getStringExtra("user_hx_id");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_search_message_layout);
        initView();
    }

    protected void initView() {
        searchEd = (EditText) findViewById(R.id.searchEd);
        listView = (ListView) findViewById(R.id.listView);
        List<EMMessage> msgs = EMClient.getInstance().chatManager().getConversation(getUserName()).getAllMessages();
        txtMsgs = new ArrayList<>();
        for (EMMessage msg : msgs) {
            // Non-text messages are skipped before the cast below, since casting another body type
            // to EMTextMessageBody would throw a ClassCastException.
            if (msg.getType() != EMMessage.Type.TXT) {
                continue;
            }
            EMTextMessageBody msgBody = (EMTextMessageBody) msg.getBody();
            // Trimming only decides whether to keep the message, so a body of "   " is dropped
            // while a kept message stays unchanged in the list.
            String message = msgBody.getMessage().trim();
            if (TextUtils.isEmpty(message)) {
                continue;
            }
            txtMsgs.add(msg);
        }
        adapter = new MessageSearchAdapter(this, 0, txtMsgs);
        listView.setAdapter(adapter);
        searchEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter gets the full current text on every change, so typing "hi" filters
                // with "h" and then with "hi".
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                //do nothing
            }
        });
    }

    public void execute(View v) {
        // Only the view with id back acts; any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

}
