package cn.cydevex.reader;

/**
 * Holds string resource IDs as compile-time int constants, numbered consecutively from 2131165184
 * to 2131165259, 76 entries in all. Names are sorted by character code, so the uppercase UM names
 * come before every lowercase one. As with any static final int set by a literal, other classes
 * get the value copied in when they are compiled.
 */
public final class R$string {
    /**
     * UMAppUpdate holds the base; each later line adds one, so UMUpdateTitle, thirteenth in the
     * list, is 2131165196.
     */
    public static final int UMAppUpdate = 2131165184;
    public static final int UMBreak_Network = 2131165185;
    public static final int UMDialog_InstallAPK = 2131165186;
    public static final int UMGprsCondition = 2131165187;
    public static final int UMIgnore = 2131165188;
    public static final int UMNewVersion = 2131165189;
    public static final int UMNotNow = 2131165190;
    public static final int UMTargetSize = 2131165191;
    public static final int UMToast_IsUpdating = 2131165192;
    public static final int UMUpdateContent = 2131165193;
    public static final int UMUpdateNow = 2131165194;
    public static final int UMUpdateSize = 2131165195;
    public static final int UMUpdateTitle = 2131165196;
    /**
     * app_comment is the first lowercase name: 'a' has a higher character code than 'U', so it
     * follows all thirteen UM entries rather than leading the table.
     */
    public static final int app_comment = 2131165197;
    public static final int app_name = 2131165198;
    public static final int bn_text_add_to_book_list = 2131165199;
    public static final int bn_text_back = 2131165200;
    public static final int bn_text_book_catalog = 2131165201;
    public static final int bn_text_download = 2131165202;
    public static final int bn_text_read_now = 2131165203;
    public static final int book_info = 2131165204;
    public static final int book_list_edit = 2131165205;
    public static final int book_share = 2131165206;
    public static final int dialog_download = 2131165207;
    public static final int dialog_show_next = 2131165208;
    public static final int end_book = 2131165209;
    /**
     * The four gdt_ names hold 2131165210 through 2131165213; gdt_app_id comes first because 'a'
     * sorts before 'b', 'n' and 's'.
     */
    public static final int gdt_app_id = 2131165210;
    public static final int gdt_banner_pos_id = 2131165211;
    public static final int gdt_native_pos_id = 2131165212;
    public static final int gdt_splash_pos_id = 2131165213;
    public static final int hot = 2131165214;
    public static final int introduction = 2131165215;
    public static final int last_update = 2131165216;
    public static final int menu_bg = 2131165217;
    /**
     * The eight menu_bn_read_bg_ names keep their digit order in the values: suffix n maps to
     * 2131165218 + n, so _5 is 2131165223.
     */
    public static final int menu_bn_read_bg_0 = 2131165218;
    public static final int menu_bn_read_bg_1 = 2131165219;
    public static final int menu_bn_read_bg_2 = 2131165220;
    public static final int menu_bn_read_bg_3 = 2131165221;
    public static final int menu_bn_read_bg_4 = 2131165222;
    public static final int menu_bn_read_bg_5 = 2131165223;
    public static final int menu_bn_read_bg_6 = 2131165224;
    public static final int menu_bn_read_bg_7 = 2131165225;
    public static final int menu_book_contents = 2131165226;
    public static final int menu_download = 2131165227;
    public static final int menu_exit = 2131165228;
    public static final int menu_font = 2131165229;
    public static final int menu_luminance = 2131165230;
    public static final int menu_progress = 2131165231;
    public static final int menu_rotate_screen = 2131165232;
    /**
     * new_book is the last name before the umeng_ block, at 2131165233.
     */
    public static final int new_book = 2131165233;
    /**
     * The 26 umeng_ names hold 2131165234 through 2131165259, with umeng_common_ ahead of
     * umeng_fb_ because 'c' precedes 'f'.
     */
    public static final int umeng_common_action_cancel = 2131165234;
    public static final int umeng_common_action_continue = 2131165235;
    public static final int umeng_common_action_info_exist = 2131165236;
    public static final int umeng_common_action_pause = 2131165237;
    public static final int umeng_common_download_failed = 2131165238;
    public static final int umeng_common_download_finish = 2131165239;
    public static final int umeng_common_download_notification_prefix = 2131165240;
    public static final int umeng_common_info_interrupt = 2131165241;
    public static final int umeng_common_network_break_alert = 2131165242;
    public static final int umeng_common_patch_finish = 2131165243;
    public static final int umeng_common_start_download_notification = 2131165244;
    public static final int umeng_common_start_patch_notification = 2131165245;
    public static final int umeng_fb_back = 2131165246;
    public static final int umeng_fb_contact_info = 2131165247;
    public static final int umeng_fb_contact_info_hint = 2131165248;
    public static final int umeng_fb_contact_title = 2131165249;
    public static final int umeng_fb_contact_update_at = 2131165250;
    public static final int umeng_fb_notification_content_formatter_multiple_msg = 2131165251;
    public static final int umeng_fb_notification_content_formatter_single_msg = 2131165252;
    public static final int umeng_fb_notification_ticker_text = 2131165253;
    public static final int umeng_fb_powered_by = 2131165254;
    public static final int umeng_fb_reply_content_default = 2131165255;
    public static final int umeng_fb_reply_content_hint = 2131165256;
    public static final int umeng_fb_reply_date_default = 2131165257;
    public static final int umeng_fb_send = 2131165258;
    /**
     * umeng_fb_title ends the run at 2131165259, 75 above the base.
     */
    public static final int umeng_fb_title = 2131165259;
}
