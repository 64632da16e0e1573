/*
 * A one-method callback that receives the identity text the user typed.
 */
package com.telvefen.farmeremail.zxing.view;

/**
 * Receives the identity chosen in an IdentityTypePicker.
 */
public interface IdentityListener {
    void setIdentityText(String text);
}
