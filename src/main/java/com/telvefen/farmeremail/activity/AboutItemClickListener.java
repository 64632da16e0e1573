/*
 * Handles a tap on a row of the app list dialog shown by AboutActivity. The row's AppEntry comes
 * from the ColorItemAdapter passed in at construction, its package and class names go to the
 * activity's sendEmailSlidingMenuActivity, and the activity's dialog is then closed.
 */
package com.telvefen.farmeremail.activity;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.telvefen.farmeremail.adapter.ColorItemAdapter;
import com.telvefen.farmeremail.common.AppEntry;
import com.telvefen.farmeremail.common.FileOpenUtil;

// 应用列表选择事件回调
final class AboutItemClickListener
        implements AdapterView.OnItemClickListener {
    final AboutActivity aboutActivity;

    AboutItemClickListener(AboutActivity paramSendEmailActivity, ColorItemAdapter paramColorItemAdapter) {
        this.aboutActivity = paramSendEmailActivity;
        this.menuAdapter = paramColorItemAdapter;
    }

    private final ColorItemAdapter menuAdapter;

    @Override
    public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
        AppEntry app = (AppEntry) this.menuAdapter.getItem(paramInt);

        Uri localUri = FileOpenUtil.getInstance().pendingUri;
        aboutActivity.sendEmailSlidingMenuActivity(app.packageName, app.className);
        // The dialog field on the activity must still refer to the open dialog when a row is
        // tapped, since it is dismissed only after the hand-off.
        aboutActivity.dialog.dismiss();
    }
}
