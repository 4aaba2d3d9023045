/*
 * Shows the user's contact labels. It asks a presenter for them during setup and again on every
 * resume, then shows either the list or an empty-state panel depending on the answer. The
 * presenter answers through getContactLabelResult, which refills the labels list in place; the
 * adapter reads that same list, so a notify is enough to redraw it. The title-bar button and the
 * in-page new-label button both open GroupPickContactsActivity in "addLabel" mode, and tapping a
 * row opens LabelDetailActivity with that label's id.
 */
package com.lordefen.hongmu.chat.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.ViewStates;
import com.lordefen.hongmu.chat.adapter.ContactLabelAdapter;
import com.lordefen.hongmu.chat.presenter.ContactLabelImpl;
import com.lordefen.hongmu.chat.presenter.ContactLabelPresenter;
import com.lordefen.hongmu.chat.view.iview.IContactLabel;
import com.lordefen.hongmu.common.MyBaseActivity;
import com.lordefen.hongmu.tools.HttpResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天标签列表界面
 */
public class ContactLabelListActivity extends MyBaseActivity implements IContactLabel {

    /**
     * Shared with the adapter, so it is cleared and refilled rather than replaced.
     */
    private List<HttpResult.LabelsBean> labels;
    private ContactLabelAdapter adapter;

    private ContactLabelPresenter presenter;
    @BindView(R.id.lv_contact_label)
    public ListView lvLabel;
    @BindView(R.id.rl_none_labels)
    public RelativeLayout rlNone;
    @BindView(R.id.btn_new_label)
    public Button btnNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // Binding has to run first, because the view fields used below stay null until it does.
        ButterKnife.bind(this);
        presenter = new ContactLabelImpl(this);
        // The answer comes back through getContactLabelResult.
        presenter.getContactLabel("","");
        titleName.setText(getString(R.string.add_contact_label));
        titleBack.setVisibility(View.VISIBLE);
        btnRight.setText(getString(R.string.create));
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setEnabled(true);
        labels = new ArrayList<>();
        adapter = new ContactLabelAdapter(labels,this);
        lvLabel.setAdapter(adapter);

        ViewStates.btnBigStates(btnNew);

        initListener();
    }

    private void initListener() {
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In "addLabel" mode the picker opens LabelDetailActivity itself instead of
                // returning a result here.
                startActivity(new Intent(ContactLabelListActivity.this,GroupPickContactsActivity.class)
                        .putExtra("type","addLabel"));
            }
        });

        lvLabel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes labels directly; this matches the rows because the adapter was
                // built on this same list.
                startActivity(new Intent(ContactLabelListActivity.this, LabelDetailActivity.class)
                        .putExtra("labelId",labels.get(position).getId()));
            }
        });

        btnNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ContactLabelListActivity.this,GroupPickContactsActivity.class)
                        .putExtra("type","addLabel"));
            }
        });
    }

    @Override
    protected int initLayoutId() {
        return R.layout.act_contact_label;
    }

    @Override
    public void updateLabelResult(String code, String msg) {

    }

    @Override
    public void deleteLabelResult(String code, String msg) {

    }

    @Override
    public void getContactLabelResult(String code, Object obj) {
        // Code "1" is success and obj then holds a ResultBean; any other code sends obj, cast to
        // String, to resultCode.
        if (code.equals("1")){
            if(labels != null)
                labels.clear();
            HttpResult.ResultBean entity = (HttpResult.ResultBean) obj;
            // Null or empty labels show the empty panel and hide the list.
            if(entity.getLabels() != null && entity.getLabels().size() != 0){
                labels.addAll(entity.getLabels());
                rlNone.setVisibility(View.GONE);
                lvLabel.setVisibility(View.VISIBLE);
            } else {
                rlNone.setVisibility(View.VISIBLE);
                lvLabel.setVisibility(View.GONE);
            }
            // Runs in both branches, so a list that was just emptied also redraws.
            adapter.notifyDataSetChanged();
        } else {
            resultCode(code,(String) obj);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching again here makes labels created or changed on other screens appear when the
        // user returns.
        presenter.getContactLabel("","");
    }
}
