/*
 * Group text presenter contract: change one group field by key, send a text or command notice, and
 * load a notice.
 */
package com.lordefen.hongmu.chat.presenter;

import com.lordefen.hongmu.beans.Notice;

import java.util.ArrayList;

public interface GroupTextPresenter {

    /**
     * 修改群信息
     */
    void changeGroupInfo(String groupId, String key, String value);

    /**
     * 参数 member 成员 例子["张三","李四","王五"]
     * 　　　　groupId  群id
     * 　　　　content  通知内容
     */
    void sendTextNoticeMessage(ArrayList<String> member, String groupId, String content);

    void sendCmdNoticeMessage(Notice notice);


    /**
     * In GroupTextPImpl the notice comes back through changeResult(Notice), and only a non-null
     * notice reaches the view.
     */
    void showNotice(String groupId);

}
