/*
 * Loads the knowledge list's next page with an empty title filter each time it is asked, and
 * always returns true.
 */
package com.telvefen.farmeremail.activity;

final class KnowledgeLoadMoreListener
  implements OnLoadMoreListener
{
  final FarmingKnowledgeFragment fragment;

  KnowledgeLoadMoreListener(FarmingKnowledgeFragment paramFarmingKnowledgeFragment)
  {
    this.fragment = paramFarmingKnowledgeFragment;
  }

  public final boolean loadMore(boolean paramBoolean)
  {
    this.fragment.loadArticles("");
    return true;
  }
}
