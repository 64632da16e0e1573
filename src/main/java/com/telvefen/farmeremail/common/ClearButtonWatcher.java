/*
 * Watches an EditTextWithDel and updates its clear icon after every edit. Empty text removes all
 * compound drawables, and non-empty text asks the view to show its clear icon. Nothing changes
 * while the view's suppressClearIcon flag is set.
 */
package com.telvefen.farmeremail.common;

import android.text.Editable;
import android.text.TextWatcher;

final class ClearButtonWatcher
    implements TextWatcher
{

    ClearButtonWatcher(EditTextWithDel edittextwithdel)
    {
        editText = edittextwithdel;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        if(editText.suppressClearIcon)
            return;
        if(editable.length() <= 0)
        {
            editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            return;
        } else
        {
            editText.showClearIcon();
            return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int start, int count, int after)
    {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int start, int before, int count)
    {
    }

    final EditTextWithDel editText;
}
