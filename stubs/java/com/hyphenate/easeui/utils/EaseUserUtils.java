// Stand-in for the chat UI kit's EaseUserUtils (the kit is not served): shows a chat user's nick and
// avatar from the profile the app's provider (EaseUI.setUserProfileProvider) gives.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.lordefen.hongmu.R;

public class EaseUserUtils {

    public static EaseUser getUserInfo(String username) {
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        return provider == null || username == null ? null : provider.getUser(username);
    }

    /**
     * The user's avatar: a URL or file path is loaded, "R.drawable.name" or a number names a drawable
     * of the app; the default avatar shows otherwise and while loading.
     */
    public static void setUserAvatar(Context context, String username, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        EaseUser user = getUserInfo(username);
        String avatar = user == null ? null : user.getAvatar();
        int resId = 0;
        if (!TextUtils.isEmpty(avatar)) {
            if (avatar.startsWith("R.drawable.")) {
                resId = context.getResources().getIdentifier(avatar.substring("R.drawable.".length()),
                        "drawable", context.getPackageName());
            } else if (avatar.matches("\\d+")) {
                resId = Integer.parseInt(avatar);
            } else {
                Glide.with(context).load(avatar).placeholder(R.drawable.ease_default_avatar).into(imageView);
                return;
            }
        }
        imageView.setImageResource(resId != 0 ? resId : R.drawable.ease_default_avatar);
    }

    /** The user's nick, or the user name when the app has no profile for it. */
    public static void setUserNick(String username, TextView textView) {
        if (textView == null) {
            return;
        }
        EaseUser user = getUserInfo(username);
        textView.setText(user != null && user.getNick() != null ? user.getNick() : username);
    }
}
