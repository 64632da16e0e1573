/*
 * Plain mutable record whose fields stay null or 0 until the apps page sets them.
 */
package com.telvefen.farmeremail.bean;

/**
 * One app of the "my apps" page: its name, icon, the screen it opens (null for one still in
 * development) and its button state (0 normal, 1 added, 2 alert).
 */
public final class AppInfo {
    public String name;
    public int iconRes;
    public Class targetClass;
    public int state;
}
