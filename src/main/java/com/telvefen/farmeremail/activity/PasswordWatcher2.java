/*
 * Adds no code to UserNameWatcher2, so any change made there applies to the password field as
 * well.
 */
package com.telvefen.farmeremail.activity;

/**
 * The password field's watcher: the same check as the account field's, on both fields.
 */
final class PasswordWatcher2 extends UserNameWatcher2
{

  PasswordWatcher2(final LoginActivityNew2 paramActivity)
  {
    super(paramActivity);
  }
}
