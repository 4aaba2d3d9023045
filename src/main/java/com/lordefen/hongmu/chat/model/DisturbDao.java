/*
 * Sets out storage for do-not-disturb entries in the "disturb" table, keyed by userId and read
 * back as a map.
 */
package com.lordefen.hongmu.chat.model;

import com.lordefen.hongmu.beans.Disturb;

import java.util.List;
import java.util.Map;

public interface DisturbDao {

    String USER_ID = "userId";
    String TABLE_NAME = "disturb";

    Map<String, Disturb> getDisturbList();

    long saveDisturb(Disturb disturb);

    boolean saveDisturbList(List<Disturb> disturbList);

    long deleteDisturb(String userId);
}
