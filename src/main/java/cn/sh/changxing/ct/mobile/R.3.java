package cn.sh.changxing.ct.mobile;

public final class R {
       
    public static final class string {
    	// 服务查询
    	public static final int packagequery_service_name = 2131231387;
        public static final int packagequery_service_pay_bill = 2131231388;
        public static final int packagequery_service_residual_flow = 2131231389;
        public static final int packagequery_service_residual_flow_surplus = 2131231390;
        public static final int packagequery_service_residual_flow_surplus_G = 2131231391;
        public static final int packagequery_service_residual_flow_surplus_T = 2131231392;
        public static final int packagequery_service_residual_flow_surplus_row = 2131231393;
        public static final int packagequery_service_residual_flow_surplus_min = 2131231394;
        public static final int packagequery_service_residual_flow_surplus_yuan = 2131231395;
        public static final int packagequery_service_use_format = 2131231396;
        public static final int packagequery_service_pay_bill_title = 2131231397;
        public static final int packagequery_service_talk_time = 2131231398;
        public static final int packagequery_service_surplus_time = 2131231399;
        public static final int packagequery_service_surplus_sms = 2131231400;
        public static final int packagequery_service_sms_number = 2131231401;
        public static final int packagequery_service_billing_details = 2131231402;
        public static final int packagequery_service_billing_details_type_SCP = 2131231403;
        public static final int packagequery_service_billing_details_type_SMSC = 2131231404;
        public static final int packagequery_service_billing_details_type_AAA = 2131231405;
        public static final int packagequery_service_billing_details_type_ISMP = 2131231406;
        public static final int packagequery_service_billing_details_type_RC = 2131231407;
        public static final int packagequery_service_billing_total_fee = 2131231408;
        public static final int packagequery_service_billing_basic_fee = 2131231409;
        public static final int packagequery_service_billing_voice_fee = 2131231410;
        public static final int packagequery_service_billingdata_fee = 2131231411;
        public static final int packagequery_service_details = 2131231412;
        public static final int packagequery_package_name = 2131231418;
        public static final int packagequery_sms_bills = 2131231416;
        public static final int packagequery_package_valid_time = 2131231420;
    	
        public static final int pause_download = 2131231291;
        public static final int pb_text = 2131230890;
        public static final int pedestrian_navi_fragment_walk_mode = 2131230939;
        public static final int play_all = 2131231280;
        public static final int pull_to_refresh_refreshing_label = 2131231033;
        public static final int pull_to_refresh_release_label = 2131231032;
        public static final int pull_to_refresh_tap_label = 2131231034;
        public static final int up_to_refresh_pull_label = 2131231031;
        public static final int register_name_digits = 2131231159;
        public static final int register_pw_digits = 2131231160;
        public static final int select_album = 2131231279;
        public static final int text_price = 2131230889;
        public static final int woman = 2131231104;

        public static final int settings_about_title = 2131231355;
        public static final int settings_about_user_protocol = 2131231357;
        public static final int settings_about_version = 2131231356;
        public static final int settings_about_version_cancel = 2131231360;
        public static final int settings_about_version_update = 2131231361;
        public static final int settings_about_version_update_description = 2131231359;
        public static final int settings_about_version_update_title = 2131231358;
        public static final int settings_application_account = 2131231353;
        public static final int settings_application_map = 2131231354;
        public static final int settings_application_title = 2131231352;
        public static final int settings_network_download = 2131231349;
        public static final int settings_network_mobile_title = 2131231348;
        public static final int settings_network_online_player = 2131231350;
        public static final int settings_network_wifi_title = 2131231351;
        public static final int settings_version_update_prompt = 2131231362;
        public static final int settings_version_update_prompt_close = 2131231364;
        public static final int settings_version_update_prompt_ver = 2131231363;

        public static final int share = 2131231319;
        public static final int share_condition = 2131231321;
        public static final int share_condition_null = 2131231337;
        public static final int share_contact = 2131231330;
        public static final int share_fail_tip = 2131231333;
        public static final int share_fetch_from_map = 2131231324;
        public static final int share_friend_cicle = 2131231327;
        public static final int share_friends_fail = 2131231341;
        public static final int share_friends_title = 2131231342;
        public static final int share_location = 2131231320;
        public static final int share_location_fail = 2131231336;
        public static final int share_location_ing = 2131231339;
        public static final int share_my_footprints = 2131231326;
        public static final int share_my_position = 2131231323;
        public static final int share_phone_format_eror = 2131231331;
        public static final int share_photo_select_limit = 2131231328;
        public static final int share_photo_select_more = 2131231329;
        public static final int share_pic_fail = 2131231335;
        public static final int share_pick_contacts = 2131231340;
        public static final int share_position_contact_null = 2131231338;
        public static final int share_search_nearby = 2131231325;
        public static final int share_send_msg_tip = 2131231332;
        public static final int share_short_cut_action = 2131231322;
        public static final int share_success_tip = 2131231334;

