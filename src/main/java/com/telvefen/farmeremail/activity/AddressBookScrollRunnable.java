/*
 * Scrolls an address-book list so the adapter's selected row sits near the middle of the visible
 * rows, using the visible range the list reports at the moment the runnable runs.
 */
package com.telvefen.farmeremail.activity;

import android.widget.ListView;

import com.telvefen.farmeremail.adapter.AreaListAdapter;
import com.telvefen.log.TraceLogger;

/**
 * 滚动到对应位置
 */
final class AddressBookScrollRunnable
    implements Runnable
{

    final AddressBookActivity addressBookActivity;
    private final AreaListAdapter selection;
    private final ListView listView;

    AddressBookScrollRunnable(AddressBookActivity activity, AreaListAdapter areaListAdapter, ListView listView)
    {
        addressBookActivity = activity;
        selection = areaListAdapter;
        this.listView = listView;
    }

    @Override
    public final void run()
    {
        // Logs the selected position and visible range first. Example: selected 20, first 10, last
        // 18 gives a span of 8 and a half of 4, so setSelection(16) puts row 20 about mid-screen.
        TraceLogger.logInfo((new StringBuilder()).append("pos: ").append(selection.selectedPosition).append(" first: ").append(listView.getFirstVisiblePosition()).append(" last: ").append(listView.getLastVisiblePosition()).toString());
        // 减去可见行数的一半，使选中行显示在列表中间
        listView.setSelection(selection.selectedPosition - (listView.getLastVisiblePosition() - listView.getFirstVisiblePosition()) / 2);
    }


}
