/*
 * A plain holder whose public, mutable id and name stay null until set.
 */
package com.telvefen.farmeremail.zxing.view;

/**
 * One area (city, district, town or village) shown by PickerViewOrigin: its id and name.
 */
public class AreaItem {
    public String id;
    public String name;
}
