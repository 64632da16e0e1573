/*
 * A one-method callback that fires after the user's head image changes.
 */
package com.telvefen.farmeremail.reciver;

/**
 * Told by {@link HeadImageChangeReciver} when the user's head image has changed.
 */
public interface HeadImageListener {
    void onHeadImageChanged();
}
