/*
 * Decides whether BusinessSearchActivity loads the next page of results, at 10 rows per page. More
 * is requested only while pageIndex*10 is below totalCount and the adapter holds exactly
 * pageIndex*10 rows.
 */
package com.telvefen.farmeremail.activity;

// 追加事件监听器
final class BusinessSearchLoadMoreListener
  implements OnLoadMoreListener
{
  BusinessSearchLoadMoreListener(BusinessSearchActivity businessSearchActivity)
  {
    this.activity = businessSearchActivity;
  }

  final BusinessSearchActivity activity;

  @Override
  public final boolean loadMore(boolean paramBoolean)
  {
    boolean bool = false;

    // E.g. pageIndex 2, totalCount 35 and 20 rows shown: pageIndex becomes 3 and page 3 is
    // requested. A partly filled page stops further requests.
    if ((this.activity.pageIndex * 10 < this.activity.totalCount) && (this.activity.pageIndex * 10 == this.activity.resultAdapter.getCount()))
    {
      BusinessSearchActivity localBusinessSearchActivity = this.activity;
      BusinessSearchActivity localBusinessSearchActivity1 = this.activity;
      int i = 1 + localBusinessSearchActivity1.pageIndex;
      localBusinessSearchActivity1.pageIndex = i;
      localBusinessSearchActivity.searchInfo(i, this.activity.keyword);
      bool = true;
    }
    return bool;
  }
}
