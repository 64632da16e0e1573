/*
 * Swaps the trailing button of the chat input after each edit. While the input field holds any
 * text, the send button shows and the face switch button is hidden; when the field is empty, the
 * reverse holds.
 */
package com.telvefen.farmeremail.im;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ChatInputWatcher implements TextWatcher {

    ChatInputWatcher(final IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable paramEditable) {
        // Reads the activity's input field rather than the passed Editable; the length test counts
        // whitespace-only text as non-empty.
        if (activity.inputEditText.getText().toString().length() > 0){
        	activity.sendButton.setVisibility(View.VISIBLE);
        	activity.faceSwitchButton.setVisibility(View.GONE);
        }else {
        	activity.sendButton.setVisibility(View.GONE);
        	activity.faceSwitchButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence paramCharSequence,
            int paramInt1, int paramInt2, int paramInt3)
    {

    }

    @Override
    public final void onTextChanged(CharSequence paramCharSequence,
            int paramInt1, int paramInt2, int paramInt3)
    {

    }
    
    private final IMChatActivity activity;

}
