/*
 * Switches the main IM screen's pager to the tab index fixed at construction and restyles the tab
 * row so only that tab looks active.
 */
package com.telvefen.farmeremail.im;

import android.view.View;
import android.widget.RadioButton;

import com.telvefen.farmeremail.R;

final class TabClickListener implements android.view.View.OnClickListener {
    final IMMainActivity activity;
    private int index;

    public TabClickListener(IMMainActivity mainActivity, int i) {
        activity = mainActivity;
        index = i;
    }

    @Override
    public final void onClick(View view) {
        // Pager and button are both set so the two stay in step whichever view started the click.
        activity.viewPager.setCurrentItem(index);
        ((RadioButton) activity.tabButtons.get(index)).setChecked(true);
        // Every button is restyled: the chosen index gets the active background and white text,
        // the rest the plain background and gray text. Example: with three tabs and index 1, tabs
        // 0 and 2 turn gray.
        for (int i = 0; i < activity.tabButtons.size(); i++) 
            if (i == index) {
                ((RadioButton) activity.tabButtons.get(index)).setBackgroundResource(
                        R.drawable.tab_active);
                ((RadioButton) activity.tabButtons.get(index)).setTextColor(
                        activity.getResources().getColor(R.color.text_white));
            } else {
                ((RadioButton) activity.tabButtons.get(i)).setBackgroundResource(
                        R.drawable.tab);
                ((RadioButton) activity.tabButtons.get(i)).setTextColor(
                        activity.getResources().getColor(R.color.tab_gray));
            }

    }

}
