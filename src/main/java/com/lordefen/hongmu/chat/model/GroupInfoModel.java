/*
 * Changes one field of a group and reports through the ChangResult given at construction. A
 * "notice" key is handled locally: non-empty text is saved as a Notice with the current user and
 * time, and the save is reported with code "1" or "0". Every other key goes to the server's group
 * update endpoint, and the reply arrives later on the StringCallBack. A successful name change is
 * also sent to the group as a message. isShowNotice reports the stored notice of a group only when
 * one exists.
 */
package com.lordefen.hongmu.chat.model;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import com.lordefen.hongmu.R;
import com.lordefen.hongmu.beans.Notice;
import com.lordefen.hongmu.chat.modelimpl.NoticeDaoImpl;
import com.lordefen.hongmu.common.MyApplication;
import com.lordefen.hongmu.okhttp.callback.StringCallBack;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.HttpResult;
import com.lordefen.hongmu.tools.NetOKHttp;
import com.lordefen.hongmu.tools.PreferenceManager;
import com.lordefen.hongmu.tools.SendMessageTool;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

public class GroupInfoModel {

    private ChangResult changResult;

    public GroupInfoModel(ChangResult changResult) {
        this.changResult = changResult;
    }

    /**
     * The third argument is the key String for notices and name changes, but ContentValues for
     * other fields, for refusals and for network errors. Callers must check its type.
     */
    public interface ChangResult {
        void changeResult(String msg, String code, Object object);

        void changeResult(Notice notice);
    }

    public void changGroupInfo(final String groupId, final String key, final String value) {
        // Built before branching so the network callbacks can hand the changed field back.
        final ContentValues values = new ContentValues();
        values.put(key, value);
        if (key.equals("notice")) {
            if (!TextUtils.isEmpty(value)) {
                // Reads the user id stored under "user_hx_id"; it is null when nothing is stored.
                String userId = PreferenceManager.getInstance().getValueFromPreferences("user_hx_id", null);
                // The publish time is formatted in the device's default time zone.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String time = format.format(new Date());
                Notice notice = new Notice(groupId, userId, value, time);
                NoticeDao dao = new NoticeDaoImpl(MyApplication.getContext());
                long id = dao.saveNotice(notice);
                // Any returned id below 1 is reported as failure with code "0".
                if (id >= 1)
                    changResult.changeResult(MyApplication.getInstance().getString(R.string.success), "1", key);
                else
                    changResult.changeResult(MyApplication.getInstance().getString(R.string.failure), "0", key);
            } else {
                // An empty notice is never saved; the caller gets a tip with code "0".
                changResult.changeResult(MyApplication.getInstance().getString(R.string.notice_none_tip), "0", key);
            }
        } else {
            // The key is sent as the parameter name and the value as its value.
            NetOKHttp.getInstance()
                    .connectServer(HttpConstant.UPDATE_GROUP_DETAIL(groupId))
                    .addParams(key, value)
                    .build()
                    .execute(new StringCallBack() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            changResult.changeResult(e.getMessage(), "0", values);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            HttpResult result = HttpConstant.getHttpResult(response);
                            Log.e("TAG", "change group " + response);
                            // Other server codes reach the caller with the message and the
                            // values.
                            if (result.getCode().equals("1")) {
                                if (key.equals(GroupDao.COLUMN_GROUP_NAME)) {
                                    // The name change message goes out before the caller hears of
                                    // the result.
                                    SendMessageTool.sendNameChangeMessage(groupId, value);
                                    changResult.changeResult(result.getResult().getMsg(), result.getCode(), key);
                                } else {
                                    changResult.changeResult(result.getResult().getMsg(), result.getCode(), values);
                                }
                            } else {
                                changResult.changeResult(result.getResult().getMsg(), result.getCode(), values);
                            }
                        }
                    });
        }
    }

    public void isShowNotice(String groupId) {
        NoticeDao dao = new NoticeDaoImpl(MyApplication.getContext());
        Notice notice = dao.queryNotice(groupId);
        // With no stored notice the callback is not called at all.
        if (notice != null)
            changResult.changeResult(notice);
    }

}
