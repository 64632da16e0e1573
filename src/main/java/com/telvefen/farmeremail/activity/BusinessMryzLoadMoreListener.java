/*
 * Decides whether the list in BusinessMryzActivity fetches another page. Only when the adapter
 * already holds at least pageSize rows does it request the rows after the last one and raise
 * pageSize, returning true to report that a load began.
 */
package com.telvefen.farmeremail.activity;

// 追加监听器
final class BusinessMryzLoadMoreListener
  implements OnLoadMoreListener
{
  BusinessMryzLoadMoreListener(BusinessMryzActivity businessMryzActivity)
  {
    this.activity = businessMryzActivity;
  }

  final BusinessMryzActivity activity;

  @Override
  public final boolean loadMore(boolean paramBoolean)
  {
    boolean bool = false;

    if ((this.activity.adapter != null) && (this.activity.adapter.getCount() >= this.activity.pageSize))
    {
      this.activity.requestPage(this.activity.adapter.getCount() + 1);
      // E.g. 10 rows, pageSize 10: fetch from row 11, then wait for 20.
      this.activity.pageSize = (this.activity.adapter.getCount() + 10);
      bool = true;
    }
    return bool;
  }
}
