/*
 * Declares style resource identifiers as compile-time int constants, which Java inlines into
 * callers. The twelve values run consecutively from 2131427328 to 2131427339 in declaration order.
 */
package com.telvefen.farmeremail;

public final class R$style
{
  public static final int NoTitle = 2131427328;
  public static final int radio_bottom = 2131427329;
  public static final int textStyle_01 = 2131427330;
  public static final int MyDialog_01 = 2131427331;
  public static final int tab_style = 2131427332;
  public static final int im_tab_style = 2131427333;
  public static final int im_switch_optimus = 2131427334;
  public static final int im_TextAppearanceSwitch = 2131427335;
  public static final int im_customtitlebar = 2131427336;
  public static final int im_CustomTheme = 2131427337;
  public static final int im_chat_text_date_style = 2131427338;
  public static final int im_contactcheckbox = 2131427339;
}
