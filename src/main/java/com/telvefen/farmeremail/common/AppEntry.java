/*
 * Plain record for one resolved app; packageName and className together name the activity an
 * Intent targets.
 */
package com.telvefen.farmeremail.common;

import android.graphics.drawable.Drawable;

/**
 * An app that can take a share or open a file: its activity, icon and label.
 */
public final class AppEntry
{
    public String packageName;
    public String className;
    public Drawable icon;
    public String label;
}
