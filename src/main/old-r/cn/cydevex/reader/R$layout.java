/*
 * Holds layout resource IDs as int constants, one per layout name, sorted by character code.
 * Values run consecutively from 2130903040 to 2130903220, one step per entry, so all 181 names
 * share one unbroken range and no two are equal. Each is a static final int set by a literal, so
 * Java copies the value into any class that reads it, and a change here reaches other classes only
 * when they are recompiled. Names such as view_loading_error and view_tag_button_list match the
 * layouts that ViewLoadingError and ViewTagButtonList inflate through R.layout.
 */
package cn.cydevex.reader;

/**
 * Declared final with only static fields, so it cannot be subclassed and its values are read
 * without an instance.
 */
public final class R$layout {
    /**
     * The first entry holds the base value 2130903040; each later name adds one, so a name's value
     * is the base plus its sorted position, e.g. activity_account_login at position 3 is
     * 2130903043.
     */
    public static final int activity_account_find_password_by_phone_number = 2130903040;
    public static final int activity_account_find_password_by_verification = 2130903041;
    public static final int activity_account_find_password_finish = 2130903042;
    public static final int activity_account_login = 2130903043;
    public static final int activity_account_rebind_by_phone_number = 2130903044;
    public static final int activity_account_rebind_by_verification = 2130903045;
    public static final int activity_account_register_finish = 2130903046;
    public static final int activity_account_register_phonenumber = 2130903047;
    public static final int activity_account_register_verification_code = 2130903048;
    public static final int activity_ad_app_list = 2130903049;
    public static final int activity_add_tag = 2130903050;
    public static final int activity_app_info = 2130903051;
    public static final int activity_author_info = 2130903052;
    public static final int activity_book_catalog = 2130903053;
    public static final int activity_book_club_grab_book_list = 2130903054;
    public static final int activity_book_club_grab_rank = 2130903055;
    public static final int activity_book_club_info = 2130903056;
    public static final int activity_book_club_list = 2130903057;
    public static final int activity_book_club_old_chapter_read = 2130903058;
    public static final int activity_book_club_publish_new_chapter = 2130903059;
    public static final int activity_book_club_vote_chapter = 2130903060;
    public static final int activity_book_info = 2130903061;
    public static final int activity_book_list = 2130903062;
    public static final int activity_book_rank = 2130903063;
    public static final int activity_book_searcher = 2130903064;
    public static final int activity_chase_book = 2130903065;
    public static final int activity_classify_books = 2130903066;
    public static final int activity_club_post_list = 2130903067;
    /**
     * An underscore has a lower character code than any letter, so activity_club_post_list sorts
     * before activity_clubpost_info_show and gets the smaller value.
     */
    public static final int activity_clubpost_info_show = 2130903068;
    public static final int activity_clubpost_list = 2130903069;
    public static final int activity_collect_recommendlist = 2130903070;
    public static final int activity_comment_show = 2130903071;
    public static final int activity_copyright_book = 2130903072;
    public static final int activity_create_recommend = 2130903073;
    public static final int activity_file_list = 2130903074;
    public static final int activity_guess_book = 2130903075;
    /**
     * activity_main sits at position 36, giving 2130903040 + 36 = 2130903076.
     */
    public static final int activity_main = 2130903076;
    public static final int activity_modify_accunt_info = 2130903077;
    public static final int activity_my_publish_clubposts = 2130903078;
    public static final int activity_my_recommendlist = 2130903079;
    public static final int activity_news_details_webview = 2130903080;
    public static final int activity_other_problem = 2130903081;
    public static final int activity_pay_chapterselect_pay = 2130903082;
    public static final int activity_pay_determine_pay = 2130903083;
    public static final int activity_pay_recharge = 2130903084;
    public static final int activity_personal_book_list = 2130903085;
    public static final int activity_personal_center = 2130903086;
    public static final int activity_personal_center_accunt_setting = 2130903087;
    /**
     * A name that extends another sorts right after it, so activity_personal_center_setting
     * follows activity_personal_center_accunt_setting, which follows activity_personal_center.
     */
    public static final int activity_personal_center_setting = 2130903088;
    public static final int activity_personal_home_page = 2130903089;
    public static final int activity_personal_homepage_setting = 2130903090;
    public static final int activity_personal_recommend = 2130903091;
    public static final int activity_personal_sign = 2130903092;
    public static final int activity_publish_clubpost = 2130903093;
    public static final int activity_rank_books = 2130903094;
    public static final int activity_read = 2130903095;
    public static final int activity_read_setting = 2130903096;
    public static final int activity_recommend = 2130903097;
    public static final int activity_recommend_books = 2130903098;
    public static final int activity_recommend_select_book = 2130903099;
    public static final int activity_report_error = 2130903100;
    public static final int activity_scanning_file_list = 2130903101;
    public static final int activity_select_book_from_booklist = 2130903102;
    public static final int activity_shangxing_message = 2130903103;
    public static final int activity_splash_screen = 2130903104;
    public static final int activity_tag_recommendlist = 2130903105;
    public static final int activity_test_scroll = 2130903106;
    /**
     * activvity_apply_include comes after activity_test_scroll because "activv" sorts after
     * "activi", which puts it at 2130903107, one past 2130903106.
     */
    public static final int activvity_apply_include = 2130903107;
    /**
     * From here to the umeng_ block the names carry neither the activity_ nor the view_ prefix and
     * are still ordered character by character, e.g. ads_layout_gdt before adview_layout because
     * 's' precedes 'v'.
     */
    public static final int ads_layout_gdt = 2130903108;
    public static final int adview_layout = 2130903109;
    public static final int alertdialog_layout = 2130903110;
    public static final int alertdialog_popad_layout = 2130903111;
    public static final int bkshelf_onekey_down = 2130903112;
    public static final int bkshelf_setting_dialog = 2130903113;
    public static final int book_rank_tab_classify = 2130903114;
    public static final int book_rank_tab_hot = 2130903115;
    public static final int book_rank_tab_ranks = 2130903116;
    public static final int book_rank_tab_recomand = 2130903117;
    public static final int book_recommend_hot = 2130903118;
    public static final int book_recommend_my = 2130903119;
    public static final int book_recommend_tags = 2130903120;
    public static final int bookshelf_item_longclick_menu = 2130903121;
    public static final int bookshelf_setting_layout = 2130903122;
    public static final int browser = 2130903123;
    public static final int catalog_item = 2130903124;
    public static final int chapter_text_activity = 2130903125;
    public static final int dlg_taskwaiting = 2130903126;
    public static final int download_notify_layout = 2130903127;
    public static final int file_list_item = 2130903128;
    public static final int just_id = 2130903129;
    public static final int kd_toast_layout = 2130903130;
    public static final int local_catalog_activity = 2130903131;
    public static final int main = 2130903132;
    public static final int qd_alertdialog = 2130903133;
    public static final int qd_alertdialog_listview_item = 2130903134;
    public static final int qd_import_img = 2130903135;
    public static final int qd_list_loading_more_view = 2130903136;
    public static final int showbook_horizontal_layout = 2130903137;
    public static final int showbook_horizontal_view_item = 2130903138;
    /**
     * The seven umeng_ entries hold 2130903139 through 2130903145 and sit between showbook_ and
     * view_ because 'u' falls between 's' and 'v'.
     */
    public static final int umeng_common_download_notification = 2130903139;
    public static final int umeng_fb_activity_contact = 2130903140;
    public static final int umeng_fb_activity_conversation = 2130903141;
    public static final int umeng_fb_list_header = 2130903142;
    public static final int umeng_fb_list_item = 2130903143;
    public static final int umeng_fb_new_reply_alert_dialog = 2130903144;
    public static final int umeng_update_dialog = 2130903145;
    /**
     * view_ names fill the rest of the table, 75 entries from 2130903146 to 2130903220, the
     * largest block here.
     */
    public static final int view_activity_book_info_helper = 2130903146;
    public static final int view_activity_menu = 2130903147;
    public static final int view_ad_app_list_alert = 2130903148;
    public static final int view_ad_app_list_item = 2130903149;
    public static final int view_alert = 2130903150;
    public static final int view_alert_dlg = 2130903151;
    public static final int view_auto_read_menu = 2130903152;
    public static final int view_book_club_item = 2130903153;
    public static final int view_book_item = 2130903154;
    public static final int view_book_list_item = 2130903155;
    public static final int view_book_recommend_label = 2130903156;
    public static final int view_bookpost_item = 2130903157;
    public static final int view_borads_item = 2130903158;
    public static final int view_chapter_item = 2130903159;
    public static final int view_check_box_item = 2130903160;
    public static final int view_classify_item = 2130903161;
    public static final int view_club_top_item = 2130903162;
    public static final int view_clubpost_simple_show = 2130903163;
    public static final int view_color_picker_view = 2130903164;
    public static final int view_comment = 2130903165;
    public static final int view_comment_sub_reply = 2130903166;
    public static final int view_comment_textview = 2130903167;
    public static final int view_dlg_add_book_to_recommedn = 2130903168;
    public static final int view_edit_tool_bar = 2130903169;
    public static final int view_edittext_alert = 2130903170;
    public static final int view_file_list_item = 2130903171;
    public static final int view_font_set = 2130903172;
    public static final int view_grab_book_old_chapter_item = 2130903173;
    public static final int view_grab_book_ranks_item = 2130903174;
    public static final int view_guess_book_item = 2130903175;
    public static final int view_item_last_page_ad = 2130903176;
    public static final int view_joke_list_item = 2130903177;
    public static final int view_jokeandnews_foot = 2130903178;
    public static final int view_kdmessage_center_item = 2130903179;
    public static final int view_last_page_ad = 2130903180;
    public static final int view_list_footer_with_bn = 2130903181;
    public static final int view_load_more = 2130903182;
    /**
     * view_loading_error is position 143, so its value is 2130903040 + 143 = 2130903183.
     */
    public static final int view_loading_error = 2130903183;
    public static final int view_loading_fail = 2130903184;
    public static final int view_local_book_list_item = 2130903185;
    public static final int view_local_catalog_header = 2130903186;
    public static final int view_local_catalog_item = 2130903187;
    public static final int view_local_read_import_dlg = 2130903188;
    public static final int view_local_read_parse_catalog_dlg = 2130903189;
    public static final int view_local_read_scanning_dlg = 2130903190;
    public static final int view_look_more_replies = 2130903191;
    public static final int view_luminance_set = 2130903192;
    public static final int view_message_center_item = 2130903193;
    public static final int view_my_publish_clubpost_item = 2130903194;
    public static final int view_my_reply_clubpost_item = 2130903195;
    public static final int view_navigationbar = 2130903196;
    public static final int view_new_tag_alert = 2130903197;
    public static final int view_popup_ad = 2130903198;
    public static final int view_progress_hud = 2130903199;
    public static final int view_progress_set = 2130903200;
    public static final int view_rank_item = 2130903201;
    public static final int view_read_alert_dlg = 2130903202;
    public static final int view_read_menu = 2130903203;
    public static final int view_readbackground_set = 2130903204;
    public static final int view_recommend_book_item = 2130903205;
    public static final int view_recommend_book_search_item = 2130903206;
    public static final int view_recommend_list_item = 2130903207;
    public static final int view_refresh_list_header = 2130903208;
    public static final int view_search_book_item = 2130903209;
    public static final int view_search_history_item = 2130903210;
    public static final int view_search_in_book_list = 2130903211;
    public static final int view_searcher_item = 2130903212;
    public static final int view_select_book_list_item = 2130903213;
    public static final int view_select_sex = 2130903214;
    public static final int view_setting_update_alert = 2130903215;
    public static final int view_system_message_item = 2130903216;
    public static final int view_tab_page = 2130903217;
    public static final int view_tag_add_imageview = 2130903218;
    /**
     * view_tag_button_list is position 179, giving 2130903219, one below the last entry.
     */
    public static final int view_tag_button_list = 2130903219;
    /**
     * view_tag_view closes the run at 2130903220, exactly 180 above the base, which matches 181
     * entries with no gaps.
     */
    public static final int view_tag_view = 2130903220;
}
