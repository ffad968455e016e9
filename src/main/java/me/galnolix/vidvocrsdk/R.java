package me.galnolix.vidvocrsdk;

public final class R {

    private R() {}

    public static final class color {
        private color() {}

        public static final int vidv_ocr_dark_black = 2131100633;

        public static final int vidv_ocr_grey = 2131100634;

        public static final int vidv_ocr_primary_color = 2131100635;

        public static final int vidv_ocr_white = 2131100636;
    }

    public static final class drawable {
        private drawable() {}

        public static final int vidv_ocr_back_detection_frame = 2131231424;

        public static final int vidv_ocr_back_detection_frame_failure = 2131231425;

        public static final int vidv_ocr_back_detection_frame_success = 2131231426;

        public static final int vidv_ocr_capture = 2131231427;

        public static final int vidv_ocr_circle_active_dot = 2131231428;

        public static final int vidv_ocr_circle_checkbox = 2131231429;

        public static final int vidv_ocr_circle_checkbox_checked = 2131231430;

        public static final int vidv_ocr_circle_checkbox_unchecked = 2131231431;

        public static final int vidv_ocr_circle_non_active_dot = 2131231432;

        public static final int vidv_ocr_correct = 2131231433;

        public static final int vidv_ocr_double_arrow = 2131231434;

        public static final int vidv_ocr_exit = 2131231435;

        public static final int vidv_ocr_exit_black = 2131231436;

        public static final int vidv_ocr_failure = 2131231437;

        public static final int vidv_ocr_front_detection_frame = 2131231438;

        public static final int vidv_ocr_front_detection_frame_failure = 2131231439;

        public static final int vidv_ocr_front_detection_frame_success = 2131231440;

        public static final int vidv_ocr_id_invalid_document_back = 2131231441;

        public static final int vidv_ocr_id_invalid_document_front = 2131231442;

        public static final int vidv_ocr_id_not_id_back = 2131231443;

        public static final int vidv_ocr_id_not_id_front = 2131231444;

        public static final int vidv_ocr_id_not_parallel_front = 2131231445;

        public static final int vidv_ocr_id_out_of_frame_back = 2131231446;

        public static final int vidv_ocr_id_out_of_frame_front = 2131231447;

        public static final int vidv_ocr_id_too_far_back = 2131231448;

        public static final int vidv_ocr_id_too_far_front = 2131231449;

        public static final int vidv_ocr_loading = 2131231450;

        public static final int vidv_ocr_primary_button = 2131231451;

        public static final int vidv_ocr_retake_camera = 2131231452;

        public static final int vidv_ocr_scan_back_side_id_image = 2131231453;

        public static final int vidv_ocr_scan_front_side_id_image = 2131231454;

        public static final int vidv_ocr_semi_transparent_bg = 2131231455;

        public static final int vidv_ocr_shape_bg_white_stroke_grey_corner_5 = 2131231456;

        public static final int vidv_ocr_success = 2131231457;

        public static final int vidv_ocr_success_bg = 2131231458;

        public static final int vidv_ocr_tutorial = 2131231459;

        public static final int vidv_ocr_tutorial_bg = 2131231460;

        public static final int vidv_ocr_valify_logo = 2131231461;
    }

    public static final class font {
        private font() {}

        public static final int font_bold = 2131296265;

        public static final int font_default = 2131296266;
    }

    public static final class id {
        private id() {}

        public static final int vidv_ocr_accept_button = 2131363308;

        public static final int vidv_ocr_action_captureidfragment_self = 2131363309;

        public static final int vidv_ocr_action_vidv_ocr_captureidfragment_to_vidv_ocr_reviewfragment = 2131363310;

        public static final int vidv_ocr_back_icon = 2131363311;

        public static final int vidv_ocr_camera_bg = 2131363312;

        public static final int vidv_ocr_camera_view = 2131363313;

        public static final int vidv_ocr_capture = 2131363314;

        public static final int vidv_ocr_capture_instructions = 2131363315;

        public static final int vidv_ocr_captured_image = 2131363316;

        public static final int vidv_ocr_captureidfragment = 2131363317;

        public static final int vidv_ocr_capturing_layout = 2131363318;

        public static final int vidv_ocr_check_image_1 = 2131363319;

        public static final int vidv_ocr_check_image_2 = 2131363320;

        public static final int vidv_ocr_check_image_3 = 2131363321;

        public static final int vidv_ocr_continue = 2131363322;

        public static final int vidv_ocr_correct = 2131363323;

        public static final int vidv_ocr_detection_failure = 2131363324;

        public static final int vidv_ocr_detection_progress = 2131363325;

        public static final int vidv_ocr_detection_success = 2131363326;

        public static final int vidv_ocr_enable_button = 2131363327;