        public static final int title_activity_cloud_bk = 2131231256;
        public static final int title_activity_global_eyes_video = 2131231365;
        public static final int title_activity_home_page = 2131230990;
        public static final int title_activity_l = 2131231170;
        public static final int title_activity_lbs = 2131230850;
        public static final int title_activity_ll = 2131231171;
        public static final int title_activity_login = 2131230857;
        public static final int title_activity_main = 2131231191;
        public static final int title_activity_message = 2131231366;
        public static final int title_activity_my_car = 2131231169;
        public static final int title_activity_navigator = 2131231272;
        public static final int title_activity_startup = 2131230856;
        public static final int title_activity_web = 2131231347;
        public static final int title_message_my_car_share = 2131231368;
        public static final int title_message_my_car_share_title = 2131231369;
        public static final int title_message_point_share = 2131231367;
        public static final int title_message_road_traffic_info_share = 2131231370;
        public static final int title_message_system_message_share = 2131231371;
        public static final int title_message_system_message_share_title = 2131231372;

        public static final int toast_dest_is_null_message = 2131230897;
        public static final int toast_gps_info_is_failure = 2131230898;

        public static final int tv_around_down = 2131230894;
        public static final int tv_around_down_pb = 2131230900;
        public static final int tv_around_downing = 2131230892;
        public static final int tv_around_poi_result_switch_bar_view_poi_list = 2131230914;
        public static final int tv_around_result_poi_name = 2131230896;
        public static final int tv_around_result_poi_price = 2131230895;
        public static final int tv_around_up = 2131230893;
        public static final int tv_around_up_pb = 2131230899;
        public static final int tv_around_uping = 2131230891;
        public static final int tv_for_map = 2131230883;
        public static final int tv_message_main_message_is_null = 2131231382;
        public static final int tv_my_car = 2131231383;
        public static final int tv_promoter = 2131231381;
    	
        public static final int sql_create_table_search_key_history = 2131230733;
        public static final int sql_drop_table_search_key_history = 2131230734;
        public static final int sql_search_key_history_select_all = 2131230735;
        public static final int sql_search_key_history_delete_all = 2131230736;
        public static final int sql_search_key_history_count_by_id = 2131230737;
        public static final int sql_search_key_history_select_order_index_by_id = 2131230738;
        public static final int sql_search_key_history_delete_id = 2131230739;
        public static final int sql_search_key_history_update_over_order_index = 2131230740;
        public static final int sql_search_key_history_insert = 2131230741;
        public static final int sql_search_key_history_count = 2131230742;
        public static final int sql_search_key_history_select_limit_row = 2131230743;
        public static final int sql_search_key_history_delete_over_row = 2131230744;
        
        public static final int sql_create_table_dest_history = 2131230745;
        public static final int sql_drop_table_dest_history = 2131230746;
        public static final int sql_dest_history_select_all = 2131230747;
        public static final int sql_dest_history_delete_all = 2131230748;
        public static final int sql_dest_history_count_by_id = 2131230749;
        public static final int sql_dest_history_select_order_index_by_id = 2131230750;
        public static final int sql_dest_history_delete_id = 2131230751;
        public static final int sql_dest_history_update_over_order_index = 2131230752;
        public static final int sql_dest_history_insert = 2131230753;
        public static final int sql_dest_history_count = 2131230754;
        public static final int sql_dest_history_select_limit_row = 2131230755;
        public static final int sql_dest_history_delete_over_row = 2131230756;
        
