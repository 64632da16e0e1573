/*
 * Handles taps on worklog row controls for a WorkLogAdapter, choosing its behaviour from the
 * action code given at construction. Code 2 reads the TextView stored in the tapped view's tag and
 * asks the adapter's activity to show its reply panel.
 */
package com.telvefen.farmeremail.adapter;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ActionClickListener implements View.OnClickListener {
    final WorkLogAdapter owner;
    int action = 0;
    public ActionClickListener(WorkLogAdapter owner, int action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        if (action == 1) {
            // The icon's tag holds a hidden TextView whose own tag is the Integer row position,
            // both set in WorkLogAdapter.getView.
            TextView hiddenView = (TextView)((ImageView)view).getTag();
            int position = (Integer) hiddenView.getTag();
        }
        else
        if (action == 2) {
            TextView replyTv = (TextView)view.getTag();
            Rect r = new Rect();
            // The bottom edge of the tapped view in screen coordinates is the vertical position
            // handed to the reply panel.
            view.getGlobalVisibleRect(r);
            int y = r.bottom;
            owner.activity.showReplyPanel(replyTv, y);
        }
    }
}
