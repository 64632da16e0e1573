/*
 * Shows a message screen by inflating the mail list layout, hiding its title button and setting
 * the title to a fixed word. handleResponse returns true for any reply without reading it, and the
 * back id closes the screen.
 */
package com.telvefen.farmeremail.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.common.ViewUtils;

/**
 * 我的消息Activity
 */
public class MessageActivity extends BaseActivity
{

    @Override
    final boolean handleResponse(String responseJson, String apiName, int responseCode)
    {
        return true;
    }

    /**
     * Only the back id is handled. Other ids pass through the switch with no effect.
     */
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.back:// 返回
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout is inflated by hand so ViewUtils.adjustLayout can run on the whole tree
        // before it becomes the content view.
        LayoutInflater inflater = LayoutInflater.from(this);
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.mail_list, null);
        ViewUtils.adjustLayout(root);

        TextView titleText = (TextView) root.findViewById(R.id.titleButton);
        titleText.setVisibility(View.GONE);
        TextView titleTextBack = (TextView) root.findViewById(R.id.title);
        titleTextBack.setText("消息");
        this.setContentView(root);
    }

}
