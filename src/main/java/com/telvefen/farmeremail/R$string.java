/*
 * Declares string resource identifiers as int constants, one field per named string, so other code
 * can refer to a string by field name instead of by a raw number. The 156 values run without gaps
 * from 2131296256 to 2131296411, each one greater than the field above it. The order therefore
 * follows the declarations, not the names. Every field is static final and set from a literal, so
 * Java inlines the value into any class that reads it at compile time. A changed value only
 * reaches callers that are recompiled against it.
 */
package com.telvefen.farmeremail;

public final class R$string
{
  /**
   * The values are literals, so moving a line does not renumber anything. The one-step sequence
   * holds only as long as each new field takes the next unused value.
   */
  public static final int app_name = 2131296256;
  public static final int app_short_name = 2131296257;
  public static final int exit_message = 2131296258;
  public static final int app_support = 2131296259;
  /**
   * The login group runs from 2131296260 to 2131296268, with auto_login and remember_psd closing
   * it.
   */
  public static final int login_text_username = 2131296260;
  public static final int login_text_password = 2131296261;
  public static final int login_text_hint_username = 2131296262;
  public static final int login_text_hint_password = 2131296263;
  public static final int login_button_login = 2131296264;
  public static final int login_button_quit = 2131296265;
  public static final int login_text_forget = 2131296266;
  public static final int auto_login = 2131296267;
  public static final int remember_psd = 2131296268;
  /**
   * The number suffixes on these button names do not match the value order, so no id here can be
   * worked out from another by arithmetic on its suffix.
   */
  public static final int main_btn_1 = 2131296269;
  public static final int main_btn_2 = 2131296270;
  public static final int main_btn_3 = 2131296271;
  public static final int main_btn_4 = 2131296272;
  public static final int main_btn_5 = 2131296273;
  public static final int main_btn_6 = 2131296274;
  public static final int main_btn_7 = 2131296275;
  /**
   * main_btn_9 and main_btn_10 are declared before main_btn_8. As a result main_btn_8 gets
   * 2131296278, two above main_btn_9's 2131296276, and not the value just below it.
   */
  public static final int main_btn_9 = 2131296276;
  public static final int main_btn_10 = 2131296277;
  public static final int main_btn_8 = 2131296278;
  /**
   * The variants with a second number form their own run, which starts at 2131296279 after all the
   * single-number buttons.
   */
  public static final int main_btn_1_2 = 2131296279;
  public static final int main_btn_2_2 = 2131296280;
  public static final int main_btn_3_2 = 2131296281;
  public static final int main_btn_4_2 = 2131296282;
  public static final int main_btn_5_2 = 2131296283;
  public static final int main_btn_6_2 = 2131296284;
  public static final int main_btn_6_3 = 2131296285;
  public static final int main_btn_6_4 = 2131296286;
  public static final int main_btn_7_1 = 2131296287;
  public static final int main_btn_7_2 = 2131296288;
  /**
   * The four title entries take 2131296289 to 2131296292, between the two runs of button labels.
   */
  public static final int propinfo_title_01 = 2131296289;
  public static final int propinfo_title_02 = 2131296290;
  public static final int pagetitle_part01 = 2131296291;
  public static final int pagetitle_part02 = 2131296292;
  /**
   * As with main_btn_9 and main_btn_10, the two-digit buttons are out of name order: main_btn_82
   * has 2131296293 and main_btn_81 has the next value, 2131296294.
   */
  public static final int main_btn_82 = 2131296293;
  public static final int main_btn_81 = 2131296294;
  public static final int main_btn_83 = 2131296295;
  public static final int main_btn_84 = 2131296296;
  /**
   * The labels grouped under baseinfo, branchinfo and signinfo fill 2131296297 to 2131296313 with
   * no gaps.
   */
  public static final int baseinfo = 2131296297;
  public static final int representive_name = 2131296298;
  public static final int delegation = 2131296299;
  public static final int representive_phone = 2131296300;
  public static final int mailing_address = 2131296301;
  public static final int postal_code = 2131296302;
  public static final int title = 2131296303;
  public static final int representatives = 2131296304;
  public static final int article = 2131296305;
  public static final int remark = 2131296306;
  public static final int type = 2131296307;
  public static final int assign_type = 2131296308;
  public static final int branchinfo = 2131296309;
  public static final int branch_time = 2131296310;
  public static final int organizer = 2131296311;
  public static final int signinfo = 2131296312;
  public static final int subscribe_comment = 2131296313;
  /**
   * The about_ and feedback_ entries take the nine values from 2131296314 to 2131296322.
   */
  public static final int about_content = 2131296314;
  public static final int about_feedback = 2131296315;
  public static final int about_help = 2131296316;
  public static final int about_two_code = 2131296317;
  public static final int about_share = 2131296318;
  public static final int about_update = 2131296319;
  public static final int about_clear_cache = 2131296320;
  public static final int feedback_edit = 2131296321;
  public static final int feedback_commit = 2131296322;
  /**
   * The im_ entries form the largest group: 46 fields from 2131296323 to 2131296368.
   */
  public static final int im_textOn = 2131296323;
  public static final int im_textOff = 2131296324;
  public static final int im_histchat_none = 2131296325;
  public static final int im_pull_to_refresh_pull_label = 2131296326;
  public static final int im_pull_to_refresh_release_label = 2131296327;
  public static final int im_pull_to_refresh_refreshing_label = 2131296328;
  public static final int im_login_username = 2131296329;
  public static final int im_login_username_promotion = 2131296330;
  public static final int im_login_password = 2131296331;
  public static final int im_login_password_promotion = 2131296332;
  public static final int im_login_btnlogin = 2131296333;
  public static final int im_login_fogetpassword = 2131296334;
  public static final int im_login_btnregister = 2131296335;
  /**
   * Each room-creation field comes as three entries, a plain one, a promotion one and a message
   * one, for name, subject and description in turn.
   */
  public static final int im_createroom_name = 2131296336;
  public static final int im_createroom_namepromotion = 2131296337;
  public static final int im_createroom_namemessage = 2131296338;
  public static final int im_createroom_subject = 2131296339;
  public static final int im_createroom_subjectpromotion = 2131296340;
  public static final int im_createroom_subjectmessage = 2131296341;
  public static final int im_createroom_desc = 2131296342;
  public static final int im_createroom_descpromotion = 2131296343;
  public static final int im_createroom_descmessage = 2131296344;
  public static final int im_createroom_member = 2131296345;
  public static final int im_createroom_btncreate = 2131296346;
  public static final int im_createroom_createerrormessage = 2131296347;
  public static final int im_searchcontact_conditiontip = 2131296348;
  public static final int im_searchcontact_btnsearch = 2131296349;
  public static final int im_searchcontact_none = 2131296350;
  public static final int im_searchcontact_result = 2131296351;
  public static final int im_searchroom_conditiontip = 2131296352;
  public static final int im_searchroom_btnsearch = 2131296353;
  public static final int im_searchroom_result = 2131296354;
  public static final int im_roomsearch_invalid_condition = 2131296355;
  public static final int im_roomsearch_message_null = 2131296356;
  public static final int im_room_roomname = 2131296357;
  public static final int im_room_roomsubject = 2131296358;
  public static final int im_room_roomdesc = 2131296359;
  public static final int im_room_roommember = 2131296360;
  public static final int im_room_btn_roomchat = 2131296361;
  public static final int im_room_btn_roomleave = 2131296362;
  public static final int im_room_btn_roomdestroy = 2131296363;
  public static final int im_room_accept_failedmessage = 2131296364;
  public static final int im_room_leave_successmessage = 2131296365;
  public static final int im_room_leave_failedmessage = 2131296366;
  public static final int im_room_destroy_successmessage = 2131296367;
  public static final int im_room_destroy_failedmessage = 2131296368;
  /**
   * The remaining 43 entries carry the umeng_common_, umeng_fb_ and UM prefixes and run from
   * 2131296369 to 2131296411.
   */
  public static final int umeng_common_action_info_exist = 2131296369;
  public static final int umeng_common_info_interrupt = 2131296370;
  public static final int umeng_common_action_pause = 2131296371;
  public static final int umeng_common_action_continue = 2131296372;
  public static final int umeng_common_action_cancel = 2131296373;
  public static final int umeng_common_download_notification_prefix = 2131296374;
  public static final int umeng_common_pause_notification_prefix = 2131296375;
  public static final int umeng_common_start_download_notification = 2131296376;
  public static final int umeng_common_start_patch_notification = 2131296377;
  public static final int umeng_common_network_break_alert = 2131296378;
  public static final int umeng_common_download_failed = 2131296379;
  public static final int umeng_common_download_finish = 2131296380;
  public static final int umeng_common_patch_finish = 2131296381;
  public static final int umeng_common_silent_download_finish = 2131296382;
  public static final int umeng_common_icon = 2131296383;
  public static final int umeng_fb_contact_info_hint = 2131296384;
  public static final int umeng_fb_contact_update_at = 2131296385;
  public static final int umeng_fb_back = 2131296386;
  public static final int umeng_fb_title = 2131296387;
  public static final int umeng_fb_contact_title = 2131296388;
  public static final int umeng_fb_contact_info = 2131296389;
  public static final int umeng_fb_reply_content_hint = 2131296390;
  public static final int umeng_fb_send = 2131296391;
  public static final int umeng_fb_reply_content_default = 2131296392;
  public static final int umeng_fb_reply_date_default = 2131296393;
  public static final int umeng_fb_powered_by = 2131296394;
  public static final int umeng_fb_notification_ticker_text = 2131296395;
  public static final int umeng_fb_notification_content_formatter_single_msg = 2131296396;
  public static final int umeng_fb_notification_content_formatter_multiple_msg = 2131296397;
  public static final int UMBreak_Network = 2131296398;
  public static final int UMUpdateTitle = 2131296399;
  public static final int UMNewVersion = 2131296400;
  public static final int UMUpdateContent = 2131296401;
  public static final int UMUpdateSize = 2131296402;
  public static final int UMTargetSize = 2131296403;
  public static final int UMGprsCondition = 2131296404;
  public static final int UMUpdateNow = 2131296405;
  public static final int UMAppUpdate = 2131296406;
  public static final int UMNotNow = 2131296407;
  public static final int UMIgnore = 2131296408;
  public static final int UMToast_IsUpdating = 2131296409;
  public static final int UMDialog_InstallAPK = 2131296410;
  /**
   * This last field holds the highest value in the block, so keeping the one-step pattern would
   * give the next string 2131296412.
   */
  public static final int UMUpdateCheck = 2131296411;
}
