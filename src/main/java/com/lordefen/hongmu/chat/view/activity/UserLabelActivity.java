/*
 * Lets the user choose labels for a contact. The top flow layout holds the chosen tags plus a
 * field for typing new ones, and the bottom flow layout lists the existing labels fetched through
 * the contact-label presenter. Tapping a bottom label adds it as a tag and styles it as chosen.
 * Removing a tag, by tapping it twice or by pressing delete twice on an empty field, restores that
 * label's style. Two pairs of parallel lists hold the views and their flags and must keep equal
 * lengths and matching indexes. The save button sends the joined tag texts through the remark
 * presenter, and labelResult hands the saved text back to the caller as the "label" extra.
 */
package com.lordefen.hongmu.chat.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.chat.presenter.ContactLabelImpl;
import com.lordefen.hongmu.chat.presenter.ContactLabelPresenter;
import com.lordefen.hongmu.chat.presenter.UserRemarkImpl;
import com.lordefen.hongmu.chat.presenter.UserRemarkPresenter;
import com.lordefen.hongmu.chat.view.iview.IContactLabel;
import com.lordefen.hongmu.chat.view.iview.IUserRemark;
import com.lordefen.hongmu.common.MyBaseActivity;
import com.lordefen.hongmu.tools.HttpResult;
import com.lordefen.hongmu.widget.FlowLayout;
import com.lordefen.hongmu.widget.IconTextView;
import com.lordefen.hongmu.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class UserLabelActivity extends MyBaseActivity implements IContactLabel,IUserRemark{
    /**
     * Sends the chosen labels for saving; its answer arrives in labelResult.
     */
    private UserRemarkPresenter presenter;
    /**
     * Fetches the existing labels; its answer arrives in getContactLabelResult.
     */
    private ContactLabelPresenter contactLabelPresenter;
    @BindView(R.id.ll_add_label)
    public FlowLayout layout;
    @BindView(R.id.ll_labels)
    public FlowLayout labelsLayout;
    @BindView(R.id.tv_all_labels)
    public TextView tvAllLable;
    /**
     * Input field at the end of the top layout. Enter turns its text into a tag, and delete on an
     * empty field first marks and then removes the last tag.
     */
    private EditText editText;
    /**
     * Field without a background, kept after the labels in the bottom layout; only its position is
     * managed here.
     */
    private EditText labelEditText;
    /**
     * One layout params object, with 30-pixel left and top margins, shared by the input field and
     * every tag and label view created here.
     */
    private LinearLayout.LayoutParams params;
    /**
     * Chosen tags in the top layout, in the order added; the flag at the same index in
     * tagViewState is true while the tag is marked for removal and shows the close icon.
     */
    List<IconTextView> tagView = new ArrayList<>();
    List<Boolean> tagViewState = new ArrayList<>();
    /**
     * Existing labels in the bottom layout; the flag at the same index in labelsViewState is true
     * while the label is styled as chosen.
     */
    List<IconTextView> labelsView = new ArrayList<>();
    List<Boolean> labelsViewState = new ArrayList<>();
    /**
     * Labels from the last successful fetch; initData copies their names into labelsName.
     */
    private List<HttpResult.LabelsBean> labels;
    private List<String> labelsName = new ArrayList<>();
    /**
     * Contact whose labels are saved, read from the "userId" extra.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.act_user_label;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        presenter = new UserRemarkImpl(this);
        contactLabelPresenter = new ContactLabelImpl(this);
        userId = getIntent().getStringExtra("userId");
        titleBack.setVisibility(View.VISIBLE);
        titleName.setText(getString(R.string.add_user_label));
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setEnabled(true);
        labels = new ArrayList<>();
        // The bottom layout is filled later, when getContactLabelResult calls initData with the
        // fetched labels.
        contactLabelPresenter.getContactLabel("", "");
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(30, 30, 0, 0);
        editText = new EditText(getApplicationContext());
        editText.setHint(getString(R.string.add_user_label));
        editText.setMinEms(4);
        editText.setTextSize(14.0F);
        editText.setHintTextColor(getResources().getColor(R.color.second_font_color));
        editText.setBackgroundResource(R.drawable.tag_label_edit);
        editText.setTextColor(getResources().getColor(R.color.first_font_color));
        editText.setLayoutParams(params);
        layout.addView(editText);
        labelEditText = new EditText(getApplicationContext());
        labelEditText.setMinEms(4);
        labelEditText.setTextSize(14.0F);
        labelEditText.setBackground(null);
        // Added before any label; initData moves it back to the end after each label it adds.
        labelsLayout.addView(labelEditText);
        initData();
        initListener();

    }

    /**
     * Builds a chosen-style tag for the top layout; getUnSelectTag differs only in background and
     * text colour and is used for bottom labels.
     */
    private IconTextView getTag(String text) {
        IconTextView textView = new IconTextView(getApplicationContext());
        textView.setTextSize(14.0F);
        textView.setBackgroundResource(R.drawable.tag_label_normal);
        textView.setTextColor(getResources().getColor(R.color.chat_send_normal));
        textView.setText(text);
        textView.setLayoutParams(params);
        return textView;
    }

    private IconTextView getUnSelectTag(String text) {
        IconTextView textView = new IconTextView(getApplicationContext());
        textView.setTextSize(14.0F);
        textView.setBackgroundResource(R.drawable.tag_label_unselect);
        textView.setTextColor(getResources().getColor(R.color.second_font_color));
        textView.setText(text);
        textView.setLayoutParams(params);
        return textView;
    }

    /**
     * Appends each fetched name to labelsName, then adds one unchosen view per name to the bottom
     * layout, with a false flag at the same index.
     */
    private void initData() {
        for (HttpResult.LabelsBean label : labels) {
            labelsName.add(label.getName());
        }
        for (final String label : labelsName) {
            final IconTextView tvLabel = getUnSelectTag(label);
            labelsView.add(tvLabel);
            labelsViewState.add(false);
            tvLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = labelsView.indexOf(tvLabel);
                    // If the label is not chosen, addLabel creates the tag, and its own call to
                    // comparedLabels marks this label as chosen. If it is chosen, the label is
                    // reset here and the matching tag is removed from the top layout and from both
                    // tag lists.
                    if (!labelsViewState.get(index)) {
                        addLabel(label, editText, layout, tagView, tagViewState);
                    } else {
                        labelsViewState.set(index, false);
                        tvLabel.setBackgroundResource(R.drawable.tag_label_unselect);
                        tvLabel.setTextColor(getResources().getColor(R.color.second_font_color));
                        comparedLabels(label, tagView, tagViewState, layout, true);
                    }
                }
            });
            labelsLayout.addView(tvLabel);
            // Moves labelEditText to the end of the layout's child list so it stays after the
            // labels.
            labelEditText.bringToFront();
        }
    }

    private void initListener() {
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter returns addLabel's true, so the key is consumed. Delete returns false, so
                // the field still deletes its own characters.
                boolean state = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            String txt = editText.getText().toString();
                            state = addLabel(txt, editText, layout, tagView, tagViewState);
                            break;
                        case KeyEvent.KEYCODE_DEL:
                            // Delete acts on the last tag only. Example with tags A and B and an
                            // empty field: the first press marks B with the close icon, and the
                            // second removes B and unmarks its bottom label. With text in the
                            // field and B unmarked, the tags are left alone.
                            final int index = tagView.size() - 1;
                            if (index >= 0) {
                                final IconTextView textView = tagView.get(index);
                                if (tagViewState.get(index)) {
                                    String labelText = tagView.get(index).getText().toString();
                                    // Drops the final character of the marked tag's text before
                                    // matching; comparedLabels strips the close icon and trims the
                                    // texts it compares against.
                                    labelText = labelText.substring(0, labelText.length() - 1);
                                    comparedLabels(labelText, labelsView, labelsViewState, labelsLayout, false);
                                    tagView.remove(textView);
                                    tagViewState.remove(index);
                                    layout.removeView(textView);
                                } else if (editText.getText().toString().equals("")) {
                                    textView.setText(textView.getText() + getString(R.string.icon_dialog_close));
                                    textView.setBackgroundResource(R.drawable.tag_label_selected);
                                    textView.setTextColor(getResources().getColor(R.color.white));
                                    tagViewState.set(index, true);
                                }
                            }
                            break;
                    }
                }
                return state;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the field's text unmarks every marked tag, takes off its close
                // icon and restores the normal style.
                for (int i = 0; i < tagViewState.size(); i++) {
                    if (tagViewState.get(i)) {
                        IconTextView tagTextView = tagView.get(i);
                        tagTextView.setText(tagTextView.getText().toString().replace(getString(R.string.icon_dialog_close), ""));
                        tagViewState.set(i, false);
                        tagTextView.setBackgroundResource(R.drawable.tag_label_normal);
                        tagTextView.setTextColor(getResources().getColor(R.color.chat_send_normal));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the tags, without the close icon of a marked one, and any pending input
                // with commas. For example, tags A and B plus typed C give "A,B,C", and nothing
                // chosen gives "".
                String saveLabel = "";
                for (IconTextView label : tagView) {
                    saveLabel += label.getText().toString().replace(getString(R.string.icon_dialog_close), "") + ",";
                }
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    saveLabel += editText.getText().toString() + ",";
                }
                if (!TextUtils.isEmpty(saveLabel)) {
                    saveLabel = saveLabel.substring(0, saveLabel.length() - 1);
                }
                // The dialog's text is built from the user_label and save strings; labelResult
                // dismisses it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.show(UserLabelActivity.this, getString(R.string.user_label) + getString(R.string.save));
                    }
                });
                presenter.saveUserLabel(userId, saveLabel);
            }
        });
    }

    /**
     * Part of the remark callback interface; this screen does nothing with it.
     */
    @Override
    public void remarkResult(String state, String msg) {

    }

    /**
     * Dismisses the loading dialog. On state "1" it returns msg as the "label" extra with
     * RESULT_OK and closes; any other state goes to resultCode.
     */
    @Override
    public void labelResult(String state, String msg) {
        LoadingDialog.dismiss(this);
        if (state.equals("1")) {
            Intent intent = new Intent();
            intent.putExtra("label", msg);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            resultCode(state, msg);
        }
    }

    /**
     * Adds label as a new tag unless it is empty or equals an existing tag's text, and every path
     * returns true. A duplicate only clears and refocuses the field. A new tag goes onto both tag
     * lists, its matching bottom label is toggled, and the field is moved to the end, cleared and
     * focused.
     */
    public boolean addLabel(String label, EditText editText, final FlowLayout layout, final List<IconTextView> tagView, final List<Boolean> tagViewState) {
        if (label.equals("")) {
            return true;
        }
        for (IconTextView tagTextView : tagView) {
            if (tagTextView.getText().toString().equals(label)) {
                editText.setText("");
                editText.requestFocus();
                return true;
            }
        }
        final IconTextView newTag = getTag(label);
        tagView.add(newTag);
        tagViewState.add(false);
        // The first tap marks the tag with the close icon. The second tap removes it and toggles
        // its bottom label back.
        newTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up at each tap, since removing an earlier tag shifts this
                // one's position.
                int index = tagView.indexOf(newTag);
                if (!tagViewState.get(index)) {
                    newTag.setText(newTag.getText() + getString(R.string.icon_dialog_close));
                    newTag.setBackgroundResource(R.drawable.tag_label_selected);
                    newTag.setTextColor(getResources().getColor(R.color.white));
                    tagViewState.set(index, true);
                } else {
                    String labelText = tagView.get(index).getText().toString();
                    labelText = labelText.substring(0, labelText.length() - 1);
                    comparedLabels(labelText, labelsView, labelsViewState, labelsLayout, false);
                    layout.removeView(newTag);
                    tagView.remove(index);
                    tagViewState.remove(index);
                }
            }
        });
        // Marks the matching bottom label as chosen; a typed name with no bottom label leaves the
        // bottom lists unchanged.
        comparedLabels(label, labelsView, labelsViewState, labelsLayout, false);
        layout.addView(newTag);
        editText.bringToFront();
        editText.setText("");
        editText.requestFocus();
        return true;
    }

    /**
     * 遍历比较allTag中textView的text是否与 displayTag中的text 一致，如果一致取出allTag对应的state
     * 1:取出allTag中textView的状态
     * 2：根据状态决定颜色以及更改当前textView状态
     * 3：displayLabel数组更新
     */
    public void comparedLabels(String text, List<IconTextView> allTag, List<Boolean> displayLabel, FlowLayout layout, boolean remove) {
        //1:取出allTag中textView的状态
        int index = -1;
        // Matches on trimmed text without the close icon of a marked tag, and the first match
        // wins. Text that is not found leaves everything unchanged.
        for (int i = 0; i < allTag.size(); i++) {
            String oldText = allTag.get(i).getText().toString().replace(getString(R.string.icon_dialog_close), "").trim();
            if (text.equals(oldText)) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return;
        }
        // With remove set, the entry is removed from the layout and from both lists. Otherwise
        // its chosen state and its style are toggled.
        if (remove) {
            layout.removeView(allTag.get(index));
            allTag.remove(index);
            displayLabel.remove(index);
            return;
        }
        // Chosen labels use the select_unbg background with chat_send_normal text; unchosen ones
        // use the same look as getUnSelectTag.
        if (displayLabel.get(index)) {
            displayLabel.set(index, false);
            allTag.get(index).setBackgroundResource(R.drawable.tag_label_unselect);
            allTag.get(index).setTextColor(getResources().getColor(R.color.second_font_color));
        } else {
            displayLabel.set(index, true);
            allTag.get(index).setBackgroundResource(R.drawable.tag_label_select_unbg);
            allTag.get(index).setTextColor(getResources().getColor(R.color.chat_send_normal));
        }
    }


    @Override
    public void deleteLabelResult(String state, String msg) {

    }

    /**
     * On state "1", obj is a ResultBean whose labels replace the contents of labels. The header
     * text is hidden when there are none; otherwise it is shown and initData builds the bottom
     * views. Any other state passes obj, cast to String, to resultCode.
     */
    @Override
    public void getContactLabelResult(String state, Object obj) {
        if (state.equals("1")) {
            HttpResult.ResultBean bean = (HttpResult.ResultBean) obj;
            if (labels != null) {
                labels.clear();
            }
            if (bean.getLabels() != null) {
                labels.addAll(bean.getLabels());
            }
            if (labels == null || labels.size() == 0) {
                tvAllLable.setVisibility(View.GONE);
            } else {
                tvAllLable.setVisibility(View.VISIBLE);
                initData();
            }
        } else {
            resultCode(state, (String) obj);
        }
    }

    @Override
    public void updateLabelResult(String state, String msg) {

    }
}
