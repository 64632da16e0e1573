/*
 * Drives a TextView through one CountDownTimer. While timer is non-null a countdown is running,
 * and setNormalColor and setEnabled only record their values. onFinish then applies what was last
 * requested.
 */
package com.telvefen.farmeremail.common;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Turns a TextView into the "get verification code" button: start() disables it and counts 60
 * seconds down on it, then the original text, colour and enabled state come back.
 */
public final class CountdownButton
{

    private final TextView view;
    private final String text;
    private int normalColor;
    private int countingColor;
    private boolean enabled = true;
    private CountDownTimer timer = null;

    public CountdownButton(TextView view, String text)
    {
        this.view = view;
        this.text = text;
        // Both colours default to the view's current colour, so the colour does not visibly change
        // unless a setter is called.
        normalColor = view.getCurrentTextColor();
        countingColor = normalColor;
        view.setText(text);
    }

    public final void setNormalColor(int color)
    {
        normalColor = color;
        // During a countdown the counting colour stays on the view; onFinish applies normalColor
        // later.
        if(timer == null)
            view.setTextColor(color);
    }

    public final void setCountingColor(int color)
    {
        // Used at the next start; a running countdown keeps the colour it started with.
        countingColor = color;
    }

    /**
     * Takes effect at once unless a countdown runs; then it applies when the countdown ends.
     */
    public final void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        if(timer == null)
            view.setEnabled(enabled);
    }

    public final void start()
    {
        view.setEnabled(false);
        view.setTextColor(countingColor);
        timer = new CountDownTimer(60000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished)
            {
                // Whole seconds are left after rounding down, so with 59,400 ms remaining the text
                // shows 59.
                view.setText(millisUntilFinished / 1000L + "秒后重新获取");
            }

            @Override
            public void onFinish()
            {
                // timer is cleared first, so setters called from now on act on the view at once.
                timer = null;
                view.setText(text);
                view.setTextColor(normalColor);
                view.setEnabled(enabled);
            }
        };
        timer.start();
    }
}
