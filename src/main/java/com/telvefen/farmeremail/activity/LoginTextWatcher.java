/*
 * Shows and hides the clear icons beside LoginActivityNew2's user-name and password fields as
 * their text changes. onTextChanged only makes an icon visible, and only when that icon's enabled
 * flag is set and its field is non-empty. afterTextChanged only hides an icon whose field has
 * become empty.
 */
package com.telvefen.farmeremail.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class LoginTextWatcher implements TextWatcher
{

  final LoginActivityNew2 activity;

  LoginTextWatcher(final LoginActivityNew2 paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public final void afterTextChanged(final Editable paramEditable)
  {
    // Both fields are measured on every call instead of the Editable argument, so one watcher
    // gives the same result on either field.
    final int i = activity.userNameEdit.getText().toString().length();
    final int j = activity.passwordEdit.getText().toString().length();

    if (i <= 0)
    {
      activity.accountClearView.setVisibility(View.GONE);
    }

    if (j <= 0)
    {
      activity.passwordClearView.setVisibility(View.GONE);
    }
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
    if ((activity.accountClearEnabled) && (activity.userNameEdit.getText().toString().length() > 0))
    {
      activity.accountClearView.setVisibility(View.VISIBLE);
    }

    if ((activity.passwordClearEnabled) && (activity.passwordEdit.getText().toString().length() > 0))
    {
      activity.passwordClearView.setVisibility(View.VISIBLE);
    }
  }
}
