package com.lordefen.hongmu.chat.presenter;

import android.content.ContentValues;

import com.lordefen.hongmu.beans.Notice;
import com.lordefen.hongmu.chat.model.GroupInfoModel;
import com.lordefen.hongmu.chat.view.iview.IGroupTextView;
import com.lordefen.hongmu.tools.SendMessageTool;

import java.util.ArrayList;

/**
 * Forwards group info changes and notice requests to GroupInfoModel and passes the model's results
 * on to the view.
 */
public class GroupTextPImpl implements GroupInfoModel.ChangResult, GroupTextPresenter {
    private IGroupTextView iGroupTextView;
    private GroupInfoModel model;

    public GroupTextPImpl(IGroupTextView iGroupTextView) {
        this.iGroupTextView = iGroupTextView;
        model = new GroupInfoModel(this);
    }

    /**
     * 修改群信息
     */
    @Override
    public void changeGroupInfo(String groupId, String key, String value) {
        model.changGroupInfo(groupId, key, value);
    }

    /**
     * 参数 member 成员 例子["张三","李四","王五"]
     * 　　　　groupId  群id
     * 　　　　content  通知内容
     */
    @Override
    public void sendTextNoticeMessage(ArrayList<String> member, String groupId, String content) {
        // Code 1 is reported to the view, with the notice text, right after the message is handed
        // to SendMessageTool, without waiting for any delivery result.
        SendMessageTool.sendTextNoticeMessage(member, content, groupId);
        iGroupTextView.sendNoticeResult(content, 1);
    }

    @Override
    public void sendCmdNoticeMessage(Notice notice) {

    }

    /**
     * 群信息修改结果
     */
    @Override
    public void changeResult(String msg, String code, Object object) {
        // The model passes the key itself, or ContentValues holding only the changed field.
        iGroupTextView.changeResult(msg, code, object instanceof ContentValues
                ? ((ContentValues) object).keySet().iterator().next() : (String) object);
    }

    @Override
    public void showNotice(String groupId) {
        model.isShowNotice(groupId);
    }

    @Override
    public void changeResult(Notice notice) {
        // A null notice is dropped and the view is not called.
        if (notice != null) {
            iGroupTextView.getNoticeResult(notice);
        }
    }
}