        public static final int vidv_ocr_exit = 2131363328;

        public static final int vidv_ocr_hold_id_image = 2131363329;

        public static final int vidv_ocr_hold_id_image_bg = 2131363330;

        public static final int vidv_ocr_hold_id_text = 2131363331;

        public static final int vidv_ocr_id_frame = 2131363332;

        public static final int vidv_ocr_ids_recycler = 2131363333;

        public static final int vidv_ocr_item_layout = 2131363334;

        public static final int vidv_ocr_iv_image = 2131363335;

        public static final int vidv_ocr_layout_dots = 2131363336;

        public static final int vidv_ocr_loader = 2131363337;

        public static final int vidv_ocr_loading_gif = 2131363338;

        public static final int vidv_ocr_loading_title = 2131363339;

        public static final int vidv_ocr_manual_layout = 2131363340;

        public static final int vidv_ocr_manual_text = 2131363341;

        public static final int vidv_ocr_message_asset = 2131363342;

        public static final int vidv_ocr_message_description = 2131363343;

        public static final int vidv_ocr_message_gif = 2131363344;

        public static final int vidv_ocr_message_image = 2131363345;

        public static final int vidv_ocr_message_text = 2131363346;

        public static final int vidv_ocr_nav_graph = 2131363347;

        public static final int vidv_ocr_nav_host_fragment = 2131363348;

        public static final int vidv_ocr_parent_layout = 2131363349;

        public static final int vidv_ocr_preview_layout = 2131363350;

        public static final int vidv_ocr_progress = 2131363351;

        public static final int vidv_ocr_relative = 2131363352;

        public static final int vidv_ocr_rescan = 2131363353;

        public static final int vidv_ocr_results_recycler = 2131363354;

        public static final int vidv_ocr_reviewfragment = 2131363355;

        public static final int vidv_ocr_scan_id_button = 2131363356;

        public static final int vidv_ocr_scan_id_gif = 2131363357;

        public static final int vidv_ocr_scan_id_logo = 2131363358;

        public static final int vidv_ocr_scan_id_secured_by = 2131363359;

        public static final int vidv_ocr_scan_id_text = 2131363360;

        public static final int vidv_ocr_scan_title = 2131363361;

        public static final int vidv_ocr_scroll_down_icon = 2131363362;

        public static final int vidv_ocr_secured_by = 2131363363;

        public static final int vidv_ocr_start_button = 2131363364;

        public static final int vidv_ocr_text = 2131363365;

        public static final int vidv_ocr_title = 2131363366;

        public static final int vidv_ocr_toolbar = 2131363367;

        public static final int vidv_ocr_tutorial = 2131363368;

        public static final int vidv_ocr_upload_data = 2131363369;

        public static final int vidv_ocr_valify_logo = 2131363370;

        public static final int vidv_ocr_value = 2131363371;
    }

    public static final class layout {
        private layout() {}

        public static final int vidv_ocr_activity_host = 2131558831;

        public static final int vidv_ocr_fragment_capture_id = 2131558832;

        public static final int vidv_ocr_fragment_review = 2131558833;

        public static final int vidv_ocr_item_id_image = 2131558834;

        public static final int vidv_ocr_item_review_data = 2131558835;

        public static final int vidv_ocr_layout_manual_capture = 2131558836;

        public static final int vidv_ocr_layout_preview_image = 2131558837;

        public static final int vidv_ocr_loading_view = 2131558838;
    }

    public static final class navigation {
        private navigation() {}

        public static final int vidv_ocr_nav_graph = 2131689472;
    }

    public static final class raw {
        private raw() {}

        public static final int vidv_ocr_success = 2131820625;
    }

    public static final class string {
        private string() {}

        public static final int vidv_ocr_age = 2131886866;

        public static final int vidv_ocr_all_progress_in_this_session_will_be_lost = 2131886867;

        public static final int vidv_ocr_analyzing1 = 2131886868;

        public static final int vidv_ocr_analyzing2 = 2131886869;

        public static final int vidv_ocr_analyzing3 = 2131886870;

        public static final int vidv_ocr_analyzing4 = 2131886871;

        public static final int vidv_ocr_back = 2131886872;

        public static final int vidv_ocr_back_id = 2131886873;

        public static final int vidv_ocr_before_starting = 2131886874;

        public static final int vidv_ocr_content_description = 2131886875;

        public static final int vidv_ocr_continue = 2131886876;

        public static final int vidv_ocr_data_extraction_failed = 2131886877;

        public static final int vidv_ocr_data_extraction_failed_message = 2131886878;

        public static final int vidv_ocr_data_extraction_failed_title = 2131886879;

        public static final int vidv_ocr_date_of_birth = 2131886880;

