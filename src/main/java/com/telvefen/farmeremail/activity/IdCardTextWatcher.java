/*
 * Gates IDcardActivity's submit button on the ID-card field: after each edit, the button is
 * enabled while the field has text and disabled once it is empty.
 */
package com.telvefen.farmeremail.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the submit button while the ID-card field holds text; the length is checked on submit.
 */
final class IdCardTextWatcher implements TextWatcher
{

  final IDcardActivity activity;

  IdCardTextWatcher(final IDcardActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public final void afterTextChanged(final Editable paramEditable)
  {
    // Setting enabled in both directions turns the button off again when the field is cleared, not
    // just on at the first character.
    activity.submitButton.setEnabled(activity.idCardInput.getText().length() > 0);
  }

  @Override
  public final void beforeTextChanged(final CharSequence paramCharSequence,
      final int paramInt1, final int paramInt2, final int paramInt3)
  {
  }

  @Override
  public final void onTextChanged(final CharSequence paramCharSequence,
      final int paramInt1, final int paramInt2, final int paramInt3)
  {
  }
}
