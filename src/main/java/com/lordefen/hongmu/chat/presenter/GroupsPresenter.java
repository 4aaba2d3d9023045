/*
 * Declares the group operations that GroupsImpl implements. Every method is void, because the
 * implementation reports results later through view callbacks instead of returning them.
 */
package com.lordefen.hongmu.chat.presenter;

public interface GroupsPresenter {

    void getGroupMembers(String chatId);

    void addOthersGroup(String chatId, String[] members);

    void quitGroup(String chatId);

    void dismissGroup(String chatId);

    void deleteMemberFormGroup(String chatId, String[] members);

    void getGroupDetail(String chatId);

    void addGroup(String chatId, String message);

    void createNewGroup(String groupName, String groupDesc, String icon, String isPublic, String allowInvites,String allowBeFriend, String members);

    void isShowNotice(String chatId);

    void changeGroupsInfo(String chatId, String key, String value);

    void recommendGroups(int type, String page);

}
