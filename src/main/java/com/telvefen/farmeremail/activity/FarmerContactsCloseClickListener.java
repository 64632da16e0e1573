/*
 * On click, finishes the held contacts list activity, so the user goes back to the previous screen
 * in the task.
 */
package com.telvefen.farmeremail.activity;

import android.view.View;

/**
 * 关闭（finish）联系人列表界面
 */
final class FarmerContactsCloseClickListener
    implements View.OnClickListener
{

    final IMFarmerContactsList farmerContacts;

    FarmerContactsCloseClickListener(IMFarmerContactsList list)
    {
        farmerContacts = list;
    }

    @Override
    public final void onClick(View view)
    {
        farmerContacts.finish();
    }
}