        public static final int sql_create_table_music_fav = 2131230757;
        public static final int sql_drop_table_music_fav= 2131230758;
        public static final int sql_music_fav_select_all = 2131230760;
        public static final int sql_music_fav_select_by_id= 2131230759;
        public static final int sql_music_fav_delete_by_id= 2131230761;
        public static final int sql_music_fav_delete_all= 2131230762;
        public static final int sql_music_fav_insert= 2131230763;
        public static final int sql_create_table_music_playlist = 2131230764;
        public static final int sql_drop_table_music_playlist= 2131230765;
        public static final int sql_music_playlist_select_all = 2131230766;
        public static final int sql_music_playlist_delete_all = 2131230767;
        public static final int sql_music_playlist_insert = 2131230768;
        public static final int sql_create_table_music_download = 2131230769;
        public static final int sql_drop_table_music_download= 2131230770;
        public static final int sql_music_download_select_all = 2131230771;
        public static final int sql_music_download_delete_all = 2131230772;
        public static final int sql_music_download_select_by_url = 2131230773;
        public static final int sql_music_download_select_by_id = 2131230774;
        public static final int sql_music_download_delete_by_id = 2131230775;
        public static final int sql_music_download_insert = 2131230776;
        public static final int sql_music_download_update_by_id = 2131230777;
        public static final int sql_music_download_select_by_status = 2131230778;
        public static final int sql_music_download_select_by_exstatus = 2131230779;
        public static final int sql_create_table_music_current_category = 2131230780;
        public static final int sql_drop_table_music_current_category = 2131230781;
        public static final int sql_music_current_category_select_all = 2131230782;
        public static final int sql_music_current_category_delete_all = 2131230783;
        public static final int sql_music_current_category_insert = 2131230784;
        public static final int sql_create_table_music_search_his = 2131230785;
        public static final int sql_drop_table_music_search_his = 2131230786;
        public static final int sql_music_search_his_select_by_key = 2131230787;
        public static final int sql_music_search_his_select_all = 2131230788;
        public static final int sql_music_search_his_delete_by_key = 2131230789;
        public static final int sql_music_search_his_delete_all = 2131230790;
        public static final int sql_music_search_his_insert = 2131230791;

        public static final int sql_create_table_message_point_share = 2131230792;
        public static final int sql_drop_table_message_point_share = 2131230793;
        public static final int sql_message_point_share_count_all = 2131230794;
        public static final int sql_message_point_share_insert = 2131230795;
        public static final int sql_message_point_share_all = 2131230796;
        public static final int sql_message_point_share_update = 2131230800;
        public static final int sql_message_point_share_update_reader_flag = 2131230801;
        public static final int sql_message_point_share_check_point_shared = 2131230802;
        public static final int sql_message_point_share_delete_by_id = 2131230798;
        public static final int sql_message_point_share_delete_all = 2131230799;
        public static final int sql_message_un_reader_point_share_all = 2131230797;


        public static final int sql_create_table_message_road_traffic_info_share = 2131230815;
        public static final int sql_drop_table_message_road_traffic_info_share = 2131230816;
        public static final int sql_message_road_traffic_info_share_count_all = 2131230817;
        public static final int sql_message_road_traffic_info_share_insert = 2131230818;
        public static final int sql_message_road_traffic_info_share_all = 2131230819;
        public static final int sql_message_road_traffic_info_share_update = 2131230823;
        public static final int sql_message_road_traffic_info_share_update_read_flag = 2131230824;
        public static final int sql_message_road_traffic_info_share_check_road_traffic_info_shared = 2131230825;
        public static final int sql_message_road_traffic_info_share_delete_by_id = 2131230821;
        public static final int sql_message_road_traffic_info_share_delete_all = 2131230822;
        public static final int sql_message_un_reader_road_traffic_info_share_all = 2131230820;


        public static final int sql_create_table_message_road_traffic_info_detail = 2131230826;
        public static final int sql_drop_table_message_road_traffic_info_detail = 2131230827;
        public static final int sql_message_road_traffic_info_detail_count_all = 2131230828;
        public static final int sql_message_road_traffic_info_detail_insert = 2131230829;
        public static final int sql_message_road_traffic_info_detail_all = 2131230830;
        public static final int sql_message_road_traffic_info_detail_select_by_id = 2131230832;
        public static final int sql_message_road_traffic_info_detail_delete_by_id = 2131230833;
        public static final int sql_message_road_traffic_info_detail_delete_all = 2131230834;
        public static final int sql_message_road_traffic_info_detail_update = 2131230835;
        public static final int sql_message_road_traffic_info_detail_check_road_traffic_info_detail = 2131230836;
        public static final int sql_message_un_reader_road_traffic_info_detail_all = 2131230831;


