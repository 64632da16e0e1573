/*
 * Holds the query state of a BusinessActivity, starting at page 1 with a zero timestamp and an
 * empty keyword.
 */
package com.telvefen.farmeremail.activity;

// 查询状态
final class BusinessQueryState
{
  BusinessQueryState(BusinessActivity businessActivity)
  {
    this.activity = businessActivity;
    this.page = 1;
    this.timestamp = 0L;
    this.keyword = "";
  }

  final BusinessActivity activity;
  int page;
  long timestamp;
  String keyword;
}
