/*
 * Empties the contact search field on click; the text watcher then sees empty text and hides the
 * clear button.
 */
package com.telvefen.farmeremail.activity;

import android.view.View;

final class ContactSearchClearClickListener
    implements android.view.View.OnClickListener
{

    final IMContactSearch contactSearch;

    ContactSearchClearClickListener(IMContactSearch search)
    {
        contactSearch = search;
    }

    @Override
    public final void onClick(View view)
    {
        contactSearch.searchInput.setText(null);
    }
}
