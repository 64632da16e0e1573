package com.telvefen.farmeremail.common;

/**
 * The name some screens use for ViewUtils: LayoutAdapter.adapt, adjustLayout, setScreenSize,
 * scaleWidth and dpToPx are ViewUtils' methods.
 */
public final class LayoutAdapter extends ViewUtils
{
}
