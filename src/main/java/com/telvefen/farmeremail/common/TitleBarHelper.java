/*
 * Writes two texts into an inflated title bar, then scales the whole bar through
 * ViewUtils.adjustLayout. Every public entry point passes its three arguments unchanged to setup,
 * so they all behave the same. Scaling multiplies the bar's current sizes, so one bar should go
 * through setup only once.
 */
package com.telvefen.farmeremail.common;

import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.farmeremail.R;

/**
 * Fills an inflated title bar: the title text and the text of its right button, then scales it
 * like the screen under it. The five names are the ones the screens call.
 */
public final class TitleBarHelper
{
    public static void setup(ViewGroup titleBar, String title, String rightText)
    {
        // Looks up title_name first and falls back to titleText; if neither view exists, the title
        // is skipped without error.
        TextView titleView = (TextView) titleBar.findViewById(R.id.title_name);
        if (titleView == null)
            titleView = (TextView) titleBar.findViewById(R.id.titleText);
        if (titleView != null)
            titleView.setText(title);
        TextView rightView = (TextView) titleBar.findViewById(R.id.title_right);
        if (rightView != null)
            rightView.setText(rightText);
        ViewUtils.adjustLayout(titleBar);
    }

    public static void initTitleBar(ViewGroup titleBar, String title, String rightText)
    {
        setup(titleBar, title, rightText);
    }

    public static void setTexts(ViewGroup titleBar, String title, String rightText)
    {
        setup(titleBar, title, rightText);
    }

    public static void setTitleButtons(ViewGroup titleBar, String title, String rightText)
    {
        setup(titleBar, title, rightText);
    }

    public static void setupTitleBar(ViewGroup titleBar, String title, String rightText)
    {
        setup(titleBar, title, rightText);
    }
}
