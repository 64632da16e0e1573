/*
 * Click listener with an empty body; a click on a view that carries it has no effect.
 */
package com.telvefen.farmeremail.activity;

import android.view.View;

final class EmailInfoNoOpClickListener implements View.OnClickListener {
    final EmailInfoActivity activity;

    EmailInfoNoOpClickListener(EmailInfoActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {

    }
}
