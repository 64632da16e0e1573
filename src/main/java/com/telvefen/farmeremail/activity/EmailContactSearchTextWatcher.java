/*
 * Keeps the contact search box and list in step. Typing shows the clear button. Emptying the box
 * hides the button, puts friendBookAdapter back on the list and clears the search results.
 */
package com.telvefen.farmeremail.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class EmailContactSearchTextWatcher implements TextWatcher {
    final EmailContactActivity activity;

    EmailContactSearchTextWatcher(EmailContactActivity act) {
        this.activity = act;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is read from searchEdit rather than s; the button is only shown here, and it is
        // hidden only in afterTextChanged.
        if (activity.searchEdit.getText().toString().length() > 0) {
            activity.clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.searchEdit.getText().toString().length() <= 0) {
            activity.clearButton.setVisibility(View.GONE);
            activity.listView.setAdapter(activity.friendBookAdapter);
            if (activity.contactList != null) {
                activity.contactList.clear();
            }
        }
    }
}
