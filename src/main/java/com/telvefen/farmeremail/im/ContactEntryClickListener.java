/*
 * Maps the three fixed rows of the main contact list to their screens. Row 0 opens the farmer
 * contacts list with group and area ids of "-1" and a title flag. Row 1 opens the email contacts
 * screen and row 2 the contact level screen, both tagged with IM_MAIN.
 */
package com.telvefen.farmeremail.im;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telvefen.farmeremail.activity.ContactLevelActivity;
import com.telvefen.farmeremail.activity.EmailContactActivity;
import com.telvefen.farmeremail.activity.IMFarmerContactsList;

final class ContactEntryClickListener implements AdapterView.OnItemClickListener {

    ContactEntryClickListener(final ImMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        // Any other position does nothing. The intents are built from fragment.context, which
        // ImMainFragment assigns from getActivity() in onCreate.
        if (position == 1) {
            final Intent intent = new Intent(fragment.context, EmailContactActivity.class);
            intent.putExtra("IM_MAIN", "im_fragment");
            fragment.startActivity(intent);
        } else if (position == 2) {
            final Intent intent = new Intent(fragment.context, ContactLevelActivity.class);
            intent.putExtra("IM_MAIN", "im_fragment");
            fragment.startActivity(intent);
        } else if (position == 0) {
            final Intent intent = new Intent(fragment.context, IMFarmerContactsList.class);
            // The "-1" ids are passed as strings, not ints.
            intent.putExtra("GROUP_ID", "-1");
            intent.putExtra("AREAID", "-1");
            intent.putExtra("TITLE_FLAG", "\u6700\u8fd1\u8054\u7cfb\u4eba");
            fragment.startActivity(intent);
        }
    }

    private final ImMainFragment fragment;
}
