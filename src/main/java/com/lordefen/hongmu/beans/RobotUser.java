/*
 * An EaseUser whose username is lower-cased first, so "Bot" becomes "bot".
 */
package com.lordefen.hongmu.beans;

import com.hyphenate.easeui.domain.EaseUser;

public class RobotUser extends EaseUser {

    public RobotUser(String username) {
        super(username.toLowerCase());

    }
}
