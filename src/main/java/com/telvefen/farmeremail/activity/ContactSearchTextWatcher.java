/*
 * Keeps the clear button in step with the contact search box: shown while the box holds text,
 * hidden when it becomes empty.
 */
package com.telvefen.farmeremail.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ContactSearchTextWatcher
    implements TextWatcher
{

    final IMContactSearch contactSearch;

    ContactSearchTextWatcher(IMContactSearch search)
    {
        contactSearch = search;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        // afterTextChanged only hides and onTextChanged only shows, so after each edit the button
        // matches whether text is present.
        if(contactSearch.searchInput.getText().toString().length() <= 0)
            contactSearch.clearButton.setVisibility(View.GONE);
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        if(contactSearch.searchInput.getText().toString().length() > 0)
            contactSearch.clearButton.setVisibility(View.VISIBLE);
    }
}
