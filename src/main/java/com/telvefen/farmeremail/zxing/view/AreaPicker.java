/*
 * Builds the popup's view tree in code: a white vertical layout holding the title, then a row of
 * two equally wide pickers. Callers fill each level with setData, attach listeners and then call
 * show. When a level-0 choice changes, a caller can reload level 1 with setData and refresh. Every
 * level argument indexes the two-slot array, so any value other than 0 or 1 throws
 * ArrayIndexOutOfBoundsException.
 */
package com.telvefen.farmeremail.zxing.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A popup at the bottom of the screen with a title and two PickerViewOrigin side by side: level 0
 * (city, or town) and level 1 (district, or village).
 */
public class AreaPicker {
    private final Activity activity;
    private final PopupWindow popupWindow;
    private final PickerViewOrigin[] pickers = new PickerViewOrigin[2];

    public AreaPicker(Activity activity, String title) {
        this.activity = activity;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        content.addView(titleView);
        LinearLayout row = new LinearLayout(activity);
        for (int i = 0; i < pickers.length; i++) {
            pickers[i] = new PickerViewOrigin(activity);
            // A width of 0 with weight 1 splits the row evenly between the two pickers. Each
            // picker is 400 px tall.
            row.addView(pickers[i], new LinearLayout.LayoutParams(0, 400, 1f));
        }
        content.addView(row);
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent background lets setOutsideTouchable dismiss the popup when the user
        // touches outside it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
    }

    public void setListeners(OnItemSelectedListener levelZero, OnItemSelectedListener levelOne) {
        pickers[0].setOnItemSelectedListener(levelZero);
        pickers[1].setOnItemSelectedListener(levelOne);
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void setData(int level, ArrayList list) {
        pickers[level].setItems(list);
    }

    public void refresh(int level) {
        pickers[level].resetToCenter();
    }

    public AreaItem getSelected(int level) {
        return pickers[level].getSelectedItem();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void show() {
        if (!popupWindow.isShowing()) {
            // The popup is anchored at the bottom of the activity's content view at full width.
            // Calling show while the popup is open does nothing.
            popupWindow.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
        }
    }

    public void hide() {
        popupWindow.dismiss();
    }
}
