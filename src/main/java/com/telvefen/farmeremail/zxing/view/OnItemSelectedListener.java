/*
 * A one-method callback that receives the AreaItem a picker has stopped on.
 */
package com.telvefen.farmeremail.zxing.view;

/**
 * Told which area a PickerViewOrigin has settled on.
 */
public interface OnItemSelectedListener {
    void onItemSelected(AreaItem item);
}
