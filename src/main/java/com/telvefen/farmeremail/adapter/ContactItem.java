/*
 * Plain mutable record shared by the contact pickers and the mail composer's recipient list. It
 * has no logic of its own.
 */
package com.telvefen.farmeremail.adapter;

/**
 * One row of the contact pickers (UserListAdapter) and one recipient in
 * EmailNewActivity.selectedContacts. A letter row has only name and index set, and an empty
 * info, which matches no contact in checkSameEntity.
 */
public final class ContactItem {
    /** Display name (USERNAME or SENDCONMC), or the letter of a letter row. */
    public String name;
    /** USERID, also the contact's IM account. */
    public String userId;
    /** Identity code used in mail recipient lists (USERINFO, ID or SENDCON). */
    public String info = "";
    /**
     * groupId and mobile stay null unless the caller sets them; info is the only field with a
     * non-null default.
     */
    public String groupId;
    public String mobile;
    /** "name[info]", the form sent in the recipient list. */
    public String listEntry;
    /** True for a contact row, false for a letter row. */
    public boolean header;
    /** Position of the row's letter in UserListAdapter's letters, used as sort key. */
    public int index;
    /**
     * selected and checked both start false, and nothing in this class keeps them in step.
     */
    public boolean selected;
    public boolean checked;
}
