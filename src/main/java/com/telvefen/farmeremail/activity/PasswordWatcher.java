/*
 * Adds no code to UserNameWatcher, so any change made there applies to the password field as well.
 */
package com.telvefen.farmeremail.activity;

/**
 * The password field's watcher: the same check as the account field's, on both fields.
 */
final class PasswordWatcher extends UserNameWatcher
{

  PasswordWatcher(final LoginActivityNew paramActivity)
  {
    super(paramActivity);
  }
}
