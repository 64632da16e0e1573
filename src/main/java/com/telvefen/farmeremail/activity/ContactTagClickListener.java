/*
 * Handles a tap on an index letter in the contact picker. It shows the letter in a centered toast
 * built on the shared header view, then scrolls the list to the position findIndex gives for that
 * letter.
 */
package com.telvefen.farmeremail.activity;

import android.view.View;
import android.widget.Toast;

final class ContactTagClickListener implements View.OnClickListener {
    final EmailSelectContactActivity activity;

    ContactTagClickListener(EmailSelectContactActivity emailSelectContactActivity) {
        this.activity = emailSelectContactActivity;
    }

    @Override
    public final void onClick(View v) {
        String tag = this.activity.letters[((Integer) v.getTag()).intValue()];
        Toast toast = Toast.makeText(this.activity, tag, Toast.LENGTH_SHORT);
        toast.setGravity(17, 0, 0);
        toast.setView(this.activity.headerView);
        this.activity.headerTitle.setText(tag);
        toast.show();
        int selection = this.activity.adapter.findIndex(tag);
        // When findIndex returns -1 the list is left where it is and is not invalidated.
        if (selection != -1) {
            this.activity.listView.setSelection(selection);
            this.activity.adapter.notifyDataSetInvalidated();
        }
    }
}
