/*
 * Search operations: paged remote user search, remote group search, and local user, group (through
 * a caller-supplied DAO) and message searches.
 */
package com.lordefen.hongmu.search.presenter;

import com.lordefen.hongmu.chat.model.GroupDao;

public interface SearchPresenter {
    void searchInterentUser(String Input, String page);
    void searchInterentGroup(String Input);
    void searchLocalUser(String Input);
    void searchLocalGroup(String Input, GroupDao dao);
    void searchLocalMessage(String Input);
}
