/*
 * Removes one attachment view from the compose screen when its remove control is clicked. It
 * matches the clicked view's string tag against the tags of the children in one of two containers,
 * chosen by the type given at construction.
 */
package com.telvefen.farmeremail.activity;

import android.view.View;

import com.telvefen.farmeremail.adapter.PhotoGridAdapter;

final class AttachmentRemoveListener implements View.OnClickListener {
    final EmailNewActivity activity;
    /**
     * A value of 1 selects the new-attachment container and 2 the original-attachment one; any
     * other value makes clicks do nothing.
     */
    private int type = -1;

    public AttachmentRemoveListener(EmailNewActivity emailNewActivity, int attachmentType) {
        this.activity = emailNewActivity;
        this.type = attachmentType;
    }

    @Override
    public final void onClick(View v) {
        String uri;
        int i;
        View view;
        if (this.activity.attachmentContainer != null && this.type == 1) {
            uri = (String) v.getTag();
            for (i = 0; i < this.activity.attachmentContainer.getChildCount(); i++) {
                view = this.activity.attachmentContainer.getChildAt(i);
                if (((String) view.getTag()).equals(uri)) {
                    this.activity.attachmentContainer.removeViewAt(i);
                    // Removing a new attachment also decrements the static selectedCount in
                    // PhotoGridAdapter; removing an original attachment leaves it unchanged.
                    PhotoGridAdapter.selectedCount--;
                    return;
                }
            }
        } else if (this.activity.originalAttachmentContainer != null && this.type == 2) {
            uri = (String) v.getTag();
            for (i = 0; i < this.activity.originalAttachmentContainer.getChildCount(); i++) {
                view = this.activity.originalAttachmentContainer.getChildAt(i);
                if (((String) view.getTag()).equals(uri)) {
                    this.activity.originalAttachmentContainer.removeViewAt(i);
                    return;
                }
            }
        }
    }
}