        public static final int sql_create_table_message_my_car_share = 2131230803;
        public static final int sql_drop_table_message_my_car_share = 2131230804;
        public static final int sql_message_my_car_share_count_all = 2131230805;
        public static final int sql_message_my_car_share_insert_violation = 2131230806;
        public static final int sql_message_my_car_share_insert_bill = 2131230807;
        public static final int sql_message_my_car_share_all = 2131230808;
        public static final int sql_message_my_car_share_delete_by_id = 2131230810;
        public static final int sql_message_my_car_share_update = 2131230812;
        public static final int sql_message_my_car_share_delete_all = 2131230811;
        public static final int sql_message_my_car_share_check_my_car_shared = 2131230814;
        public static final int sql_message_my_car_share_update_read_flag = 2131230813;
        public static final int sql_message_un_reader_my_car_share_all = 2131230809;



        public static final int sql_create_table_message_system_share = 2131230837;
        public static final int sql_drop_table_message_system_share = 2131230838;
        public static final int sql_message_system_share_count_all = 2131230839;
        public static final int sql_message_system_share_insert = 2131230840;
        public static final int sql_message_system_share_all = 2131230841;
        public static final int sql_message_system_share_delete_by_id = 2131230843;
        public static final int sql_message_system_share_delete_all = 2131230844;
        public static final int sql_message_system_share_update = 2131230845;
        public static final int sql_message_system_share_update_read_flag = 2131230846;
        public static final int sql_message_system_share_check_system_shared = 2131230847;
        public static final int sql_message_un_reader_system_share_all = 2131230842;

        public static final int sql_create_table_favorite_addr = 2131230720;
        public static final int sql_drop_table_favorite_addr = 2131230721;

        public static final int sql_favorite_addr_count_all = 2131230722;
        public static final int sql_favorite_addr_select_all_guest = 2131230724;
        public static final int sql_favorite_addr_select_all = 2131230725;
        public static final int sql_favorite_addr_select_curl_user = 2131230726;
        public static final int sql_favorite_addr_delete_by_id = 2131230727;
        public static final int sql_favorite_addr_check_favorited = 2131230732;
        public static final int sql_delete_curr_user_favorite_addr = 2131230728;
        public static final int sql_favorite_addr_delete_all = 2131230729;
        public static final int sql_favorite_addr_update_owner = 2131230731;
        public static final int sql_favorite_addr_update = 2131230730;
        public static final int sql_favorite_addr_insert = 2131230723;

        //服务器地址配置
        public static final int url_tsp_local = 2131231437;
        public static final int url_account_register = 2131231438;
        public static final int url_account_check = 2131231439;
        public static final int url_account_logon = 2131231440;

        public static final int url_account_bind_phone = 2131231444;
        public static final int url_account_reset_mobile = 2131231445;
        public static final int url_account_reset_pwd = 2131231448;
        public static final int url_account_get_user_info = 2131231447;
        public static final int url_account_set_user_info = 2131231449;
        public static final int url_account_reset_username = 2131231446;
        public static final int url_account_send_mobile_vcode = 2131231442;
        public static final int url_account_valid_mobile_vcode = 2131231443;
        public static final int url_account_get_user_bind_info = 2131231441;
        public static final int url_account_set_pwd = 2131231455;
        public static final int url_copyright = 2131231452;
        public static final int url_uploadheadpic = 2131231453;
        public static final int url_downheadpic = 2131231454;
        public static final int url_weather_real = 2131231450;
        public static final int url_weather_index = 2131231451;
        public static final int url_version_update = 2131231460;

        public static final int url_advertisement_home_info = 2131231456;
        public static final int url_advertisement_home_img = 2131231457;
        public static final int url_advertisement_startup_info = 2131231458;
        public static final int url_advertisement_startup_img = 2131231459;

        // 云备份相关
        public static final int url_cloudbk_get_contacts_info = 2131231461;
        public static final int url_cloudbk_upload_contacts_info = 2131231462;

        public static final int url_mycar_get_car_location = 2131231463;
        public static final int url_mycar_get_his_obrit = 2131231464;
        public static final int url_mycar_add_car = 2131231465;
        public static final int url_mycar_get_car_info = 2131231466;
        public static final int url_mycar_update_mycar = 2131231467;
        public static final int url_mycar_delete_car = 2131231468;
        public static final int url_mycar_get_navitype_list = 2131231469;
        public static final int url_mycar_get_car_list = 2131231470;
        public static final int url_mycar_bind_vehicle = 2131231471;
        public static final int url_mycar_add_bind_vehicle = 2131231472;
        public static final int url_mycar_unbind_vehicle = 2131231473;
        public static final int url_mycar_get_car_pos = 2131231474;
        public static final int url_mycar_get_car_trip = 2131231475;
        public static final int url_mycar_get_car_track = 2131231476;

