/*
 * Pairs each attribute-id array with index constants that name positions in it, so code can pick
 * one attribute out of the array by name. An index only has meaning against the array declared
 * just above it. For example, Switch_textOn = 2 selects 2130771970 from SwitchAttrs, while the
 * same slot in SwitchTextAppearanceAttrs holds 16842903.
 */
package com.telvefen.farmeremail;

public final class R$styleable
{
  public static final int[] GifViewAttrs = { 2130771977, 2130771978 };
  public static final int GifView_gif = 0;
  public static final int GifView_paused = 1;
  public static final int[] CustomThemeAttrs = { 2130771979 };
  public static final int CustomTheme_gifViewStyle = 0;
  /**
   * The eight indexes below, 0 to 7, cover every entry, so Switch_switchPadding = 7 is the last
   * slot. A new attribute needs both a longer array and an index 8.
   */
  public static final int[] SwitchAttrs = { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975 };
  public static final int Switch_thumb = 0;
  public static final int Switch_track = 1;
  public static final int Switch_textOn = 2;
  public static final int Switch_textOff = 3;
  public static final int Switch_thumbTextPadding = 4;
  public static final int Switch_switchTextAppearance = 5;
  public static final int Switch_switchMinWidth = 6;
  public static final int Switch_switchPadding = 7;
  public static final int[] SwitchTextAppearanceAttrs = { 16842901, 16842902, 16842903, 16842904, 16842905, 16842906, 16842907 };
  public static final int SwitchTextAppearance_android_textSize = 0;
  public static final int SwitchTextAppearance_android_typeface = 1;
  public static final int SwitchTextAppearance_android_textStyle = 2;
  public static final int SwitchTextAppearance_android_textColor = 3;
  public static final int SwitchTextAppearance_android_textColorHighlight = 4;
  public static final int SwitchTextAppearance_android_textColorHint = 5;
  public static final int SwitchTextAppearance_android_textColorLink = 6;
}
