/*
 * Ties the mail search box to the list. Typing shows the clear button. Emptying the box hides the
 * button, resets listMode to 0 and redraws the current tab through showCurrentTab.
 */
package com.telvefen.farmeremail.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class EmailSearchTextWatcher implements TextWatcher {
    final EmailActivity activity;

    EmailSearchTextWatcher(EmailActivity act) {
        this.activity = act;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (activity.searchBox.getText().toString().length() > 0) {
            activity.clearBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.searchBox.getText().toString().length() <= 0) {
            activity.clearBtn.setVisibility(View.GONE);
            // listMode returns to 0 before showCurrentTab, leaving the search mode that the search
            // action sets.
            activity.listMode = 0;

            activity.showCurrentTab();
        }
    }
}
