/*
 * On click, copies the typed account and password into the login activity and shows a short toast
 * when either holds fewer than two characters.
 */
package com.telvefen.farmeremail.im;

import android.view.View;
import android.widget.Toast;

final class LoginClickListener implements android.view.View.OnClickListener {
    final IMLoginActivity activity;

    LoginClickListener(IMLoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public final void onClick(View view) {
        // Values are stored on the activity even when the length check below rejects them.
        activity.account = activity.accountEdit.getText().toString();
        activity.password = activity.passwordEdit.getText().toString();
        if (activity.account.length() <= 1 || activity.password.length() <= 1)
            Toast.makeText(activity, "\u7528\u6237\u540D\u5BC6\u7801\u4E0D\u4E0D\u80FD\u4E3A\u7A7A", 200)
                    .show();
    }
}
