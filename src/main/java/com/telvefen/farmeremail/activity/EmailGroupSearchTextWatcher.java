/*
 * Watches the group search box. Typing shows the clear button. Emptying the box hides the button
 * and puts groupListAdapter back on the list when one exists.
 */
package com.telvefen.farmeremail.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class EmailGroupSearchTextWatcher implements TextWatcher {
    final EmailGroupActivity activity;

    EmailGroupSearchTextWatcher(EmailGroupActivity act) {
        this.activity = act;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (activity.searchEdit.getText().toString().length() > 0) {
            activity.clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.searchEdit.getText().toString().length() <= 0) {
            activity.clearButton.setVisibility(View.GONE);
            // With no group adapter yet, clearing the box leaves the current list adapter in
            // place.
            if (activity.groupListAdapter != null)
                activity.listView.setAdapter(activity.groupListAdapter);
        }
    }
}
