// Stand-in for the chat UI kit's EaseUser (the kit is not served), with the members of the kit as
// this app has it: a chat user name with nick, avatar and initial letter, plus the app's own fields
// (server id, nickname, remark, favourite flag, update time, native string, checked state).
package com.hyphenate.easeui.domain;

import com.hyphenate.chat.EMContact;
import com.hyphenate.easeui.utils.EaseCommonUtils;

public class EaseUser extends EMContact {
    protected String initialLetter;
    protected String avatar;
    private String id;
    private String nickname;
    private String remark;
    private String isFavorite;
    private long update_time;
    private String nativeString;
    private boolean checked;

    public EaseUser(String username) {
        super(username);
    }

    /** The upper-case first letter of the nick's Latin spelling, or "#"; computed when not set. */
    public String getInitialLetter() {
        if (initialLetter == null) {
            initialLetter = EaseCommonUtils.initialLetterOf(getNick());
        }
        return initialLetter;
    }

    public void setInitialLetter(String initialLetter) {
        this.initialLetter = initialLetter;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /** The nickname; setting it also sets the nick shown in the chat screens. */
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
        setNick(nickname);
        initialLetter = null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public String getNativeString() {
        return nativeString;
    }

    public void setNativeString(String nativeString) {
        this.nativeString = nativeString;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int hashCode() {
        return 17 * (getUsername() == null ? 0 : getUsername().hashCode());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EaseUser)) {
            return false;
        }
        String name = ((EaseUser) o).getUsername();
        return getUsername() == null ? name == null : getUsername().equals(name);
    }
}
