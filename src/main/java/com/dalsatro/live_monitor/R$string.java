/*
 * Gives every string resource an int ID for the Android resource system, for calls such as
 * Resources.getString or Context.getString. All values share the high bits 0x7f11 and differ only
 * in the low 16 bits, which count up by one from 0x0000 in ASCII order of the field names. The
 * class has no methods, and its fields are read through the class name. Adding or removing a name
 * shifts the ID of every name that sorts after it, so these ints only hold within one build and
 * must not be persisted or sent elsewhere.
 */
package com.dalsatro.live_monitor;

//AUTO GENERATED, DO NOT MODIFY
public final class R$string {
/**
 * Private, and the class is final, so nothing can create or extend it; every member is a static
 * constant.
 */
private R$string() {}
  /**
   * Entry 0x0000. Names are compared by character code, so capitalised names come first: F (0x46)
   * and U (0x55) are both below a (0x61), which puts FourTitle and Upgrade at entries 0 and 1,
   * ahead of every lowercase name.
   */
  public static final int FourTitle = 0x7f110000;
  /**
   * Each field is a static final int set from a literal, so javac copies the number into every
   * class that reads it. Code compiled against an older table keeps the old number until it is
   * rebuilt. Being compile-time constants, these fields can also serve as case labels in a switch
   * on an int ID.
   */
  public static final int Upgrade = 0x7f110001;
  /**
   * Entry 2, the first lowercase name. The abc_ names share one numbering with every other name
   * here, so no prefix gets a range of its own.
   */
  public static final int abc_action_bar_home_description = 0x7f110002;
  public static final int abc_action_bar_up_description = 0x7f110003;
  public static final int abc_action_menu_overflow_description = 0x7f110004;
  public static final int abc_action_mode_done = 0x7f110005;
  public static final int abc_activity_chooser_view_see_all = 0x7f110006;
  public static final int abc_activitychooserview_choose_application = 0x7f110007;
  public static final int abc_capital_off = 0x7f110008;
  public static final int abc_capital_on = 0x7f110009;
  public static final int abc_menu_alt_shortcut_label = 0x7f11000a;
  public static final int abc_menu_ctrl_shortcut_label = 0x7f11000b;
  public static final int abc_menu_delete_shortcut_label = 0x7f11000c;
  public static final int abc_menu_enter_shortcut_label = 0x7f11000d;
  public static final int abc_menu_function_shortcut_label = 0x7f11000e;
  public static final int abc_menu_meta_shortcut_label = 0x7f11000f;
  public static final int abc_menu_shift_shortcut_label = 0x7f110010;
  public static final int abc_menu_space_shortcut_label = 0x7f110011;
  public static final int abc_menu_sym_shortcut_label = 0x7f110012;
  public static final int abc_prepend_shortcut_label = 0x7f110013;
  public static final int abc_search_hint = 0x7f110014;
  public static final int abc_searchview_description_clear = 0x7f110015;
  public static final int abc_searchview_description_query = 0x7f110016;
  public static final int abc_searchview_description_search = 0x7f110017;
  public static final int abc_searchview_description_submit = 0x7f110018;
  public static final int abc_searchview_description_voice = 0x7f110019;
  public static final int abc_shareactionprovider_share_with = 0x7f11001a;
  public static final int abc_shareactionprovider_share_with_application = 0x7f11001b;
  public static final int abc_toolbar_collapse_description = 0x7f11001c;
  /**
   * abnormal_notice comes after the whole abc_ run because n (0x6e) is above c (0x63), so that run
   * ends at entry 0x1c.
   */
  public static final int abnormal_notice = 0x7f11001d;
  public static final int add_battery = 0x7f11001e;
  public static final int androidx_camera_default_config_provider = 0x7f11001f;
  public static final int androidx_startup = 0x7f110020;
  /**
   * Worked check of the numbering: app_name is the 34th field, counting FourTitle as the first, so
   * it is entry 33, and 33 is 0x21, giving 0x7f110021.
   */
  public static final int app_name = 0x7f110021;
  public static final int app_tips = 0x7f110022;
  public static final int appbar_scrolling_view_behavior = 0x7f110023;
  public static final int battery_charging = 0x7f110024;
  public static final int battery_error = 0x7f110025;
  public static final int battery_name = 0x7f110026;
  public static final int battery_name_tip = 0x7f110027;
  public static final int battery_ok = 0x7f110028;
  public static final int ble_permission_content = 0x7f110029;
  public static final int ble_permission_title = 0x7f11002a;
  public static final int ble_service_title = 0x7f11002b;
  public static final int bluetooth_not_open = 0x7f11002c;
  public static final int bottom_sheet_behavior = 0x7f11002d;
  public static final int brvah_app_name = 0x7f11002e;
  public static final int brvah_load_end = 0x7f11002f;
  public static final int brvah_load_failed = 0x7f110030;
  public static final int brvah_loading = 0x7f110031;
  /**
   * The two format names differ only in their last character, 1 (0x31) against 2 (0x32), so they
   * take neighbouring entries 0x32 and 0x33.
   */
  public static final int calendar_time_format1 = 0x7f110032;
  public static final int calendar_time_format2 = 0x7f110033;
  public static final int cancel = 0x7f110034;
  public static final int car_is_not_started = 0x7f110035;
  public static final int character_counter_content_description = 0x7f110036;
  public static final int character_counter_overflowed_content_description = 0x7f110037;
  public static final int character_counter_pattern = 0x7f110038;
  public static final int charge_test = 0x7f110039;
  public static final int charge_test_abnormal = 0x7f11003a;
  public static final int charge_test_des = 0x7f11003b;
  public static final int charge_test_ok = 0x7f11003c;
  public static final int check_mac_error = 0x7f11003d;
  public static final int chip_text = 0x7f11003e;
  public static final int choose_question_type_tip = 0x7f11003f;
  public static final int clear_text_end_icon_content_description = 0x7f110040;
  public static final int click_to_enter = 0x7f110041;
  public static final int code_scan = 0x7f110042;
  public static final int confirm = 0x7f110043;
  public static final int connect_question = 0x7f110044;
  public static final int connect_timeout = 0x7f110045;
  public static final int connect_tip = 0x7f110046;
  public static final int contact = 0x7f110047;
  public static final int crank_test = 0x7f110048;
  public static final int crank_test_des = 0x7f110049;
  public static final int crank_volt_low = 0x7f11004a;
  /**
   * crank_volt_ok precedes cranking_volt because, after the shared crank, the underscore (0x5f) is
   * compared with i (0x69) and is lower. The same comparison orders every underscore-separated
   * name in this table.
   */
  public static final int crank_volt_ok = 0x7f11004b;
  public static final int cranking_volt = 0x7f11004c;
  public static final int daily_notice = 0x7f11004d;
  public static final int daily_notification_content = 0x7f11004e;
  public static final int daily_notification_frequency = 0x7f11004f;
  public static final int data_abnormal = 0x7f110050;
  public static final int data_question = 0x7f110051;
  public static final int delete = 0x7f110052;
  public static final int delete_tips = 0x7f110053;
  public static final int device_exist = 0x7f110054;
  public static final int device_is_connected = 0x7f110055;
  public static final int device_manager = 0x7f110056;
  public static final int device_nearby = 0x7f110057;
  public static final int disconnect_ble = 0x7f110058;
  public static final int download_file_exception_tip = 0x7f110059;
  public static final int driving_time = 0x7f11005a;
  public static final int edit = 0x7f11005b;
  public static final int editing = 0x7f11005c;
  /**
   * Reading these fields needs no locking from any thread: each is final with a constant
   * initialiser, and usually inlined at the call site.
   */
  public static final int enable = 0x7f11005d;
  public static final int enable_location_high = 0x7f11005e;
  public static final int enable_location_services = 0x7f11005f;
  public static final int error_icon_content_description = 0x7f110060;
  public static final int exposed_dropdown_menu_content_description = 0x7f110061;
  public static final int fab_transformation_scrim_behavior = 0x7f110062;
  public static final int fab_transformation_sheet_behavior = 0x7f110063;
  public static final int fail = 0x7f110064;
  public static final int feedback = 0x7f110065;
  public static final int feedback_content = 0x7f110066;
  public static final int feedback_enter_email = 0x7f110067;
  public static final int feedback_submit_ing = 0x7f110068;
  public static final int feedback_submit_no = 0x7f110069;
  public static final int feedback_submit_ok = 0x7f11006a;
  public static final int feedback_title = 0x7f11006b;
  public static final int feedback_title2_type = 0x7f11006c;
  public static final int feedback_title3_type = 0x7f11006d;
  public static final int feedback_title_type = 0x7f11006e;
  public static final int firm_version = 0x7f11006f;
  public static final int firmware_upgrade = 0x7f110070;
  /**
   * firstTitle takes 0x71 and first_step 0x72 because uppercase T (0x54) is below the underscore
   * (0x5f). A capital inside a name can therefore move it ahead of siblings that share its prefix.
   * In the same way, firm_version precedes firmware_upgrade because _ (0x5f) is below w (0x77).
   */
  public static final int firstTitle = 0x7f110071;
  public static final int first_step = 0x7f110072;
  public static final int function_advice = 0x7f110073;
  public static final int function_suggestion = 0x7f110074;
  public static final int get_upgrade_file_fail = 0x7f110075;
  public static final int get_upgrade_info_fail = 0x7f110076;
  public static final int hello_blank_fragment = 0x7f110077;
  public static final int hide_bottom_view_on_scroll_behavior = 0x7f110078;
  public static final int high_rpm_test = 0x7f110079;
  public static final int high_rpm_test_tip = 0x7f11007a;
  public static final int high_volt = 0x7f11007b;
  public static final int high_volt_high = 0x7f11007c;
  public static final int high_volt_low = 0x7f11007d;
  public static final int high_volt_ok = 0x7f11007e;
  public static final int history_info_text = 0x7f11007f;
  public static final int hour = 0x7f110080;
  public static final int icon_content_description = 0x7f110081;
  public static final int idle_speed_test = 0x7f110082;
  public static final int idle_test_tip = 0x7f110083;
  public static final int idle_volt = 0x7f110084;
  public static final int idle_volt_high = 0x7f110085;
  public static final int idle_volt_low = 0x7f110086;
  public static final int idle_volt_ok = 0x7f110087;
  public static final int indicator = 0x7f110088;
  public static final int input_email = 0x7f110089;
  public static final int input_email_tip = 0x7f11008a;
  public static final int input_tip = 0x7f11008b;
  public static final int is_doing_compatibility = 0x7f11008c;
  public static final int is_piracy = 0x7f11008d;
  public static final int is_synchronize = 0x7f11008e;
  public static final int is_testing = 0x7f11008f;
  public static final int is_upgrading = 0x7f110090;
  public static final int item_view_role_description = 0x7f110091;
  public static final int lang = 0x7f110092;
  public static final int loading = 0x7f110093;
  public static final int location_content = 0x7f110094;
  public static final int location_tips = 0x7f110095;
  public static final int location_title = 0x7f110096;
  public static final int low_power = 0x7f110097;
  public static final int material_slider_range_end = 0x7f110098;
  public static final int material_slider_range_start = 0x7f110099;
  public static final int mount_the_sender = 0x7f11009a;
  public static final int mtrl_badge_numberless_content_description = 0x7f11009b;
  public static final int mtrl_chip_close_icon_content_description = 0x7f11009c;
  public static final int mtrl_exceed_max_badge_number_content_description = 0x7f11009d;
  public static final int mtrl_exceed_max_badge_number_suffix = 0x7f11009e;
  public static final int mtrl_picker_a11y_next_month = 0x7f11009f;
  public static final int mtrl_picker_a11y_prev_month = 0x7f1100a0;
  public static final int mtrl_picker_announce_current_selection = 0x7f1100a1;
  public static final int mtrl_picker_cancel = 0x7f1100a2;
  public static final int mtrl_picker_confirm = 0x7f1100a3;
  public static final int mtrl_picker_date_header_selected = 0x7f1100a4;
  public static final int mtrl_picker_date_header_title = 0x7f1100a5;
  public static final int mtrl_picker_date_header_unselected = 0x7f1100a6;
  public static final int mtrl_picker_day_of_week_column_header = 0x7f1100a7;
  public static final int mtrl_picker_invalid_format = 0x7f1100a8;
  public static final int mtrl_picker_invalid_format_example = 0x7f1100a9;
  public static final int mtrl_picker_invalid_format_use = 0x7f1100aa;
  public static final int mtrl_picker_invalid_range = 0x7f1100ab;
  public static final int mtrl_picker_navigate_to_year_description = 0x7f1100ac;
  public static final int mtrl_picker_out_of_range = 0x7f1100ad;
  public static final int mtrl_picker_range_header_only_end_selected = 0x7f1100ae;
  public static final int mtrl_picker_range_header_only_start_selected = 0x7f1100af;
  public static final int mtrl_picker_range_header_selected = 0x7f1100b0;
  public static final int mtrl_picker_range_header_title = 0x7f1100b1;
  public static final int mtrl_picker_range_header_unselected = 0x7f1100b2;
  public static final int mtrl_picker_save = 0x7f1100b3;
  public static final int mtrl_picker_text_input_date_hint = 0x7f1100b4;
  public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f1100b5;
  public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f1100b6;
  public static final int mtrl_picker_text_input_day_abbr = 0x7f1100b7;
  public static final int mtrl_picker_text_input_month_abbr = 0x7f1100b8;
  public static final int mtrl_picker_text_input_year_abbr = 0x7f1100b9;
  public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f1100ba;
  public static final int mtrl_picker_toggle_to_day_selection = 0x7f1100bb;
  public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f1100bc;
  public static final int mtrl_picker_toggle_to_year_selection = 0x7f1100bd;
  public static final int my_app = 0x7f1100be;
  public static final int near_device = 0x7f1100bf;
  public static final int net_error = 0x7f1100c0;
  public static final int net_error_try = 0x7f1100c1;
  public static final int no_camera_permission = 0x7f1100c2;
  /**
   * These are IDs, not text. Concatenating one into a String yields its decimal value: 0x7f110000
   * is 2131820544, so no_data (entry 0xc3, 195) prints as 2131820739, not the message it names.
   */
  public static final int no_data = 0x7f1100c3;
  public static final int no_device = 0x7f1100c4;
  public static final int no_location_permission = 0x7f1100c5;
  public static final int no_scan_permission = 0x7f1100c6;
  public static final int no_write_permission = 0x7f1100c7;
  /**
   * Every value here is positive and nonzero, because the top byte 0x7f leaves the sign bit clear.
   * So 0 or a negative int never equals one of these IDs and can serve as a no-string marker.
   */
  public static final int none = 0x7f1100c8;
  public static final int not_connect = 0x7f1100c9;
  public static final int not_nearby_devices = 0x7f1100ca;
  public static final int off_site_device = 0x7f1100cb;
  public static final int offline = 0x7f1100cc;
  public static final int online = 0x7f1100cd;
  public static final int open_bluetooth_bt = 0x7f1100ce;
  public static final int open_bluetooth_tips = 0x7f1100cf;
  public static final int other_question = 0x7f1100d0;
  public static final int others = 0x7f1100d1;
  public static final int password_toggle_content_description = 0x7f1100d2;
  public static final int path_password_eye = 0x7f1100d3;
  public static final int path_password_eye_mask_strike_through = 0x7f1100d4;
  public static final int path_password_eye_mask_visible = 0x7f1100d5;
  public static final int path_password_strike_through = 0x7f1100d6;
  public static final int permissionx_access_background_location = 0x7f1100d7;
  public static final int permissionx_body_sensor_background = 0x7f1100d8;
  public static final int permissionx_manage_external_storage = 0x7f1100d9;
  public static final int permissionx_post_notification = 0x7f1100da;
  public static final int permissionx_request_install_packages = 0x7f1100db;
  public static final int permissionx_system_alert_window = 0x7f1100dc;
  public static final int permissionx_write_settings = 0x7f1100dd;
  /**
   * Opens a run of picture_ names that ends with picture_warning at 0x11a. The run has no gaps
   * only because no other name sorts between them, so an ID range test over it would break once
   * such a name is added.
   */
  public static final int picture_all_audio = 0x7f1100de;
  public static final int picture_audio = 0x7f1100df;
  public static final int picture_audio_empty = 0x7f1100e0;
  public static final int picture_audio_error = 0x7f1100e1;
  public static final int picture_camera = 0x7f1100e2;
  public static final int picture_camera_roll = 0x7f1100e3;
  public static final int picture_camera_roll_num = 0x7f1100e4;
  public static final int picture_cancel = 0x7f1100e5;
  public static final int picture_choose_limit_seconds = 0x7f1100e6;
  public static final int picture_choose_max_seconds = 0x7f1100e7;
  public static final int picture_choose_min_seconds = 0x7f1100e8;
  public static final int picture_completed = 0x7f1100e9;
  public static final int picture_confirm = 0x7f1100ea;
  public static final int picture_data_exception = 0x7f1100eb;
  public static final int picture_data_null = 0x7f1100ec;
  public static final int picture_done = 0x7f1100ed;
  public static final int picture_done_front_num = 0x7f1100ee;
  public static final int picture_empty = 0x7f1100ef;
  public static final int picture_empty_audio_title = 0x7f1100f0;
  public static final int picture_empty_title = 0x7f1100f1;
  public static final int picture_error = 0x7f1100f2;
  public static final int picture_gif_tag = 0x7f1100f3;
  public static final int picture_go_setting = 0x7f1100f4;
  public static final int picture_jurisdiction = 0x7f1100f5;
  public static final int picture_know = 0x7f1100f6;
  public static final int picture_long_chart = 0x7f1100f7;
  public static final int picture_message_audio_max_num = 0x7f1100f8;
  public static final int picture_message_max_num = 0x7f1100f9;
  public static final int picture_message_video_max_num = 0x7f1100fa;
  public static final int picture_min_img_num = 0x7f1100fb;
  public static final int picture_min_video_num = 0x7f1100fc;
  public static final int picture_not_crop_data = 0x7f1100fd;
  public static final int picture_original_image = 0x7f1100fe;
  /**
   * Entry 0xff, the largest that fits in one byte. The entry index uses the full low 16 bits, so
   * the next field does not wrap.
   */
  public static final int picture_pause_audio = 0x7f1100ff;
  /**
   * Carry into the third hex digit: 0x7f1100ff plus one is 0x7f110100, while the shared 0x7f11
   * part stays unchanged.
   */
  public static final int picture_photo_camera = 0x7f110100;
  public static final int picture_photo_pictures = 0x7f110101;
  public static final int picture_photo_recording = 0x7f110102;
  public static final int picture_photograph = 0x7f110103;
  public static final int picture_play_audio = 0x7f110104;
  public static final int picture_please = 0x7f110105;
  public static final int picture_please_select = 0x7f110106;
  public static final int picture_preview = 0x7f110107;
  public static final int picture_preview_image_num = 0x7f110108;
  public static final int picture_preview_num = 0x7f110109;
  public static final int picture_prompt = 0x7f11010a;
  public static final int picture_prompt_content = 0x7f11010b;
  public static final int picture_quit_audio = 0x7f11010c;
  public static final int picture_record_video = 0x7f11010d;
  public static final int picture_recording_time_is_short = 0x7f11010e;
  public static final int picture_rule = 0x7f11010f;
  public static final int picture_save_error = 0x7f110110;
  public static final int picture_save_success = 0x7f110111;
  public static final int picture_select = 0x7f110112;
  public static final int picture_send = 0x7f110113;
  public static final int picture_send_num = 0x7f110114;
  public static final int picture_stop_audio = 0x7f110115;
  public static final int picture_take_picture = 0x7f110116;
  public static final int picture_tape = 0x7f110117;
  public static final int picture_video_error = 0x7f110118;
  public static final int picture_video_toast = 0x7f110119;
  public static final int picture_warning = 0x7f11011a;
  public static final int power_alarm = 0x7f11011b;
  public static final int power_alarm_notify = 0x7f11011c;
  public static final int product_serial_number = 0x7f11011d;
  public static final int question_des_tip = 0x7f11011e;
  public static final int question_description = 0x7f11011f;
  public static final int question_type = 0x7f110120;
  public static final int retest = 0x7f110121;
  public static final int search_menu_title = 0x7f110122;
  /**
   * Same capital-before-underscore ordering as firstTitle: secondTitle takes 0x123 and second_step
   * 0x124.
   */
  public static final int secondTitle = 0x7f110123;
  public static final int second_step = 0x7f110124;
  public static final int select_album_failed = 0x7f110125;
  public static final int select_ble_device = 0x7f110126;
  public static final int select_device_tips = 0x7f110127;
  public static final int serial_number_error = 0x7f110128;
  public static final int serial_number_tip = 0x7f110129;
  public static final int set_interval_time = 0x7f11012a;
  public static final int setting = 0x7f11012b;
  public static final int setting_permission = 0x7f11012c;
  public static final int sn_number = 0x7f11012d;
  public static final int soc = 0x7f11012e;
  /**
   * Two names that differ only by an underscore remain separate fields with consecutive IDs 0x12f
   * and 0x130. soft_ware_des comes first because _ (0x5f) is below w (0x77).
   */
  public static final int soft_ware_des = 0x7f11012f;
  public static final int software_des = 0x7f110130;
  public static final int software_version = 0x7f110131;
  public static final int srl_component_falsify = 0x7f110132;
  public static final int srl_content_empty = 0x7f110133;
  public static final int srl_footer_failed = 0x7f110134;
  public static final int srl_footer_finish = 0x7f110135;
  public static final int srl_footer_loading = 0x7f110136;
  public static final int srl_footer_nothing = 0x7f110137;
  public static final int srl_footer_pulling = 0x7f110138;
  public static final int srl_footer_refreshing = 0x7f110139;
  public static final int srl_footer_release = 0x7f11013a;
  public static final int srl_header_failed = 0x7f11013b;
  public static final int srl_header_finish = 0x7f11013c;
  public static final int srl_header_loading = 0x7f11013d;
  public static final int srl_header_pulling = 0x7f11013e;
  public static final int srl_header_refreshing = 0x7f11013f;
  public static final int srl_header_release = 0x7f110140;
  public static final int srl_header_secondary = 0x7f110141;
  public static final int srl_header_update = 0x7f110142;
  public static final int stalled_time = 0x7f110143;
  public static final int standard_range = 0x7f110144;
  public static final int start_connect = 0x7f110145;
  public static final int start_test = 0x7f110146;
  public static final int start_time = 0x7f110147;
  public static final int start_upgrade = 0x7f110148;
  public static final int status_bar_notification_info_overflow = 0x7f110149;
  public static final int submit = 0x7f11014a;
  public static final int success = 0x7f11014b;
  /**
   * An int that is none of these IDs makes Resources.getString throw Resources.NotFoundException,
   * so only values taken from this class should be passed there.
   */
  public static final int system_error = 0x7f11014c;
  public static final int take_photo = 0x7f11014d;
  public static final int take_photo_from_photo = 0x7f11014e;
  public static final int take_picture = 0x7f11014f;
  public static final int test_time = 0x7f110150;
  public static final int test_time_format = 0x7f110151;
  public static final int the_newest_version = 0x7f110152;
  public static final int the_version_is_newest = 0x7f110153;
  public static final int thirdTitle = 0x7f110154;
  public static final int tip_feedback_content_null = 0x7f110155;
  /**
   * tips, tips_cancel and tips_ok show the prefix rule: a name that is a prefix of another sorts
   * first, so tips at 0x156 precedes its longer forms at 0x157 and 0x158.
   */
  public static final int tips = 0x7f110156;
  public static final int tips_cancel = 0x7f110157;
  public static final int tips_ok = 0x7f110158;
  public static final int ucrop_crop = 0x7f110159;
  public static final int ucrop_error_input_data_is_absent = 0x7f11015a;
  public static final int ucrop_gif_tag = 0x7f11015b;
  public static final int ucrop_label_edit_photo = 0x7f11015c;
  public static final int ucrop_label_original = 0x7f11015d;
  public static final int ucrop_menu_crop = 0x7f11015e;
  public static final int ucrop_mutate_exception_hint = 0x7f11015f;
  public static final int ucrop_rotate = 0x7f110160;
  public static final int ucrop_scale = 0x7f110161;
  public static final int upgrade_end = 0x7f110162;
  public static final int upgrade_fail_tip = 0x7f110163;
  public static final int upgrade_tip = 0x7f110164;
  public static final int version = 0x7f110165;
  public static final int version_des = 0x7f110166;
  public static final int volt_test_des = 0x7f110167;
  public static final int voltage = 0x7f110168;
  public static final int voltage_chart = 0x7f110169;
  public static final int voltage_notification = 0x7f11016a;
  public static final int voltage_value = 0x7f11016b;
  /**
   * Last field, entry 0x16c (364), so the class holds 365 IDs running without gaps from
   * 0x7f110000. A new name sorting after wait_tip would take 0x7f11016d.
   */
  public static final int wait_tip = 0x7f11016c;
}
