/*
 * Contract for fetching, deleting and updating contact labels; ContactLabelImpl reports results
 * through IContactLabel callbacks.
 */
package com.lordefen.hongmu.chat.presenter;

public interface ContactLabelPresenter {
    void getContactLabel(String showMembers, String labelId);

    void deleteContactLabel(String label_id);

    /**
     * In ContactLabelImpl the second argument is sent as user_ids and the third as label_name.
     */
    void updateContactLabel(String labelid, String userName, String name);
}
