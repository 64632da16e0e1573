/*
 * Fetches the next page of farmer contacts when the list hits bottom, by group or by area
 * depending on which id is set. The request is bracketed by the loading footer and afterLoadMore.
 */
package com.telvefen.farmeremail.activity;

final class FarmerContactsLoadMoreListener
    implements OnLoadMoreListener
{

    final IMFarmerContactsList farmerContacts;
    private final String category;

    FarmerContactsLoadMoreListener(IMFarmerContactsList list, String cat)
    {
        farmerContacts = list;
        category = cat;
    }

    @Override
    public final boolean loadMore(boolean b)
    {
        // The category equal to this fixed string never pages.
        if(category.equals("\u6700\u8FD1\u8054\u7CFB\u4EBA"))
            return false;
        int i;
        int j;
        i = 10;
        // The page requested is loaded rows divided by 10, plus one: 20 rows request page 3.
        j = farmerContacts.adapter.getCount() / i;
        if(!farmerContacts.hasMore || j < 0)
            return false;
        farmerContacts.listView.showLoadingFooter();

        // When both ids are -1, or both are set, no request is made, but the method still returns
        // true.
        if(farmerContacts.areaId.equals("-1") && !farmerContacts.groupId.equals("-1"))
        {
            IMFarmerContactsList farmerContactsList = farmerContacts;
            String s = farmerContacts.groupId;
            int i1 = j + 1;
            farmerContactsList.parseResponse(s, String.valueOf(i1));
        } else
        if(!farmerContacts.areaId.equals("-1") && farmerContacts.groupId.equals("-1"))
        {
            IMFarmerContactsList farmerContactsList1 = farmerContacts;
            int j1 = j + 1;
            farmerContactsList1.requestUserList(String.valueOf(j1));
        }
        farmerContacts.afterLoadMore();
        return true;
    }


}
