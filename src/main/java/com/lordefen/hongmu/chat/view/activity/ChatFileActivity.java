/*
 * Builds the grid in initView, then asks ChatFilePImpl for the files of the conversation named by
 * the user_hx_id extra. The presenter answers through getChatFile, which refills the list in place
 * and notifies the adapter. The anonymous adapter and the click handler both read that one files
 * list. Tapping a cell passes the whole list to WebImgActivity, together with the tapped index.
 */
package com.lordefen.hongmu.chat.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lordefen.hongmu.Lordefen;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.beans.ChatFile;
import com.lordefen.hongmu.chat.presenter.ChatFilePImpl;
import com.lordefen.hongmu.chat.presenter.ChatFilePresenter;
import com.lordefen.hongmu.chat.view.iview.IChatFileView;
import com.lordefen.hongmu.common.MyBaseActivity;
import com.lordefen.hongmu.web.view.activity.WebImgActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures sent in one conversation (extra user_hx_id), as a grid; tapping one opens the
 * picture viewer at it.
 */
public class ChatFileActivity extends MyBaseActivity implements IChatFileView {
    /**
     * Backing list shared by the adapter and the click handler; it is refilled in place, so both
     * keep the same reference.
     */
    private List<ChatFile> files = new ArrayList<>();
    private BaseAdapter adapter;

    public static Intent newInstance(Activity activity) {
        return new Intent(activity, ChatFileActivity.class);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.chat_file_activity;
    }

    @Override
    protected void initView() {
        titleName.setText(getString(R.string.group_chat_files));
        titleBack.setVisibility(View.VISIBLE);
        GridView gridView = (GridView) findViewById(R.id.gv_chat_files);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return files.size();
            }

            @Override
            public ChatFile getItem(int position) {
                return files.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused as it is; a new one is inflated only when none is
                // given.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.chat_file_item, parent, false);
                }
                // Glide loads the file's path into the cell and shows the theme's default image
                // until the picture arrives.
                Glide.with(ChatFileActivity.this)
                        .load(getItem(position).getPath())
                        .placeholder(Lordefen.getLordefenTheme().getDefauleImageDrawble())
                        .into((ImageView) convertView.findViewById(R.id.img_chat_file));
                return convertView;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // urls and ids are built in the same order as files, so the position index matches
                // the tapped cell in both lists; for example, tapping the third cell sends index
                // 2.
                ArrayList<String> urls = new ArrayList<>();
                ArrayList<String> ids = new ArrayList<>();
                for (ChatFile file : files) {
                    urls.add(file.getPath());
                    ids.add(file.getMessageId());
                }
                Intent intent = new Intent(ChatFileActivity.this, WebImgActivity.class);
                intent.putStringArrayListExtra("urls", urls);
                intent.putExtra("index", position);
                intent.putExtra("ids", ids);
                startActivity(intent);
            }
        });
        // Created after the adapter exists, because the answer in getChatFile notifies that
        // adapter.
        ChatFilePresenter presenter = new ChatFilePImpl(this);
        presenter.getChatFile(getIntent().getStringExtra("user_hx_id"));
    }

    @Override
    public void getChatFile(List<ChatFile> chatFile) {
        files.clear();
        files.addAll(chatFile);
        // The "no files" label shows only when the result is empty.
        findViewById(R.id.tv_no_files).setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void deleteChatFile(boolean delete) {
    }
}
