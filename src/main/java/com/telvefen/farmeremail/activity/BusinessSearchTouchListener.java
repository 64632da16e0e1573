/*
 * Slides the search panel of BusinessSearchActivity back into view when a touch ends. A 400 ms
 * animation moves its translationY from minus panelHeight to 0, while alpha stays at 1.
 */
package com.telvefen.farmeremail.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.MotionEvent;
import android.view.View;

// 触屏事件监听器
final class BusinessSearchTouchListener
  implements View.OnTouchListener
{
  BusinessSearchTouchListener(BusinessSearchActivity businessSearchActivity)
  {
    this.activity = businessSearchActivity;
  }

  final BusinessSearchActivity activity;

  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    PropertyValuesHolder localPropertyValuesHolder1;
    PropertyValuesHolder localPropertyValuesHolder2;
    // Action 1 is MotionEvent.ACTION_UP, so only lifting the finger starts the slide.
    if (paramMotionEvent.getAction() == 1)
    {
      localPropertyValuesHolder1 = PropertyValuesHolder.ofFloat("translationY", -this.activity.panelHeight, 0.0F);
      localPropertyValuesHolder2 = PropertyValuesHolder.ofFloat("alpha", 1.0F, 1.0F);
      ObjectAnimator.ofPropertyValuesHolder(this.activity.searchPanel, new PropertyValuesHolder[] { localPropertyValuesHolder1, localPropertyValuesHolder2 }).setDuration(400L).start();
    }

    // Returning false leaves the event unconsumed, so the view's own touch handling still runs.
    return false;
  }
}