        public static final int vidv_ocr_decryption_failure_msg = 2131886881;

        public static final int vidv_ocr_detecting_1 = 2131886882;

        public static final int vidv_ocr_detecting_2 = 2131886883;

        public static final int vidv_ocr_detecting_3 = 2131886884;

        public static final int vidv_ocr_detecting_4 = 2131886885;

        public static final int vidv_ocr_document_verification_failed = 2131886886;

        public static final int vidv_ocr_document_verification_failed_message = 2131886887;

        public static final int vidv_ocr_document_verification_failed_title = 2131886888;

        public static final int vidv_ocr_encryption_failure_msg = 2131886889;

        public static final int vidv_ocr_exit = 2131886890;

        public static final int vidv_ocr_exit_ask = 2131886891;

        public static final int vidv_ocr_expiration_date = 2131886892;

        public static final int vidv_ocr_far_from_frame = 2131886893;

        public static final int vidv_ocr_far_from_frame_description = 2131886894;

        public static final int vidv_ocr_first_name = 2131886895;

        public static final int vidv_ocr_front = 2131886896;

        public static final int vidv_ocr_full_name = 2131886897;

        public static final int vidv_ocr_gender = 2131886898;

        public static final int vidv_ocr_governorate = 2131886899;

        public static final int vidv_ocr_host_screen_step = 2131886900;

        public static final int vidv_ocr_husband_name = 2131886901;

        public static final int vidv_ocr_id_is_tilted = 2131886902;

        public static final int vidv_ocr_id_swapped = 2131886903;

        public static final int vidv_ocr_incorrect_document = 2131886904;

        public static final int vidv_ocr_is_the_image_clear = 2131886905;

        public static final int vidv_ocr_marital_status = 2131886906;

        public static final int vidv_ocr_move_id_whithin_frame = 2131886907;

        public static final int vidv_ocr_multiple_scan_front_instruction = 2131886908;

        public static final int vidv_ocr_next = 2131886909;

        public static final int vidv_ocr_nid_card_number = 2131886910;

        public static final int vidv_ocr_no_card_back = 2131886911;

        public static final int vidv_ocr_no_card_front = 2131886912;

        public static final int vidv_ocr_no_internet = 2131886913;

        public static final int vidv_ocr_no_progress = 2131886914;

        public static final int vidv_ocr_not_id = 2131886915;

        public static final int vidv_ocr_not_id_description = 2131886916;

        public static final int vidv_ocr_out_of_frame = 2131886917;

        public static final int vidv_ocr_out_of_frame_description = 2131886918;

        public static final int vidv_ocr_please_make_sure_you_re_scanning_the = 2131886919;

        public static final int vidv_ocr_police_station = 2131886920;

        public static final int vidv_ocr_press_the_button_to_capture = 2131886921;

        public static final int vidv_ocr_profession = 2131886922;

        public static final int vidv_ocr_put_id_message = 2131886923;

        public static final int vidv_ocr_release_date = 2131886924;

        public static final int vidv_ocr_religion = 2131886925;

        public static final int vidv_ocr_rescan = 2131886926;

        public static final int vidv_ocr_scan = 2131886927;

        public static final int vidv_ocr_scan_back_instruction = 2131886928;

        public static final int vidv_ocr_scan_id_back = 2131886929;

        public static final int vidv_ocr_scan_id_front = 2131886930;

        public static final int vidv_ocr_scan_the_front_of_your_national_id = 2131886931;

        public static final int vidv_ocr_secured_by = 2131886932;

        public static final int vidv_ocr_serial_number = 2131886933;

        public static final int vidv_ocr_settings = 2131886934;

        public static final int vidv_ocr_single_scan_front_instruction = 2131886935;

        public static final int vidv_ocr_sorry = 2131886936;

        public static final int vidv_ocr_start = 2131886937;

        public static final int vidv_ocr_stay = 2131886938;

        public static final int vidv_ocr_step_camera_screen_back_side = 2131886939;

        public static final int vidv_ocr_step_camera_screen_front_side = 2131886940;

        public static final int vidv_ocr_step_flip_id = 2131886941;

        public static final int vidv_ocr_step_initialization = 2131886942;

        public static final int vidv_ocr_step_review_data = 2131886943;

        public static final int vidv_ocr_step_tutorial = 2131886944;

        public static final int vidv_ocr_street = 2131886945;

        public static final int vidv_ocr_try_again = 2131886946;

        public static final int vidv_ocr_you_have_to_allow_camera_access_to_use_this_service = 2131886947;
    }

    public static final class style {
        private style() {}

        public static final int VIDVOCRFont = 2131952422;

        public static final int VIDVOCRFontBold = 2131952423;

        public static final int VIDVOCRTheme = 2131952424;
    }
}
