package com.telvefen.farmeremail.activity;

import android.view.View;

/**
 * Popup entry for one personal mail folder. keyword is its title text and position is the index
 * given to switchMailbox.
 */
final class EmailPersonalMailClickListener implements View.OnClickListener {

    private String keyword = null;
    private int position = 0;
    final EmailActivity activity;

    public EmailPersonalMailClickListener(EmailActivity activity, String context, int index) {
        this.activity = activity;
        keyword = context;
        this.position = index;
    }

    @Override
    public void onClick(View v) {
        activity.selectTag.setText("个人信件  " + keyword);
        activity.switchMailbox(position);
        // popMenu must be non-null when this runs.
        activity.popMenu.dismiss();
    }

}