        // 音乐
        public static final int url_music_category_list = 2131231477;
        public static final int url_music_song_list = 2131231478;
        public static final int url_music_lyric = 2131231479;
        public static final int url_music_search = 2131231480;
        public static final int url_music_fav = 2131231481;
        public static final int url_music_get_favlist = 2131231482;
        public static final int url_music_all_song_ids = 2131231483;
        // 位置分享
        public static final int url_share_position = 2131231484;
        public static final int url_share_pic_upload = 2131231485;
        public static final int url_share_condition_upload = 2131231486;
        // 消息推送通道
        public static final int url_message_channel = 2131231487;
        public static final int url_message_channel_appid = 2131231488;
        public static final int url_message_channel_secret = 2131231489;
        public static final int url_message_channel_encode = 2131231490;
        // 拥堵信息
        public static final int url_get_road_traffic_info = 2131231491;
        public static final int url_get_road_traffic_info_pic = 2131231492;
        // 套餐查询
        public static final int url_packagequery_querysetinfo = 2131231493;
        public static final int url_packagequery_queryusage = 2131231494;
        public static final int url_packagequery_querybill = 2131231495;
        // 通信录合并接口
        public static final int url_contactsync_query_merge_status = 2131231496;
        public static final int url_contactsync_check_merge_version = 2131231497;
        public static final int url_contactsync_download_contacts = 2131231499;
        public static final int url_contactsync_upload_contacts = 2131231498;

        public static final int url_addressbook_sync_query_merge_status = 2131231500;
        public static final int url_addressbook_sync_check_merge_version = 2131231501;
        public static final int url_addressbook_sync_download = 2131231503;
        public static final int url_addressbook_sync_upload = 2131231502;

        // 交通违章查询
        public static final int url_illegal_query = 2131231504;

    }
    
    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
        public static final int DlgWithoutBorderTitlebar = 2131296258;
        public static final int CommonTitleBtnBackStyle = 2131296260;
        public static final int CommonTitleBtnMenuStyle = 2131296261;
        public static final int LbsMapMenuFragmentBtnStyle = 2131296259;
        public static final int CommonDlgOneBtnOkStyle = 2131296262;
        public static final int CommonTitleNameStyle= 2131296263;
        public static final int CommonButtonStyle= 2131296265;

        public static final int LoginButtonStyle = 2131296264;
        public static final int LoginGestureCueTextStyle = 2131296266;
        public static final int LoginGestureFunctionTextStyle = 2131296267;
        public static final int LoginPhoneNumStyle = 2131296269;
        public static final int LoginEditTextHintStyle = 2131296268;
        public static final int LoginDialogEditTextHintStyle = 2131296270;
        public static final int LoginTextViewStyle = 2131296271;
        public static final int LoginAccountInfoLabelText = 2131296272;
        public static final int LoginAccountInfoDetailText = 2131296273;
        public static final int LbsLoadDialog= 2131296274;
        public static final int LbsAroundPoiResultListRatingBar = 2131296275;
        public static final int background_checkbox = 2131296276;
        public static final int myDialogTheme = 2131296277;
        public static final int SettingsViewLineStyle = 2131296278;
        public static final int SettingsTextViewTitleStyle = 2131296279;
        public static final int SettingsItemLabelText = 2131296280;
        public static final int share_del_pic_dialog = 2131296281;
        public static final int ListViewNoDividerStyle = 2131296282;
    }

    
    public static final class styleable {
        public static final int LockPatternView_aspect = 0;
        public static final int LockPatternView_line_alpha = 2;
        public static final int LockPatternView_line_color = 1;
        public static final int[] LockPatternView = {2130771968, 2130771969, 2130771970};
        public static final int RoundProgressBar_max = 5;
        public static final int RoundProgressBar_roundColor = 0;
        public static final int RoundProgressBar_roundProgressColor = 1;
        public static final int RoundProgressBar_roundWidth = 2;
        public static final int RoundProgressBar_style = 7;
        public static final int RoundProgressBar_textColor = 3;
        public static final int RoundProgressBar_textIsDisplayable = 6;
        public static final int RoundProgressBar_textSize = 4;
        public static final int[] RoundProgressBar = {2130771971, 2130771972, 2130771973, 2130771974, 2130771975,
                2130771976, 2130771977, 2130771978};
    }
}
