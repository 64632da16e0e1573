/*
 * Shows or hides FarmingQuestionActivity's filter panel by comparing each scroll event's first
 * visible row with the previous one.
 */
package com.telvefen.farmeremail.activity;

import android.widget.AbsListView;

final class FarmingQuestionScrollListener
  implements AbsListView.OnScrollListener
{
  /**
   * First visible position from the last onScroll, starting at 0. For example, moving from 3 to 5
   * hides the panel, 5 to 4 shows it, and 0 to 0 shows it.
   */
  int lastFirstVisible;
  final FarmingQuestionActivity activity;

  FarmingQuestionScrollListener(FarmingQuestionActivity paramFarmingQuestionActivity)
  {
    this.activity = paramFarmingQuestionActivity;
    this.lastFirstVisible = 0;
  }

  public final void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
    // Scrolling down hides the filter panel; scrolling up, or resting at the top, shows it.
    if (paramInt1 > this.lastFirstVisible)
      FarmingQuestionActivity.hideFilterPanel(this.activity);
    else if (paramInt1 < this.lastFirstVisible)
      FarmingQuestionActivity.showFilterPanel(this.activity);
    else if ((paramInt1 == this.lastFirstVisible) && (paramInt1 == 0))
      FarmingQuestionActivity.showFilterPanel(this.activity);
    this.lastFirstVisible = paramInt1;
  }

  public final void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
  }
}
