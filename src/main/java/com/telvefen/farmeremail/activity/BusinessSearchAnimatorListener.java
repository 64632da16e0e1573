/*
 * Runs when the search panel animation of BusinessSearchActivity finishes. It copies the keyword,
 * the goods and area hints and the trade type into the four filter summary views, clears the old
 * results and starts a fresh search from page 1 with the current keyword.
 */
package com.telvefen.farmeremail.activity;

import android.animation.Animator;

// 搜索面板动画监听器
final class BusinessSearchAnimatorListener
  implements Animator.AnimatorListener
{
  BusinessSearchAnimatorListener(BusinessSearchActivity businessSearchActivity)
  {
    this.activity = businessSearchActivity;
  }

  final BusinessSearchActivity activity;

  @Override
  public final void onAnimationCancel(Animator paramAnimator)
  {
  }

  @Override
  public final void onAnimationEnd(Animator paramAnimator)
  {
    this.activity.firstFilterText.setText(this.activity.keyword);
    this.activity.secondFilterText.setText(this.activity.searchHintText.getText().toString());
    this.activity.thirdFilterText.setText(this.activity.filterHintText.getText().toString());
    // Trade type "1" shows the buy label and "2" the sell label; any other value leaves the fourth
    // view as it was.
    if (this.activity.tradeType.equals("1"))
      this.activity.fourthFilterText.setText("买进");
    else if (this.activity.tradeType.equals("2"))
      this.activity.fourthFilterText.setText("卖出");
    this.activity.resultList.setOnItemClickListener(this.activity);
    this.activity.clearResultAdapter();

    this.activity.resultList.setAdapter(null);

    this.activity.searchInfo(1, this.activity.keyword);
  }

  @Override
  public final void onAnimationRepeat(Animator paramAnimator)
  {
  }

  @Override
  public final void onAnimationStart(Animator paramAnimator)
  {
  }
}
