/*
 * Holds the integer resource identifiers for the drawables of an Android app, one public static
 * final int per drawable, so that Java code can name an image, shape or selector by a field such
 * as R$drawable.login_bg and not by a raw number. Each value is an Android resource id made of
 * three parts: the package byte 0x7f in the top eight bits, the type byte 0x02 in the next eight,
 * and a 16-bit entry index in the low half. Callers read the fields and hand them to Android APIs
 * that take a drawable resource id. The class has no methods and no mutable state. Its fields are
 * declared in name order, but their values follow a different order, so the position of a line
 * says nothing about its value.
 */
package com.telvefen.farmeremail;

/**
 * The class is final and has only constant fields, so nothing can extend it or change a value at
 * run time. Each field is a static final int set from a literal, which makes it a compile-time
 * constant. Java copies such constants into every class that reads them, so after a value here
 * changes, the classes that use it must also be recompiled to see the new number.
 */
public final class R$drawable {
    /**
     * Worked decomposition of a value: 0x7f020020 splits into 0x7f in the top byte, 0x02 in the
     * next byte, and 0x0020, which is 32, as the entry index. Every field in this class shares the
     * 0x7f02 prefix, so only the low 16 bits tell two drawables apart. The about_ entries start at
     * index 32 because the a0 to a31 block below already holds indices 0 to 31.
     */
    public static final int about_bottom_frame = 0x7f020020;
    public static final int about_code_icon = 0x7f020021;
    public static final int about_image = 0x7f020022;
    public static final int about_logo = 0x7f020023;
    public static final int addfile_selector_ic = 0x7f020024;
    /**
     * The addressbook_ entries run from 0x25 to 0x36 without a break and follow name order. A name
     * with a _temp suffix, such as addressbook_fish_image_temp at 0x28, sits directly after its
     * base name at 0x27, because the base name is a prefix of the longer one and sorts first.
     */
    public static final int addressbook_arrow_icon = 0x7f020025;
    public static final int addressbook_farmer_image = 0x7f020026;
    public static final int addressbook_fish_image = 0x7f020027;
    public static final int addressbook_fish_image_temp = 0x7f020028;
    public static final int addressbook_forest_image = 0x7f020029;
    public static final int addressbook_forest_image_temp = 0x7f02002a;
    public static final int addressbook_info_image = 0x7f02002b;
    public static final int addressbook_listitem_icon = 0x7f02002c;
    public static final int addressbook_me = 0x7f02002d;
    public static final int addressbook_mine_farmer_image = 0x7f02002e;
    public static final int addressbook_mine_fish_image = 0x7f02002f;
    public static final int addressbook_mine_forest_image = 0x7f020030;
    public static final int addressbook_mine_water_image = 0x7f020031;
    public static final int addressbook_mobile01 = 0x7f020032;
    public static final int addressbook_mobile02 = 0x7f020033;
    public static final int addressbook_sms01 = 0x7f020034;
    public static final int addressbook_sms02 = 0x7f020035;
    public static final int addressbook_water_image = 0x7f020036;
    /**
     * The app_ and appcenter_ entries continue the same count: app_center_imge is 0x37 and
     * appcenter_yygh is 0x48. The short letter groups in these names are used exactly as written.
     * Nothing in this class ties any of them to a particular screen.
     */
    public static final int app_center_imge = 0x7f020037;
    public static final int app_icon = 0x7f020038;
    public static final int appcenter_hxw = 0x7f020039;
    public static final int appcenter_hyd = 0x7f02003a;
    public static final int appcenter_jinshan_office = 0x7f02003b;
    public static final int appcenter_jjydyyt = 0x7f02003c;
    public static final int appcenter_lypt = 0x7f02003d;
    public static final int appcenter_mryz = 0x7f02003e;
    public static final int appcenter_njpt = 0x7f02003f;
    public static final int appcenter_njsw = 0x7f020040;
    public static final int appcenter_nyxx = 0x7f020041;
    public static final int appcenter_office = 0x7f020042;
    public static final int appcenter_wclw = 0x7f020043;
    public static final int appcenter_wpsoffice = 0x7f020044;
    public static final int appcenter_xcpt = 0x7f020045;
    public static final int appcenter_xmpt = 0x7f020046;
    public static final int appcenter_ydllgj = 0x7f020047;
    public static final int appcenter_yygh = 0x7f020048;
    /**
     * arrow_type (0x49) and arrow_write (0x4a) come straight after the appcenter_ run, because
     * "ar" sorts after "ap". They mark the point where the values continue to climb by one per
     * line.
     */
    public static final int arrow_type = 0x7f020049;
    public static final int arrow_write = 0x7f02004a;
    /**
     * bk_dialog_splash at 0x4b opens the b names. It comes before the business_ entries because
     * "bk" sorts before "bu".
     */
    public static final int bk_dialog_splash = 0x7f02004b;
    /**
     * business_checkbox_01 and business_checkbox_02 take neighbouring indices 0x4c and 0x4d, as do
     * the two business_search_bt entries below. Only the names suggest that these are paired
     * states. This class only gives each one its own id and records no link between them.
     */
    public static final int business_checkbox_01 = 0x7f02004c;
    public static final int business_checkbox_02 = 0x7f02004d;
    public static final int business_list_icon = 0x7f02004e;
    public static final int business_mm_icon = 0x7f02004f;
    public static final int business_mryz_icon = 0x7f020050;
    public static final int business_search_bt01 = 0x7f020051;
    public static final int business_search_bt02 = 0x7f020052;
    public static final int business_search_downicon = 0x7f020053;
    public static final int business_send_info_icon = 0x7f020054;
    public static final int business_zsnjl_icon = 0x7f020055;
    /**
     * default_head (0x56), delete_gray (0x57), dfbutton_bg (0x58) and dot_bg (0x59) end the first
     * climbing run. Index 0x59 is 89. The next higher index, 90, belongs to emai_rely_numbg
     * further down, because the drawable_ lines declared in between hold much larger values.
     */
    public static final int default_head = 0x7f020056;
    public static final int delete_gray = 0x7f020057;
    public static final int dfbutton_bg = 0x7f020058;
    public static final int dot_bg = 0x7f020059;
    /**
     * The a0 to a31 fields hold the lowest indices, 0x00 to 0x1f, and are numbered by string
     * order, not by numeric order. a0 is 0 and a1 is 1. Then a10 to a19 take 2 to 11, because
     * "a10" sorts between "a1" and "a2". So a10 is 0x7f020002 and not 0x7f02000a.
     */
    public static final int a0 = 0x7f020000;
    public static final int a1 = 0x7f020001;
    public static final int a10 = 0x7f020002;
    public static final int a11 = 0x7f020003;
    public static final int a12 = 0x7f020004;
    public static final int a13 = 0x7f020005;
    public static final int a14 = 0x7f020006;
    public static final int a15 = 0x7f020007;
    public static final int a16 = 0x7f020008;
    public static final int a17 = 0x7f020009;
    public static final int a18 = 0x7f02000a;
    public static final int a19 = 0x7f02000b;
    /**
     * a2 lands at 0x0c, which is 12. The reason is that eleven names come before it after a0: a1,
     * plus the ten names a10 to a19. The two-digit a20 to a29 then take 13 to 22, which is 0x0d to
     * 0x16.
     */
    public static final int a2 = 0x7f02000c;
    public static final int a20 = 0x7f02000d;
    public static final int a21 = 0x7f02000e;
    public static final int a22 = 0x7f02000f;
    public static final int a23 = 0x7f020010;
    public static final int a24 = 0x7f020011;
    public static final int a25 = 0x7f020012;
    public static final int a26 = 0x7f020013;
    public static final int a27 = 0x7f020014;
    public static final int a28 = 0x7f020015;
    public static final int a29 = 0x7f020016;
    /**
     * a3 is 0x17, which is 23, one past a29 at 22. a30 and a31 follow at 24 and 25. From a4 on
     * there are no two-digit siblings left, so a4 to a9 take 26 to 31 in a plain run: a4 is 0x1a
     * and a9 is 0x1f.
     */
    public static final int a3 = 0x7f020017;
    public static final int a30 = 0x7f020018;
    public static final int a31 = 0x7f020019;
    public static final int a4 = 0x7f02001a;
    public static final int a5 = 0x7f02001b;
    public static final int a6 = 0x7f02001c;
    public static final int a7 = 0x7f02001d;
    public static final int a8 = 0x7f02001e;
    /**
     * a9 at 0x1f is the last of the 32 a-prefixed ids. The next index, 0x20, is about_bottom_frame
     * near the top of the class.
     */
    public static final int a9 = 0x7f02001f;
    /**
     * The eleven drawable_ fields hold 0x2b6 to 0x2c0, near the top of the whole range, and their
     * values do not follow their names. drawable_green is the lowest at 0x2b6, then drawable_main,
     * drawable_goback, drawable_gray, drawable_white, drawable_line, drawable_translucent,
     * drawable_translucentall, drawable_translucent_blue, drawable_cItemP and drawable_tap_lin.
     * The mixed-case name drawable_cItemP must be written with that exact case, because Java
     * identifiers are case sensitive.
     */
    public static final int drawable_cItemP = 0x7f0202bf;
    public static final int drawable_goback = 0x7f0202b8;
    public static final int drawable_gray = 0x7f0202b9;
    public static final int drawable_green = 0x7f0202b6;
    public static final int drawable_line = 0x7f0202bb;
    public static final int drawable_main = 0x7f0202b7;
    public static final int drawable_tap_lin = 0x7f0202c0;
    public static final int drawable_translucent = 0x7f0202bc;
    public static final int drawable_translucent_blue = 0x7f0202be;
    public static final int drawable_translucentall = 0x7f0202bd;
    public static final int drawable_white = 0x7f0202ba;
    /**
     * emai_rely_numbg picks up the main run at 0x5a, which is 90, one after dot_bg. The spelling
     * "emai" is part of the identifier, so it has to be used as written. From here the values
     * again climb by one per line up to im_dot2.
     */
    public static final int emai_rely_numbg = 0x7f02005a;
    public static final int email_add_file01 = 0x7f02005b;
    public static final int email_add_file02 = 0x7f02005c;
    public static final int email_arrow_down = 0x7f02005d;
    public static final int email_contact_icon = 0x7f02005e;
    public static final int email_delete_icon = 0x7f02005f;
    public static final int email_file_icon = 0x7f020060;
    public static final int email_forwarding_icon = 0x7f020061;
    /**
     * email_new_file01 and email_new_file02 are 0x62 and 0x63. They sit after
     * email_forwarding_icon and before email_new_image, because "file" sorts before "image".
     */
    public static final int email_new_file01 = 0x7f020062;
    public static final int email_new_file02 = 0x7f020063;
    public static final int email_new_image = 0x7f020064;
    public static final int email_next_icon = 0x7f020065;
    public static final int email_pre_icon = 0x7f020066;
    public static final int email_receive_icon = 0x7f020067;
    public static final int email_reply_icon = 0x7f020068;
    public static final int email_search_delete_icon = 0x7f020069;
    public static final int email_search_icon = 0x7f02006a;
    public static final int email_select_icon = 0x7f02006b;
    public static final int email_send_delete_icon = 0x7f02006c;
    public static final int email_send_icon = 0x7f02006d;
    /**
     * email_sms_checkbox (0x6e) and email_sms_unchecbox (0x6f) are two separate ids. The
     * misspelled second name is the real field name, and code that refers to it must use it
     * exactly.
     */
    public static final int email_sms_checkbox = 0x7f02006e;
    public static final int email_sms_unchecbox = 0x7f02006f;
    public static final int email_stone_light = 0x7f020070;
    public static final int email_store_icon = 0x7f020071;
    public static final int emailcontact_icon = 0x7f020072;
    /**
     * The examine_ entries, 0x73 to 0x78, mix numbered variants with an icon. examine_delete_icon
     * at 0x77 follows examine_delete_02, because a digit sorts before a lowercase letter.
     */
    public static final int examine_bt_01 = 0x7f020073;
    public static final int examine_bt_02 = 0x7f020074;
    public static final int examine_delete_01 = 0x7f020075;
    public static final int examine_delete_02 = 0x7f020076;
    public static final int examine_delete_icon = 0x7f020077;
    public static final int examine_sh_icon = 0x7f020078;
    /**
     * The farming_ entries span 0x79 to 0x89. farming_expert_ask_icon (0x7a) comes before
     * farming_expertdetail_default (0x7c), because the underscore after "expert" sorts before the
     * letter "d".
     */
    public static final int farming_askexpert_icon = 0x7f020079;
    public static final int farming_expert_ask_icon = 0x7f02007a;
    public static final int farming_expert_default_icon = 0x7f02007b;
    public static final int farming_expertdetail_default = 0x7f02007c;
    public static final int farming_expertinfo_icon = 0x7f02007d;
    public static final int farming_knowleage_sxicon = 0x7f02007e;
    public static final int farming_main_cytd = 0x7f02007f;
    public static final int farming_main_njzsk = 0x7f020080;
    public static final int farming_main_zxgl = 0x7f020081;
    public static final int farming_questanswer_image = 0x7f020082;
    public static final int farming_select_all_down = 0x7f020083;
    public static final int farming_select_all_up = 0x7f020084;
    public static final int farming_sendanswer_bt_icon = 0x7f020085;
    public static final int farming_team_icon = 0x7f020086;
    public static final int farming_type_bgback = 0x7f020087;
    public static final int farming_type_bgbule = 0x7f020088;
    public static final int farming_type_cloase = 0x7f020089;
    public static final int fbutton_bg = 0x7f02008a;
    public static final int find_pwd_x = 0x7f02008b;
    /**
     * flash1 to flash4 hold the consecutive values 0x8c to 0x8f. They are consecutive only because
     * their names sort next to each other. Nothing in this class promises that this stays true, so
     * code should name each field and not add an offset to flash1.
     */
    public static final int flash1 = 0x7f02008c;
    public static final int flash2 = 0x7f02008d;
    public static final int flash3 = 0x7f02008e;
    public static final int flash4 = 0x7f02008f;
    /**
     * gov_tab_bg (0x90) sorts before the govinfo_ entries (0x91 to 0x96), because the underscore
     * in "gov_" sorts before the letter "i" in "govinfo".
     */
    public static final int gov_tab_bg = 0x7f020090;
    public static final int govinfo_item_logo = 0x7f020091;
    public static final int govinfo_more_icon = 0x7f020092;
    public static final int govinfo_more_iconleft = 0x7f020093;
    public static final int govinfo_search_icon = 0x7f020094;
    public static final int govinfo_tab_bg1 = 0x7f020095;
    public static final int govinfo_tab_bg2 = 0x7f020096;
    public static final int ic_add_file = 0x7f020097;
    public static final int ic_add_image = 0x7f020098;
    public static final int ic_addfile_pre = 0x7f020099;
    /**
     * The seven ic_air_ ids, 0x9a to 0xa0, are in alphabetical order, so ic_air_well at 0xa0 comes
     * after ic_air_untest. Any lookup that maps some level to one of these fields has to list them
     * by name. It cannot rely on their numeric order.
     */
    public static final int ic_air_excellent = 0x7f02009a;
    public static final int ic_air_mid = 0x7f02009b;
    public static final int ic_air_mild = 0x7f02009c;
    public static final int ic_air_serious = 0x7f02009d;
    public static final int ic_air_severe = 0x7f02009e;
    public static final int ic_air_untest = 0x7f02009f;
    public static final int ic_air_well = 0x7f0200a0;
    public static final int ic_area_arrow_down = 0x7f0200a1;
    public static final int ic_area_arrow_right = 0x7f0200a2;
    public static final int ic_ask_question = 0x7f0200a3;
    public static final int ic_baidu = 0x7f0200a4;
    public static final int ic_bg = 0x7f0200a5;
    public static final int ic_bg_small = 0x7f0200a6;
    public static final int ic_business = 0x7f0200a7;
    public static final int ic_camera = 0x7f0200a8;
    public static final int ic_camera_p = 0x7f0200a9;
    public static final int ic_card_shopping = 0x7f0200aa;
    public static final int ic_card_wallet = 0x7f0200ab;
    public static final int ic_checkbox_01 = 0x7f0200ac;
    public static final int ic_checkbox_02 = 0x7f0200ad;
    public static final int ic_checkdetail = 0x7f0200ae;
    public static final int ic_checked = 0x7f0200af;
    public static final int ic_checked_radio = 0x7f0200b0;
    public static final int ic_comsume_add = 0x7f0200b1;
    /**
     * The ic_condition_ entries, 0xb2 to 0xbc, are also in alphabetical order and not in any order
     * of weather. For example, ic_condition_heavy_rain (0xb5) comes before
     * ic_condition_light_cloudy (0xb7).
     */
    public static final int ic_condition_fog = 0x7f0200b2;
    public static final int ic_condition_haze = 0x7f0200b3;
    public static final int ic_condition_heavy_cloudy = 0x7f0200b4;
    public static final int ic_condition_heavy_rain = 0x7f0200b5;
    public static final int ic_condition_heavy_snow = 0x7f0200b6;
    public static final int ic_condition_light_cloudy = 0x7f0200b7;
    public static final int ic_condition_light_rain = 0x7f0200b8;
    public static final int ic_condition_light_snow = 0x7f0200b9;
    public static final int ic_condition_mid_rain = 0x7f0200ba;
    public static final int ic_condition_mid_snow = 0x7f0200bb;
    public static final int ic_condition_sunny = 0x7f0200bc;
    public static final int ic_consume_sub = 0x7f0200bd;
    public static final int ic_contact_all = 0x7f0200be;
    public static final int ic_contact_changyong = 0x7f0200bf;
    public static final int ic_contact_geren = 0x7f0200c0;
    /**
     * ic_copy through ic_email_write (0xc1 to 0xcd) are single, unrelated icons. ic_dowm_arrow
     * keeps its spelling as the identifier.
     */
    public static final int ic_copy = 0x7f0200c1;
    public static final int ic_delete = 0x7f0200c2;
    public static final int ic_delete_bar = 0x7f0200c3;
    public static final int ic_dowm_arrow = 0x7f0200c4;
    public static final int ic_email_arrow = 0x7f0200c5;
    public static final int ic_email_contact = 0x7f0200c6;
    public static final int ic_email_delete = 0x7f0200c7;
    public static final int ic_email_new = 0x7f0200c8;
    public static final int ic_email_num = 0x7f0200c9;
    public static final int ic_email_read = 0x7f0200ca;
    public static final int ic_email_reply = 0x7f0200cb;
    public static final int ic_email_unread = 0x7f0200cc;
    public static final int ic_email_write = 0x7f0200cd;
    public static final int ic_feedback = 0x7f0200ce;
    public static final int ic_file_read = 0x7f0200cf;
    public static final int ic_file_receive = 0x7f0200d0;
    public static final int ic_file_unread = 0x7f0200d1;
    public static final int ic_font_image = 0x7f0200d2;
    /**
     * Each ic_foot_ name appears twice, as _selected and _unselect, and in every pair _selected
     * takes the lower value. For example, ic_foot_approval_selected is 0xd3 and
     * ic_foot_approval_unselect is 0xd4, because "sel" sorts before "uns". The selector_footbar_
     * entries further down carry their own separate ids.
     */
    public static final int ic_foot_approval_selected = 0x7f0200d3;
    public static final int ic_foot_approval_unselect = 0x7f0200d4;
    public static final int ic_foot_appstore_selected = 0x7f0200d5;
    public static final int ic_foot_appstore_unselect = 0x7f0200d6;
    public static final int ic_foot_homepage_selected = 0x7f0200d7;
    public static final int ic_foot_homepage_unselect = 0x7f0200d8;
    public static final int ic_foot_personalcenter_selected = 0x7f0200d9;
    public static final int ic_foot_personalcenter_unselect = 0x7f0200da;
    public static final int ic_foot_subscribe_selected = 0x7f0200db;
    public static final int ic_foot_subscribe_unselect = 0x7f0200dc;
    public static final int ic_goback = 0x7f0200dd;
    public static final int ic_guide = 0x7f0200de;
    public static final int ic_head_normal = 0x7f0200df;
    public static final int ic_head_small = 0x7f0200e0;
    public static final int ic_help = 0x7f0200e1;
    public static final int ic_home = 0x7f0200e2;
    /**
     * ic_image_head_0 (0xe3) sorts before ic_image_head_bom (0xe4), because a digit sorts before a
     * lowercase letter.
     */
    public static final int ic_image_head_0 = 0x7f0200e3;
    public static final int ic_image_head_bom = 0x7f0200e4;
    public static final int ic_item = 0x7f0200e5;
    public static final int ic_item_03 = 0x7f0200e6;
    public static final int ic_item_04 = 0x7f0200e7;
    public static final int ic_launcher = 0x7f0200e8;
    public static final int ic_level_arrow_down = 0x7f0200e9;
    public static final int ic_level_arrow_right = 0x7f0200ea;
    public static final int ic_login_image = 0x7f0200eb;
    public static final int ic_main_bottom = 0x7f0200ec;
    /**
     * The ic_main_btn_ ids show character-code ordering. After ic_main_btn_1 (0xed) come
     * ic_main_btn_10, _10_jinyong, _11_1, _11_2, _12 and _13, and only then ic_main_btn_1_jinyong
     * at 0xf4. This happens because the underscore, character code 0x5f, sorts after every digit.
     */
    public static final int ic_main_btn_1 = 0x7f0200ed;
    public static final int ic_main_btn_10 = 0x7f0200ee;
    public static final int ic_main_btn_10_jinyong = 0x7f0200ef;
    public static final int ic_main_btn_11_1 = 0x7f0200f0;
    public static final int ic_main_btn_11_2 = 0x7f0200f1;
    public static final int ic_main_btn_12 = 0x7f0200f2;
    public static final int ic_main_btn_13 = 0x7f0200f3;
    public static final int ic_main_btn_1_jinyong = 0x7f0200f4;
    public static final int ic_main_btn_2 = 0x7f0200f5;
    public static final int ic_main_btn_3 = 0x7f0200f6;
    public static final int ic_main_btn_3_jinyong = 0x7f0200f7;
    public static final int ic_main_btn_4 = 0x7f0200f8;
    public static final int ic_main_btn_5 = 0x7f0200f9;
    public static final int ic_main_btn_6 = 0x7f0200fa;
    public static final int ic_main_btn_7 = 0x7f0200fb;
    public static final int ic_main_btn_8 = 0x7f0200fc;
    /**
     * ic_main_btn_82 (0xfd) falls between ic_main_btn_8 and ic_main_btn_9 by the same string rule.
     * The lettered names grzx, tzgg and yyzx (0xff to 0x101) come after ic_main_btn_9, because
     * lowercase letters sort after digits.
     */
    public static final int ic_main_btn_82 = 0x7f0200fd;
    public static final int ic_main_btn_9 = 0x7f0200fe;
    public static final int ic_main_btn_grzx = 0x7f0200ff;
    public static final int ic_main_btn_tzgg = 0x7f020100;
    public static final int ic_main_btn_yyzx = 0x7f020101;
    public static final int ic_main_frame = 0x7f020102;
    public static final int ic_more_arrow = 0x7f020103;
    public static final int ic_more_arrow_p = 0x7f020104;
    public static final int ic_myprop = 0x7f020105;
    public static final int ic_myresumption = 0x7f020106;
    public static final int ic_near = 0x7f020107;
    public static final int ic_near_location = 0x7f020108;
    /**
     * ic_net_com1 and ic_net_com2 (0x109, 0x10a) sort before ic_netcom_check (0x10b), because the
     * underscore in "net_" sorts before the letter "c".
     */
    public static final int ic_net_com1 = 0x7f020109;
    public static final int ic_net_com2 = 0x7f02010a;
    public static final int ic_netcom_check = 0x7f02010b;
    public static final int ic_netcommun_image = 0x7f02010c;
    public static final int ic_netcommun_reply = 0x7f02010d;
    public static final int ic_news = 0x7f02010e;
    public static final int ic_page_select = 0x7f02010f;
    public static final int ic_page_unselect = 0x7f020110;
    public static final int ic_pic_selected = 0x7f020111;
    public static final int ic_pic_unselect = 0x7f020112;
    /**
     * ic_pulltorefresh_arrow is a single entry at 0x113. It keeps the value climbing between
     * ic_pic_unselect and ic_replay.
     */
    public static final int ic_pulltorefresh_arrow = 0x7f020113;
    public static final int ic_replay = 0x7f020114;
    public static final int ic_replay_bar = 0x7f020115;
    public static final int ic_replay_longclick = 0x7f020116;
    public static final int ic_search_01 = 0x7f020117;
    public static final int ic_search_02 = 0x7f020118;
    public static final int ic_search_03 = 0x7f020119;
    public static final int ic_selfhead_normal = 0x7f02011a;
    public static final int ic_selfhead_small = 0x7f02011b;
    public static final int ic_send_button_clicked = 0x7f02011c;
    public static final int ic_send_button_unclick = 0x7f02011d;
    public static final int ic_share = 0x7f02011e;
    /**
     * ic_shop_1 to ic_shop_9 hold the consecutive values 0x11f to 0x127. There are only nine of
     * them, so no two-digit name breaks the run here as it does for a10 at the top.
     */
    public static final int ic_shop_1 = 0x7f02011f;
    public static final int ic_shop_2 = 0x7f020120;
    public static final int ic_shop_3 = 0x7f020121;
    public static final int ic_shop_4 = 0x7f020122;
    public static final int ic_shop_5 = 0x7f020123;
    public static final int ic_shop_6 = 0x7f020124;
    public static final int ic_shop_7 = 0x7f020125;
    public static final int ic_shop_8 = 0x7f020126;
    public static final int ic_shop_9 = 0x7f020127;
    public static final int ic_titlebar_back = 0x7f020128;
    public static final int ic_unchecked = 0x7f020129;
    public static final int ic_unchecked_radio = 0x7f02012a;
    public static final int ic_up_arrow = 0x7f02012b;
    public static final int ic_wavy_line = 0x7f02012c;
    public static final int ic_worklog_camera = 0x7f02012d;
    public static final int ic_worklog_checked = 0x7f02012e;
    /**
     * icon19 at 0x12f comes after every ic_ entry, because the letter "o" in "icon" sorts after
     * the underscore in "ic_". It is followed by the im_ entries.
     */
    public static final int icon19 = 0x7f02012f;
    /**
     * The im_ group is the largest block in the class, running from 0x130 for im_bg_white up to
     * 0x20b for im_voice_tooshort. Its only exception is the pair im_drawable_goback and
     * im_drawable_transparent, whose values sit at the very end of the range.
     */
    public static final int im_bg_white = 0x7f020130;
    public static final int im_btn_emjo = 0x7f020131;
    public static final int im_btn_goback = 0x7f020132;
    public static final int im_btn_gray = 0x7f020133;
    public static final int im_btn_gray_disable = 0x7f020134;
    public static final int im_btn_gray_normal = 0x7f020135;
    public static final int im_btn_gray_pressed = 0x7f020136;
    public static final int im_btn_keyboard = 0x7f020137;
    public static final int im_btn_red = 0x7f020138;
    public static final int im_btn_red_nomal = 0x7f020139;
    public static final int im_btn_red_pressed = 0x7f02013a;
    public static final int im_btn_voice = 0x7f02013b;
    public static final int im_camera_icon = 0x7f02013c;
    public static final int im_chat_add = 0x7f02013d;
    public static final int im_chat_add_icon01 = 0x7f02013e;
    public static final int im_chat_add_icon02 = 0x7f02013f;
    public static final int im_chat_failed_icon = 0x7f020140;
    public static final int im_chat_function_pic = 0x7f020141;
    public static final int im_chat_function_pic01 = 0x7f020142;
    public static final int im_chat_function_pic02 = 0x7f020143;
    public static final int im_chat_function_video = 0x7f020144;
    public static final int im_chat_function_video01 = 0x7f020145;
    public static final int im_chat_function_video02 = 0x7f020146;
    public static final int im_chat_left = 0x7f020147;
    public static final int im_chat_receive_image = 0x7f020148;
    public static final int im_chat_right = 0x7f020149;
    public static final int im_chat_send_image = 0x7f02014a;
    public static final int im_chat_videoplay = 0x7f02014b;
    public static final int im_contact_check = 0x7f02014c;
    public static final int im_contact_checkbox_normal = 0x7f02014d;
    public static final int im_contact_checkbox_select = 0x7f02014e;
    public static final int im_contact_headitem = 0x7f02014f;
    /**
     * im_dot1 (0x150) and im_dot2 (0x151) close the run that started at emai_rely_numbg. The next
     * line in the class holds a much larger value.
     */
    public static final int im_dot1 = 0x7f020150;
    public static final int im_dot2 = 0x7f020151;
    /**
     * im_drawable_goback is 0x2c1 and im_drawable_transparent is 0x2c2, the two highest values in
     * the class, even though they are declared among the im_ names. With them, the values span
     * 0x7f020000 to 0x7f0202c2, which is 707 indices, and the class declares 707 fields.
     */
    public static final int im_drawable_goback = 0x7f0202c1;
    public static final int im_drawable_transparent = 0x7f0202c2;
    /**
     * im_edittext resumes the climbing run at 0x152, directly after im_dot2. It is followed by
     * im_edittext1 and im_edittext2 at 0x153 and 0x154.
     */
    public static final int im_edittext = 0x7f020152;
    public static final int im_edittext1 = 0x7f020153;
    public static final int im_edittext2 = 0x7f020154;
    /**
     * The 107 im_emjo_ ids with three-digit numbers are zero-padded, so string order and numeric
     * order agree. Here each one equals 0x7f020155 plus its number. For example, im_emjo_010 is
     * 0x155 + 10 = 0x15f, and im_emjo_106 is 0x155 + 106 = 0x1bf. This holds only for the values
     * as they appear in this class.
     */
    public static final int im_emjo_000 = 0x7f020155;
    public static final int im_emjo_001 = 0x7f020156;
    public static final int im_emjo_002 = 0x7f020157;
    public static final int im_emjo_003 = 0x7f020158;
    public static final int im_emjo_004 = 0x7f020159;
    public static final int im_emjo_005 = 0x7f02015a;
    public static final int im_emjo_006 = 0x7f02015b;
    public static final int im_emjo_007 = 0x7f02015c;
    public static final int im_emjo_008 = 0x7f02015d;
    public static final int im_emjo_009 = 0x7f02015e;
    public static final int im_emjo_010 = 0x7f02015f;
    public static final int im_emjo_011 = 0x7f020160;
    public static final int im_emjo_012 = 0x7f020161;
    public static final int im_emjo_013 = 0x7f020162;
    public static final int im_emjo_014 = 0x7f020163;
    public static final int im_emjo_015 = 0x7f020164;
    public static final int im_emjo_016 = 0x7f020165;
    public static final int im_emjo_017 = 0x7f020166;
    public static final int im_emjo_018 = 0x7f020167;
    public static final int im_emjo_019 = 0x7f020168;
    public static final int im_emjo_020 = 0x7f020169;
    public static final int im_emjo_021 = 0x7f02016a;
    public static final int im_emjo_022 = 0x7f02016b;
    public static final int im_emjo_023 = 0x7f02016c;
    public static final int im_emjo_024 = 0x7f02016d;
    public static final int im_emjo_025 = 0x7f02016e;
    public static final int im_emjo_026 = 0x7f02016f;
    public static final int im_emjo_027 = 0x7f020170;
    public static final int im_emjo_028 = 0x7f020171;
    public static final int im_emjo_029 = 0x7f020172;
    public static final int im_emjo_030 = 0x7f020173;
    public static final int im_emjo_031 = 0x7f020174;
    public static final int im_emjo_032 = 0x7f020175;
    public static final int im_emjo_033 = 0x7f020176;
    public static final int im_emjo_034 = 0x7f020177;
    public static final int im_emjo_035 = 0x7f020178;
    public static final int im_emjo_036 = 0x7f020179;
    public static final int im_emjo_037 = 0x7f02017a;
    public static final int im_emjo_038 = 0x7f02017b;
    public static final int im_emjo_039 = 0x7f02017c;
    public static final int im_emjo_040 = 0x7f02017d;
    public static final int im_emjo_041 = 0x7f02017e;
    public static final int im_emjo_042 = 0x7f02017f;
    public static final int im_emjo_043 = 0x7f020180;
    public static final int im_emjo_044 = 0x7f020181;
    public static final int im_emjo_045 = 0x7f020182;
    public static final int im_emjo_046 = 0x7f020183;
    public static final int im_emjo_047 = 0x7f020184;
    public static final int im_emjo_048 = 0x7f020185;
    public static final int im_emjo_049 = 0x7f020186;
    public static final int im_emjo_050 = 0x7f020187;
    public static final int im_emjo_051 = 0x7f020188;
    public static final int im_emjo_052 = 0x7f020189;
    public static final int im_emjo_053 = 0x7f02018a;
    public static final int im_emjo_054 = 0x7f02018b;
    public static final int im_emjo_055 = 0x7f02018c;
    public static final int im_emjo_056 = 0x7f02018d;
    public static final int im_emjo_057 = 0x7f02018e;
    public static final int im_emjo_058 = 0x7f02018f;
    public static final int im_emjo_059 = 0x7f020190;
    public static final int im_emjo_060 = 0x7f020191;
    public static final int im_emjo_061 = 0x7f020192;
    public static final int im_emjo_062 = 0x7f020193;
    public static final int im_emjo_063 = 0x7f020194;
    public static final int im_emjo_064 = 0x7f020195;
    public static final int im_emjo_065 = 0x7f020196;
    public static final int im_emjo_066 = 0x7f020197;
    public static final int im_emjo_067 = 0x7f020198;
    public static final int im_emjo_068 = 0x7f020199;
    public static final int im_emjo_069 = 0x7f02019a;
    public static final int im_emjo_070 = 0x7f02019b;
    public static final int im_emjo_071 = 0x7f02019c;
    public static final int im_emjo_072 = 0x7f02019d;
    public static final int im_emjo_073 = 0x7f02019e;
    public static final int im_emjo_074 = 0x7f02019f;
    public static final int im_emjo_075 = 0x7f0201a0;
    public static final int im_emjo_076 = 0x7f0201a1;
    public static final int im_emjo_077 = 0x7f0201a2;
    public static final int im_emjo_078 = 0x7f0201a3;
    public static final int im_emjo_079 = 0x7f0201a4;
    public static final int im_emjo_080 = 0x7f0201a5;
    public static final int im_emjo_081 = 0x7f0201a6;
    public static final int im_emjo_082 = 0x7f0201a7;
    public static final int im_emjo_083 = 0x7f0201a8;
    public static final int im_emjo_084 = 0x7f0201a9;
    public static final int im_emjo_085 = 0x7f0201aa;
    public static final int im_emjo_086 = 0x7f0201ab;
    public static final int im_emjo_087 = 0x7f0201ac;
    public static final int im_emjo_088 = 0x7f0201ad;
    public static final int im_emjo_089 = 0x7f0201ae;
    public static final int im_emjo_090 = 0x7f0201af;
    public static final int im_emjo_091 = 0x7f0201b0;
    public static final int im_emjo_092 = 0x7f0201b1;
    public static final int im_emjo_093 = 0x7f0201b2;
    public static final int im_emjo_094 = 0x7f0201b3;
    public static final int im_emjo_095 = 0x7f0201b4;
    public static final int im_emjo_096 = 0x7f0201b5;
    public static final int im_emjo_097 = 0x7f0201b6;
    public static final int im_emjo_098 = 0x7f0201b7;
    public static final int im_emjo_099 = 0x7f0201b8;
    public static final int im_emjo_100 = 0x7f0201b9;
    public static final int im_emjo_101 = 0x7f0201ba;
    public static final int im_emjo_102 = 0x7f0201bb;
    public static final int im_emjo_103 = 0x7f0201bc;
    public static final int im_emjo_104 = 0x7f0201bd;
    public static final int im_emjo_105 = 0x7f0201be;
    public static final int im_emjo_106 = 0x7f0201bf;
    /**
     * im_emjo_bg (0x1c0) and the im_emjo_ names with letter suffixes that follow sort after
     * im_emjo_106, because letters sort after digits. As a result, the numbered run ends at 0x1bf.
     */
    public static final int im_emjo_bg = 0x7f0201c0;
    public static final int im_emjo_del = 0x7f0201c1;
    public static final int im_emjo_del_down = 0x7f0201c2;
    public static final int im_emjo_del_normal = 0x7f0201c3;
    public static final int im_emjo_normal = 0x7f0201c4;
    public static final int im_emjo_pressed = 0x7f0201c5;
    public static final int im_face_pressed = 0x7f0201c6;
    public static final int im_friend_add = 0x7f0201c7;
    public static final int im_friend_charlist = 0x7f0201c8;
    public static final int im_friend_default_head = 0x7f0201c9;
    public static final int im_friend_invites = 0x7f0201ca;
    public static final int im_group_icon = 0x7f0201cb;
    public static final int im_histchat_none = 0x7f0201cc;
    public static final int im_icon_add = 0x7f0201cd;
    public static final int im_icon_contact = 0x7f0201ce;
    public static final int im_icon_delete = 0x7f0201cf;
    public static final int im_icon_goback = 0x7f0201d0;
    public static final int im_icon_more = 0x7f0201d1;
    public static final int im_icon_search = 0x7f0201d2;
    public static final int im_iconfarmer_goback = 0x7f0201d3;
    public static final int im_input_bg = 0x7f0201d4;
    public static final int im_item_divider = 0x7f0201d5;
    public static final int im_keyboard_normal = 0x7f0201d6;
    public static final int im_keyboard_pressed = 0x7f0201d7;
    public static final int im_left_voice = 0x7f0201d8;
    /**
     * The twelve im_loading_ ids use four-digit zero-padded numbers. im_loading_0001 is 0x1d9 and
     * im_loading_0012 is 0x1e4, which is 0x1d8 plus the frame number. The padding keeps 0010 after
     * 0009. Without it, 10 would sort directly after 1.
     */
    public static final int im_loading_0001 = 0x7f0201d9;
    public static final int im_loading_0002 = 0x7f0201da;
    public static final int im_loading_0003 = 0x7f0201db;
    public static final int im_loading_0004 = 0x7f0201dc;
    public static final int im_loading_0005 = 0x7f0201dd;
    public static final int im_loading_0006 = 0x7f0201de;
    public static final int im_loading_0007 = 0x7f0201df;
    public static final int im_loading_0008 = 0x7f0201e0;
    public static final int im_loading_0009 = 0x7f0201e1;
    public static final int im_loading_0010 = 0x7f0201e2;
    public static final int im_loading_0011 = 0x7f0201e3;
    public static final int im_loading_0012 = 0x7f0201e4;
    /**
     * im_memeber_addicon and im_memeber_headdefault keep the spelling "memeber" as part of their
     * identifiers. They sit at 0x1e5 and 0x1e6.
     */
    public static final int im_memeber_addicon = 0x7f0201e5;
    public static final int im_memeber_headdefault = 0x7f0201e6;
    public static final int im_popup_addfriend = 0x7f0201e7;
    public static final int im_popup_createroom = 0x7f0201e8;
    public static final int im_popup_joinroom = 0x7f0201e9;
    public static final int im_popup_setting_2 = 0x7f0201ea;
    public static final int im_right_voice = 0x7f0201eb;
    public static final int im_room_default_head = 0x7f0201ec;
    public static final int im_room_invites = 0x7f0201ed;
    public static final int im_search_icon = 0x7f0201ee;
    public static final int im_search_none = 0x7f0201ef;
    /**
     * The im_switch_ ids, 0x1f0 to 0x1f5, are six separate values for switch-related images. This
     * class records no link between the pressed and unpressed variants.
     */
    public static final int im_switch_activited = 0x7f0201f0;
    public static final int im_switch_activited_pressed = 0x7f0201f1;
    public static final int im_switch_bg = 0x7f0201f2;
    public static final int im_switch_disabled = 0x7f0201f3;
    public static final int im_switch_disabled_pressed = 0x7f0201f4;
    public static final int im_switch_inner = 0x7f0201f5;
    public static final int im_tab_bg = 0x7f0201f6;
    public static final int im_tab_bg1 = 0x7f0201f7;
    public static final int im_tab_bg2 = 0x7f0201f8;
    public static final int im_titlebar = 0x7f0201f9;
    public static final int im_titlefarmer_barbg = 0x7f0201fa;
    /**
     * im_voice_amp1 to im_voice_amp6 are the consecutive values 0x1fb to 0x200. Like flash1 to
     * flash4, they stay consecutive only as long as no new name sorts between them.
     */
    public static final int im_voice_amp1 = 0x7f0201fb;
    public static final int im_voice_amp2 = 0x7f0201fc;
    public static final int im_voice_amp3 = 0x7f0201fd;
    public static final int im_voice_amp4 = 0x7f0201fe;
    public static final int im_voice_amp5 = 0x7f0201ff;
    public static final int im_voice_amp6 = 0x7f020200;
    /**
     * im_voice_left (0x201) comes before im_voice_left1 and im_voice_left2. A name that is a
     * prefix of another sorts first. The same rule places im_voice_right at 0x208, ahead of its
     * numbered forms.
     */
    public static final int im_voice_left = 0x7f020201;
    public static final int im_voice_left1 = 0x7f020202;
    public static final int im_voice_left2 = 0x7f020203;
    public static final int im_voice_micro = 0x7f020204;
    public static final int im_voice_normal = 0x7f020205;
    public static final int im_voice_pressed = 0x7f020206;
    public static final int im_voice_record_bg = 0x7f020207;
    public static final int im_voice_right = 0x7f020208;
    public static final int im_voice_right1 = 0x7f020209;
    public static final int im_voice_right2 = 0x7f02020a;
    public static final int im_voice_tooshort = 0x7f02020b;
    /**
     * lantern_bg (0x20c) and lantern_sign (0x20d) start the entries after im_. The values keep
     * climbing through lins to the login_ entries.
     */
    public static final int lantern_bg = 0x7f02020c;
    public static final int lantern_sign = 0x7f02020d;
    public static final int lins = 0x7f02020e;
    /**
     * The login_ ids run from 0x20f to 0x21a. login_bt_01 and login_bt_02 sort before
     * login_checked, because "b" sorts before "c".
     */
    public static final int login_bg = 0x7f02020f;
    public static final int login_bt_01 = 0x7f020210;
    public static final int login_bt_02 = 0x7f020211;
    public static final int login_checked = 0x7f020212;
    public static final int login_edit_bg = 0x7f020213;
    public static final int login_edit_x = 0x7f020214;
    public static final int login_forget_bt01 = 0x7f020215;
    public static final int login_forget_bt02 = 0x7f020216;
    public static final int login_frame = 0x7f020217;
    public static final int login_image = 0x7f020218;
    public static final int login_regist_icon = 0x7f020219;
    public static final int login_unchecked = 0x7f02021a;
    public static final int lookinfo = 0x7f02021b;
    public static final int lookinfo_pressed = 0x7f02021c;
    public static final int main_title_image = 0x7f02021d;
    public static final int modify_contact_delete01 = 0x7f02021e;
    public static final int modify_contact_delete02 = 0x7f02021f;
    public static final int modify_contact_delete_ic = 0x7f020220;
    /**
     * The four more_ ids, 0x221 to 0x224, follow the modify_contact_ entries in plain alphabetical
     * order.
     */
    public static final int more_about = 0x7f020221;
    public static final int more_faq = 0x7f020222;
    public static final int more_modify_password = 0x7f020223;
    public static final int more_userinfo = 0x7f020224;
    public static final int net_commun_image = 0x7f020225;
    public static final int person_center_bticon = 0x7f020226;
    public static final int popu_textview_01 = 0x7f020227;
    public static final int popu_textview_02 = 0x7f020228;
    public static final int popu_textview_03 = 0x7f020229;
    /**
     * process at 0x22a sits between popu_textview_03 and receive_email_fileicon. It is one more
     * single entry in the climbing run.
     */
    public static final int process = 0x7f02022a;
    public static final int receive_email_fileicon = 0x7f02022b;
    public static final int recent_popu_bg = 0x7f02022c;
    public static final int search_icon = 0x7f02022d;
    public static final int search_icon_60 = 0x7f02022e;
    public static final int search_selector_ic = 0x7f02022f;
    /**
     * The selector_ entries run from 0x230 to 0x258 with no gap. Their names say nothing about the
     * related state images, and this class does not link a selector to the ids those images use.
     */
    public static final int selector_arrow = 0x7f020230;
    public static final int selector_business_search_bt = 0x7f020231;
    public static final int selector_camera = 0x7f020232;
    public static final int selector_check_radiobutton = 0x7f020233;
    public static final int selector_checkbox = 0x7f020234;
    public static final int selector_checkbox_business = 0x7f020235;
    public static final int selector_checkbox_contact = 0x7f020236;
    public static final int selector_checkbox_login = 0x7f020237;
    public static final int selector_checkbox_photo = 0x7f020238;
    public static final int selector_checkbox_sendquestion = 0x7f020239;
    public static final int selector_checkbox_sms = 0x7f02023a;
    public static final int selector_email_add_file = 0x7f02023b;
    public static final int selector_email_letter = 0x7f02023c;
    public static final int selector_email_new_file = 0x7f02023d;
    public static final int selector_examine_delete_bt = 0x7f02023e;
    public static final int selector_examine_sh_bt = 0x7f02023f;
    /**
     * The five selector_footbar_ image ids (0x240 to 0x244) are separate from the ic_foot_ ids
     * above. selector_footbar_textview at 0x245 sorts last, because "t" comes after the other
     * suffixes.
     */
    public static final int selector_footbar_approval_image = 0x7f020240;
    public static final int selector_footbar_appstore_image = 0x7f020241;
    public static final int selector_footbar_homepage_image = 0x7f020242;
    public static final int selector_footbar_personalcenter_image = 0x7f020243;
    public static final int selector_footbar_subscribe_image = 0x7f020244;
    public static final int selector_footbar_textview = 0x7f020245;
    public static final int selector_forgetpwd_button = 0x7f020246;
    public static final int selector_goback_button = 0x7f020247;
    public static final int selector_green_edge_button = 0x7f020248;
    public static final int selector_ic_net_com = 0x7f020249;
    public static final int selector_listitem = 0x7f02024a;
    public static final int selector_login_button = 0x7f02024b;
    public static final int selector_login_button_titlebar = 0x7f02024c;
    public static final int selector_main_button = 0x7f02024d;
    public static final int selector_mobile = 0x7f02024e;
    public static final int selector_praise_icon = 0x7f02024f;
    public static final int selector_press_white_gray = 0x7f020250;
    public static final int selector_radiobutton = 0x7f020251;
    public static final int selector_red_button = 0x7f020252;
    public static final int selector_red_edge_button = 0x7f020253;
    public static final int selector_send_button = 0x7f020254;
    public static final int selector_sms = 0x7f020255;
    public static final int selector_subscribe_checkbox = 0x7f020256;
    public static final int selector_titlebar_button = 0x7f020257;
    public static final int selector_titlebar_edge_button = 0x7f020258;
    public static final int sendquestion_checkbox_01 = 0x7f020259;
    public static final int sendquestion_checkbox_02 = 0x7f02025a;
    /**
     * The shape_ ids cover 0x25b to 0x26e. shape_rectangle__edge_location, with a double
     * underscore, is 0x25f and comes before the next shape_rectangle_ name at 0x260, because a
     * second underscore sorts before any lowercase letter.
     */
    public static final int shape_about_listframe = 0x7f02025b;
    public static final int shape_commit_bt = 0x7f02025c;
    public static final int shape_handle_bt = 0x7f02025d;
    public static final int shape_margin = 0x7f02025e;
    public static final int shape_rectangle__edge_location = 0x7f02025f;
    public static final int shape_rectangle_baidu_tap_corner = 0x7f020260;
    public static final int shape_rectangle_gray = 0x7f020261;
    public static final int shape_rectangle_gray_corner = 0x7f020262;
    public static final int shape_rectangle_green = 0x7f020263;
    public static final int shape_rectangle_green_edge = 0x7f020264;
    public static final int shape_rectangle_green_edge_p = 0x7f020265;
    public static final int shape_rectangle_green_login_edge = 0x7f020266;
    public static final int shape_rectangle_green_login_edge_p = 0x7f020267;
    public static final int shape_rectangle_green_p = 0x7f020268;
    public static final int shape_rectangle_red = 0x7f020269;
    public static final int shape_rectangle_red_edge = 0x7f02026a;
    public static final int shape_rectangle_red_edge_p = 0x7f02026b;
    public static final int shape_rectangle_red_p = 0x7f02026c;
    public static final int shape_rectangle_white = 0x7f02026d;
    public static final int shape_rectangle_white_corner = 0x7f02026e;
    /**
     * subsribe_checkbox_02 (0x273), with its spelling as written, sorts after subscribe_frame_bt
     * (0x272), because "subsr" follows "subsc". So it does not sit next to subscribe_checkbox_01
     * at 0x270.
     */
    public static final int subscribe_arrow_icon = 0x7f02026f;
    public static final int subscribe_checkbox_01 = 0x7f020270;
    public static final int subscribe_checkbox_icon3 = 0x7f020271;
    public static final int subscribe_frame_bt = 0x7f020272;
    public static final int subsribe_checkbox_02 = 0x7f020273;
    public static final int tab_bg = 0x7f020274;
    public static final int tab_line = 0x7f020275;
    /**
     * test, test1 and test2 (0x276 to 0x278) hold ordinary ids like every other field. The shorter
     * name comes first because it is a prefix of the others.
     */
    public static final int test = 0x7f020276;
    public static final int test1 = 0x7f020277;
    public static final int test2 = 0x7f020278;
    public static final int title_editanswer_question_icon = 0x7f020279;
    /**
     * The umeng_common_ entries (0x27a to 0x27c) come first in the umeng_ prefix. They are
     * followed by umeng_fb_ from 0x27d to 0x29b and then umeng_update_ from 0x29c to 0x2b0,
     * because "c" comes before "f", which comes before "u".
     */
    public static final int umeng_common_gradient_green = 0x7f02027a;
    public static final int umeng_common_gradient_orange = 0x7f02027b;
    public static final int umeng_common_gradient_red = 0x7f02027c;
    public static final int umeng_fb_arrow_right = 0x7f02027d;
    public static final int umeng_fb_back_normal = 0x7f02027e;
    public static final int umeng_fb_back_selected = 0x7f02027f;
    public static final int umeng_fb_back_selector = 0x7f020280;
    public static final int umeng_fb_bar_bg = 0x7f020281;
    public static final int umeng_fb_btn_bg_selector = 0x7f020282;
    public static final int umeng_fb_conversation_bg = 0x7f020283;
    public static final int umeng_fb_gradient_green = 0x7f020284;
    public static final int umeng_fb_gradient_orange = 0x7f020285;
    public static final int umeng_fb_gray_frame = 0x7f020286;
    public static final int umeng_fb_list_item = 0x7f020287;
    public static final int umeng_fb_list_item_pressed = 0x7f020288;
    public static final int umeng_fb_list_item_selector = 0x7f020289;
    public static final int umeng_fb_logo = 0x7f02028a;
    public static final int umeng_fb_point_new = 0x7f02028b;
    public static final int umeng_fb_point_normal = 0x7f02028c;
    public static final int umeng_fb_reply_left_bg = 0x7f02028d;
    public static final int umeng_fb_reply_right_bg = 0x7f02028e;
    public static final int umeng_fb_see_list_normal = 0x7f02028f;
    public static final int umeng_fb_see_list_pressed = 0x7f020290;
    public static final int umeng_fb_see_list_selector = 0x7f020291;
    public static final int umeng_fb_statusbar_icon = 0x7f020292;
    public static final int umeng_fb_submit_selector = 0x7f020293;
    public static final int umeng_fb_tick_normal = 0x7f020294;
    public static final int umeng_fb_tick_selected = 0x7f020295;
    public static final int umeng_fb_tick_selector = 0x7f020296;
    public static final int umeng_fb_top_banner = 0x7f020297;
    public static final int umeng_fb_user_bubble = 0x7f020298;
    public static final int umeng_fb_write_normal = 0x7f020299;
    public static final int umeng_fb_write_pressed = 0x7f02029a;
    public static final int umeng_fb_write_selector = 0x7f02029b;
    /**
     * The umeng_update_btn_check_ names come in off and on groups. Each group lists focused, the
     * plain form and pressed in alphabetical order, so each off id is lower than the matching on
     * id: umeng_update_btn_check_off_holo_light is 0x29d and umeng_update_btn_check_on_holo_light
     * is 0x2a0.
     */
    public static final int umeng_update_btn_check_off_focused_holo_light = 0x7f02029c;
    public static final int umeng_update_btn_check_off_holo_light = 0x7f02029d;
    public static final int umeng_update_btn_check_off_pressed_holo_light = 0x7f02029e;
    public static final int umeng_update_btn_check_on_focused_holo_light = 0x7f02029f;
    public static final int umeng_update_btn_check_on_holo_light = 0x7f0202a0;
    public static final int umeng_update_btn_check_on_pressed_holo_light = 0x7f0202a1;
    public static final int umeng_update_button_cancel_bg_focused = 0x7f0202a2;
    public static final int umeng_update_button_cancel_bg_normal = 0x7f0202a3;
    public static final int umeng_update_button_cancel_bg_selector = 0x7f0202a4;
    public static final int umeng_update_button_cancel_bg_tap = 0x7f0202a5;
    public static final int umeng_update_button_check_selector = 0x7f0202a6;
    public static final int umeng_update_button_close_bg_selector = 0x7f0202a7;
    public static final int umeng_update_button_ok_bg_focused = 0x7f0202a8;
    public static final int umeng_update_button_ok_bg_normal = 0x7f0202a9;
    public static final int umeng_update_button_ok_bg_selector = 0x7f0202aa;
    public static final int umeng_update_button_ok_bg_tap = 0x7f0202ab;
    public static final int umeng_update_close_bg_normal = 0x7f0202ac;
    public static final int umeng_update_close_bg_tap = 0x7f0202ad;
    public static final int umeng_update_dialog_bg = 0x7f0202ae;
    public static final int umeng_update_title_bg = 0x7f0202af;
    public static final int umeng_update_wifi_disable = 0x7f0202b0;
    /**
     * workinfo_adapter_image (0x2b1) and the worklog_ entries up to 0x2b5 are the last in the main
     * climbing run. The only values above them belong to the drawable_ and im_drawable_ fields.
     */
    public static final int workinfo_adapter_image = 0x7f0202b1;
    public static final int worklog_comment_icon = 0x7f0202b2;
    public static final int worklog_praise_icon01 = 0x7f0202b3;
    public static final int worklog_praise_icon02 = 0x7f0202b4;
    /**
     * worklog_shared_icon at 0x7f0202b5 is the last field declared, but not the largest value.
     * That is im_drawable_transparent at 0x7f0202c2, so code that needs the top of the range
     * cannot take it from the final line.
     */
    public static final int worklog_shared_icon = 0x7f0202b5;
}
