/*
 * Mutable bean filled through setters. AreaPagerAdapter hands instances from its lists to the
 * screen's onAreaSelected.
 */
package com.telvefen.farmeremail.bean;

/**
 * One area of the area pickers: its id and name, and whether it is checked or selected.
 */
public final class Area {
    /**
     * id and name stay null until set, and both flags start false.
     */
    private String id;
    private String name;
    private boolean checked;
    private boolean selected;

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }
}
