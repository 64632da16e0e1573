package com.telvefen.farmeremail.activity;

import android.widget.CompoundButton;

import com.telvefen.farmeremail.config.AppPrefs;

/**
 * Stores a check box or switch state under the AppPrefs key "status" on every change: checked
 * stores "ok" and unchecked stores "no", so the saved value always matches the latest toggle.
 */
final class StatusCheckListener implements CompoundButton.OnCheckedChangeListener
{

  final LoginActivityNew2 activity;

  StatusCheckListener(final LoginActivityNew2 paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    if (paramBoolean)
    {
      AppPrefs.setValue("status", "ok");
    }
    else
    {
      AppPrefs.setValue("status", "no");
    }
  }
}
