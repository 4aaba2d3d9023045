/*
 * Static helpers that fill avatar and name views from locally known contact data. The avatar comes
 * from the UserDao record: an existing local file is preferred, then the remote URL, then the
 * theme's default drawable, and onDownLoad is called whenever the remote URL is displayed. Names
 * come from the helper's contact map, remark before nickname, or from its group nickname map,
 * which is keyed by user id plus group id.
 */
package com.lordefen.hongmu.chat.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.lordefen.hongmu.Lordefen;
import com.lordefen.hongmu.chat.model.UserDao;
import com.lordefen.hongmu.common.MyHelper;
import com.lordefen.hongmu.tools.NetOKHttp;
import com.lordefen.hongmu.tools.PushImageUtils;
import com.hyphenate.easeui.domain.EaseUser;

import java.io.File;

public class ShowUserInfo {

 public static void setUserAvatar(Context context, String userId, ImageView avatar) {
        UserDao userDao = new UserDao();
        EaseUser easeUser = userDao.getEaseUser(userId);
        // Empty defaults let a missing record fall through to the default image below.
        String avatarUrl = "";
        String avatarPath = "";
        if (easeUser != null) {
            avatarUrl = easeUser.getAvatar();
            avatarPath = easeUser.getNativeString();
        }
        if (avatar != null) {
            // A path stored as the text "null" counts as absent, the same as an empty one.
            if (!TextUtils.isEmpty(avatarPath) && !avatarPath.equals("null")) {
                File file = new File(avatarPath);
                if (file.exists()) {
                    Glide.with(context).load(avatarPath)
                            .placeholder(Lordefen.getLordefenTheme().getDefauleImageDrawble())
                            .into(avatar);

                } else {
                    // The recorded file no longer exists, so the remote URL is shown and
                    // onDownLoad is called for this user.
                    Glide.with(context).load(avatarUrl)
                            .placeholder(Lordefen.getLordefenTheme().getDefauleImageDrawble())
                            .into(avatar);
                    PushImageUtils.onDownLoad(easeUser, context);
                }
            } else if (!TextUtils.isEmpty(avatarUrl)) {
                Glide.with(context).load(avatarUrl)
                        .placeholder(Lordefen.getLordefenTheme().getDefauleImageDrawble())
                        .into(avatar);
                avatar.invalidate();
                PushImageUtils.onDownLoad(easeUser, context);

            } else {
                // With neither path nor URL, the theme drawable id is boxed as an Integer so Glide
                // loads it as a resource.
                Glide.with(context).load(Integer.valueOf(Lordefen.getLordefenTheme().getDefauleImageDrawble())).into(avatar);
            }
        }
    }

    /**
     * 设置用户昵称，优先显示备注
     * @param hxid 环信id
     * @param nickName 显示昵称的控件
     */
    public static void setUserNickName(String hxid, TextView nickName) {
        EaseUser easeUser = MyHelper.getInstance().getContactList().get(hxid);
        String remarkName = "";
        if (easeUser != null) {
            if (!TextUtils.isEmpty(easeUser.getRemark())) {
                remarkName = easeUser.getRemark();
            } else {
                // With no remark, the trimmed nickname is used, e.g. remark "" and nickname " Amy
                // " gives "Amy".
                remarkName = easeUser.getNickname().trim();
            }
        }else {
            // For an unknown hxid, saveInfoToDB is called on the HTTP singleton, and the view is
            // cleared below because remarkName stays empty.
            NetOKHttp.getInstance().saveInfoToDB();
        }
        if (nickName != null) {
            if (!TextUtils.isEmpty(remarkName)) {
                nickName.setText(remarkName);
            } else {
                nickName.setText("");
            }
        }
    }

    public static void setUserGroupNickName(String hxId, String groupId, TextView nickName) {
        // Group names are keyed by joining the ids, e.g. hxId "u1" and groupId "g9" look up
        // "u1g9".
        String displayName = MyHelper.getInstance().getShowNick().get(hxId+groupId);
        if (nickName != null) {
            if (!TextUtils.isEmpty(displayName)) {
                nickName.setText(displayName);
            } else {
                // With no group nickname, the raw hxId is shown.
                nickName.setText(hxId);
            }
        }
    }
}
