/*
 * Plain holder that pairs an area code with an area name for the contact-level activity.
 */
package com.telvefen.farmeremail.activity;

final class ContactLevelItem {
    final ContactLevelActivity activity;
    String areaCode;
    String areaName;

    ContactLevelItem(ContactLevelActivity act) {
        this.activity = act;
    }
}
