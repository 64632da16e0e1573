/*
 * Requests the next page of FarmingMyAskActivity's list when the list asks to load more, counting
 * ten rows per page.
 */
package com.telvefen.farmeremail.activity;

import android.widget.ListAdapter;

final class FarmingMyAskLoadMoreListener
  implements OnLoadMoreListener
{
  final FarmingMyAskActivity activity;

  FarmingMyAskLoadMoreListener(FarmingMyAskActivity paramFarmingMyAskActivity)
  {
    this.activity = paramFarmingMyAskActivity;
  }

  public final boolean loadMore(boolean paramBoolean)
  {
    ListAdapter localListAdapter = this.activity.listView.getAdapter();
    // Loaded pages are counted by rounding up; for example, 23 rows give 3 and page 4 is
    // requested. Fewer than 10 rows, or hasMore false, returns false with no request.
    if ((localListAdapter != null) && (localListAdapter.getCount() >= 10))
    {
      int i = localListAdapter.getCount() / 10;
      if (localListAdapter.getCount() % 10 > 0)
        i++;
      if (this.activity.hasMore)
      {
        this.activity.listView.hideLoadingViews();
        FarmingMyAskActivity.requestPage(this.activity, i + 1);
        // hasMore is cleared right after the request, so repeated calls send nothing until it is
        // set again.
        FarmingMyAskActivity.clearHasMore(this.activity);
        return true;
      }
    }
    return false;
  }
}
