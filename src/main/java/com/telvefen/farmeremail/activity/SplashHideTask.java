/*
 * Timer task that, when it fires, starts FragmentMainActivityNew and finishes SplashActivity, so
 * pressing back does not return to the splash.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;

import java.util.TimerTask;

/**
 * Leaves the splash screen for the main frame once the splash timer fires.
 */
final class SplashHideTask extends TimerTask
{

  final SplashActivity activity;

  SplashHideTask(final SplashActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public final void run()
  {
    // A TimerTask runs on the Timer's own thread, so the activity switch is posted to the UI
    // thread.
    activity.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        activity.startActivity(new Intent(activity, FragmentMainActivityNew.class));
        activity.finish();
      }
    });
  }
}
