/*
 * Login screen with account and password fields. The login button's LoginClickListener is built
 * with this activity, and handleMessage shows a login-failure toast for any message it receives.
 */
package com.telvefen.farmeremail.im;

import android.os.Bundle;
import android.os.Message;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvefen.farmeremail.R;

public class IMLoginActivity extends IMBaseActivity {

    private TextView titleView;
    private LinearLayout backLayout;
    private Button loginButton;
    EditText accountEdit;
    EditText passwordEdit;

    private long lastClickTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call precedes
        // super.onCreate and setContentView. The custom header layout is then installed with
        // setFeatureInt.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);//设置自定义标题
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_login_activity);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header);

        titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText("登录");

        backLayout = (LinearLayout) findViewById(R.id.function_back);
        backLayout.setOnClickListener(new BackClickListener(this));
        accountEdit = (EditText) findViewById(R.id.login_account_edit);
        passwordEdit = (EditText) findViewById(R.id.login_password_edit);

        loginButton = (Button) findViewById(R.id.login_login_button);
        loginButton.setOnClickListener(new LoginClickListener(this));

    }


    String account = "";
    String password = "";

    @Override
    public final void handleMessage(Message msg) {
        // The message contents are not examined: every message produces the same failure toast.
        Toast.makeText(this,"登录失败", 200).show();
    }
}
