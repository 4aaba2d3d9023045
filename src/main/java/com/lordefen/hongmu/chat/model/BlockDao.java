/*
 * Sets out storage for blocked users in the "Block" table, keyed by userId and read back as a map.
 */
package com.lordefen.hongmu.chat.model;

import com.lordefen.hongmu.beans.Block;

import java.util.List;
import java.util.Map;

public interface BlockDao {

    String USER_ID = "userId";
    String TABLE_NAME = "Block";

    Map<String, Block> getBlockList();

    long saveBlock(Block block);

    boolean saveBlockList(List<Block> blockList);

    long deleteBlock(String userId);
}
