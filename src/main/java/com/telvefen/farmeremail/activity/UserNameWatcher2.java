/*
 * Text watcher for LoginActivityNew2's account and password fields. After every edit it checks
 * both fields, and only when both hold at least one character does it enable the login button with
 * the button_style4 background and loginBtnPressText colour.
 */
package com.telvefen.farmeremail.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.telvefen.farmeremail.R;

/**
 * Enables the login button, in its pressed colours, once both the account and the password hold
 * text; otherwise disables it.
 */
class UserNameWatcher2 implements TextWatcher
{

  final LoginActivityNew2 activity;

  UserNameWatcher2(final LoginActivityNew2 paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public final void afterTextChanged(final Editable paramEditable)
  {
    // Lengths are not trimmed, so a single space counts as text.
    if ((activity.userNameEdit.getText().length() > 0) && (activity.passwordEdit.getText().length() > 0))
    {
      activity.loginButton.setBackgroundResource(R.drawable.button_style4);
      activity.loginButton.setTextColor(activity.getResources().getColor(R.color.loginBtnPressText));
      activity.loginButton.setEnabled(true);
    }
    else
    {
      // Only the enabled state changes here; the background and text colour set above are not
      // reset.
      activity.loginButton.setEnabled(false);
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
  }
}
