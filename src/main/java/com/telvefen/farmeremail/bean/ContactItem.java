/*
 * A read-only view shared by ContactInfo, IMContact and Room, so that code can handle people and
 * rooms through one type.
 */
package com.telvefen.farmeremail.bean;

import android.graphics.drawable.Drawable;

public interface ContactItem {
    Drawable getIcon();

    String getDisplayName();

    int getKind();

    String getTitle();

    int getFlags();

    String getStatus();

    long getLastActive();
}
