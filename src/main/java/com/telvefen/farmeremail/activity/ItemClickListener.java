/*
 * One implementer can serve many buttons, since the tapped MainButtonView is passed in.
 */
package com.telvefen.farmeremail.activity;

/**
 * Told when a MainButtonView is tapped, with the state its item had.
 */
interface ItemClickListener {
    void onItemClick(int state, MainButtonView item);
}
