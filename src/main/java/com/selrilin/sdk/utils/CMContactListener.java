/*
 * Roster-change callbacks, each keyed by user name; info updates also pass the new phone and
 * nickname, and invitations pass the reason.
 */
package com.selrilin.sdk.utils;

/**
 * 联系人变化监听
 */
public interface CMContactListener {

    void onContactAdded(String userName);

    void onContactAgreed(String userName);

    void onContactDeleted(String userName);

    void onContactInfoUpdated(String userName, String newPhone, String newNickName);

    void onContactInvited(String userName, String reason);

    void onContactRefused(String userName);
}
