/*
 * Requests the next page of contact search results when the list reaches its end, unless there is
 * no adapter or hasMore is false.
 */
package com.telvefen.farmeremail.activity;

final class ContactSearchLoadMoreListener
    implements OnLoadMoreListener
{

    final IMContactSearch contactSearch;

    ContactSearchLoadMoreListener(IMContactSearch search)
    {
        contactSearch = search;
    }

    @Override
    public final boolean loadMore(boolean b)
    {
        int i;
        if(contactSearch.adapter == null || !contactSearch.hasMore)
            return false;
        i = 10;

        //1-10 ——》1,11-20——》2，21-30——》3
        int j = contactSearch.adapter.getCount() / i;
        if(contactSearch.adapter.getCount() % i > 0)
            j++;

        contactSearch.beforeLoadMore();

        //页码增多+1，根据关键字搜索联系人
        int k = j + 1;
        // Example: 20 loaded rows give j = 2 and request page 3; 25 rows give j = 3 and request
        // page 4.
        contactSearch.searchContacts(String.valueOf(k));
        return true;
    }
}
