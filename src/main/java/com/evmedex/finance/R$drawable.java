/*
 * Maps each drawable resource name to the int ID that Android resource lookups accept, so callers
 * can use a named constant instead of a raw number. Every field is a static final int set from a
 * literal, which makes it a compile-time constant that javac copies into each class that reads it.
 * If a value here changes, those classes must be recompiled or they keep the old number. All 192
 * IDs share the high half 0x7f07 and differ only in the low 16 bits, which climb by one per name
 * in the names' sorted order, with no gaps and no repeats.
 */
package com.evmedex.finance;

/**
 * Holds only constants, with no state and no methods. Being final, it cannot be subclassed. Since
 * no two fields share a value, any ID found here maps back to exactly one name.
 */
public final class R$drawable {
    /**
     * Opens the sequence at low bits 0x0000, index 0; each following field adds one, so
     * abc_btn_borderless_material two names later is 0x7f070002.
     */
    public static final int abc_ab_share_pack_mtrl_alpha=0x7f070000;
    public static final int abc_action_bar_item_background_material=0x7f070001;
    public static final int abc_btn_borderless_material=0x7f070002;
    public static final int abc_btn_check_material=0x7f070003;
    public static final int abc_btn_check_material_anim=0x7f070004;
    /**
     * Numeric suffixes sort as text rather than by numeric value, so _000 comes before _015 and
     * the two get consecutive IDs 0x7f070005 and 0x7f070006.
     */
    public static final int abc_btn_check_to_on_mtrl_000=0x7f070005;
    public static final int abc_btn_check_to_on_mtrl_015=0x7f070006;
    public static final int abc_btn_colored_material=0x7f070007;
    public static final int abc_btn_default_mtrl_shape=0x7f070008;
    public static final int abc_btn_radio_material=0x7f070009;
    public static final int abc_btn_radio_material_anim=0x7f07000a;
    public static final int abc_btn_radio_to_on_mtrl_000=0x7f07000b;
    public static final int abc_btn_radio_to_on_mtrl_015=0x7f07000c;
    /**
     * Same text ordering of suffixes: _00001 precedes _00012, giving 0x7f07000d then 0x7f07000e.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001=0x7f07000d;
    public static final int abc_btn_switch_to_on_mtrl_00012=0x7f07000e;
    public static final int abc_cab_background_internal_bg=0x7f07000f;
    public static final int abc_cab_background_top_material=0x7f070010;
    public static final int abc_cab_background_top_mtrl_alpha=0x7f070011;
    public static final int abc_control_background_material=0x7f070012;
    public static final int abc_dialog_material_background=0x7f070013;
    public static final int abc_edit_text_material=0x7f070014;
    public static final int abc_ic_ab_back_material=0x7f070015;
    public static final int abc_ic_arrow_drop_right_black_24dp=0x7f070016;
    public static final int abc_ic_clear_material=0x7f070017;
    public static final int abc_ic_commit_search_api_mtrl_alpha=0x7f070018;
    public static final int abc_ic_go_search_api_material=0x7f070019;
    public static final int abc_ic_menu_copy_mtrl_am_alpha=0x7f07001a;
    public static final int abc_ic_menu_cut_mtrl_alpha=0x7f07001b;
    public static final int abc_ic_menu_overflow_material=0x7f07001c;
    public static final int abc_ic_menu_paste_mtrl_am_alpha=0x7f07001d;
    public static final int abc_ic_menu_selectall_mtrl_alpha=0x7f07001e;
    public static final int abc_ic_menu_share_mtrl_alpha=0x7f07001f;
    public static final int abc_ic_search_api_material=0x7f070020;
    public static final int abc_ic_voice_search_api_material=0x7f070021;
    public static final int abc_item_background_holo_dark=0x7f070022;
    public static final int abc_item_background_holo_light=0x7f070023;
    public static final int abc_list_divider_material=0x7f070024;
    public static final int abc_list_divider_mtrl_alpha=0x7f070025;
    public static final int abc_list_focused_holo=0x7f070026;
    public static final int abc_list_longpressed_holo=0x7f070027;
    public static final int abc_list_pressed_holo_dark=0x7f070028;
    public static final int abc_list_pressed_holo_light=0x7f070029;
    /**
     * Names that differ only by a _dark or _light ending sort side by side, so each such pair gets
     * adjacent IDs, here 0x7f07002a and 0x7f07002b.
     */
    public static final int abc_list_selector_background_transition_holo_dark=0x7f07002a;
    public static final int abc_list_selector_background_transition_holo_light=0x7f07002b;
    public static final int abc_list_selector_disabled_holo_dark=0x7f07002c;
    public static final int abc_list_selector_disabled_holo_light=0x7f07002d;
    public static final int abc_list_selector_holo_dark=0x7f07002e;
    public static final int abc_list_selector_holo_light=0x7f07002f;
    public static final int abc_menu_hardkey_panel_mtrl_mult=0x7f070030;
    public static final int abc_popup_background_mtrl_mult=0x7f070031;
    public static final int abc_ratingbar_indicator_material=0x7f070032;
    public static final int abc_ratingbar_material=0x7f070033;
    public static final int abc_ratingbar_small_material=0x7f070034;
    public static final int abc_scrubber_control_off_mtrl_alpha=0x7f070035;
    public static final int abc_scrubber_control_to_pressed_mtrl_000=0x7f070036;
    public static final int abc_scrubber_control_to_pressed_mtrl_005=0x7f070037;
    public static final int abc_scrubber_primary_mtrl_alpha=0x7f070038;
    public static final int abc_scrubber_track_mtrl_alpha=0x7f070039;
    public static final int abc_seekbar_thumb_material=0x7f07003a;
    public static final int abc_seekbar_tick_mark_material=0x7f07003b;
    public static final int abc_seekbar_track_material=0x7f07003c;
    public static final int abc_spinner_mtrl_am_alpha=0x7f07003d;
    public static final int abc_spinner_textfield_background_material=0x7f07003e;
    public static final int abc_star_black_48dp=0x7f07003f;
    public static final int abc_star_half_black_48dp=0x7f070040;
    public static final int abc_switch_thumb_material=0x7f070041;
    public static final int abc_switch_track_mtrl_alpha=0x7f070042;
    public static final int abc_tab_indicator_material=0x7f070043;
    public static final int abc_tab_indicator_mtrl_alpha=0x7f070044;
    public static final int abc_text_cursor_material=0x7f070045;
    public static final int abc_text_select_handle_left_mtrl=0x7f070046;
    public static final int abc_text_select_handle_middle_mtrl=0x7f070047;
    public static final int abc_text_select_handle_right_mtrl=0x7f070048;
    public static final int abc_textfield_activated_mtrl_alpha=0x7f070049;
    public static final int abc_textfield_default_mtrl_alpha=0x7f07004a;
    public static final int abc_textfield_search_activated_mtrl_alpha=0x7f07004b;
    public static final int abc_textfield_search_default_mtrl_alpha=0x7f07004c;
    public static final int abc_textfield_search_material=0x7f07004d;
    public static final int abc_vector_test=0x7f07004e;
    /**
     * First name without the abc_ prefix. Its ID 0x7f07004f, index 79, follows straight after
     * abc_vector_test at 0x7f07004e, so the numbering runs across prefixes without a break.
     */
    public static final int bg_dialog_progresss=0x7f07004f;
    public static final int bg_err_internet=0x7f070050;
    public static final int btn_checkbox_checked_mtrl=0x7f070051;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation=0x7f070052;
    public static final int btn_checkbox_unchecked_mtrl=0x7f070053;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation=0x7f070054;
    public static final int btn_radio_off_mtrl=0x7f070055;
    public static final int btn_radio_off_to_on_mtrl_animation=0x7f070056;
    public static final int btn_radio_on_mtrl=0x7f070057;
    public static final int btn_radio_on_to_off_mtrl_animation=0x7f070058;
    /**
     * Unprefixed names fall among the prefixed ones by plain string order. camera precedes
     * camera_click because a string sorts before any longer string that starts with it, giving
     * 0x7f070059 then 0x7f07005a.
     */
    public static final int camera=0x7f070059;
    public static final int camera_click=0x7f07005a;
    public static final int car=0x7f07005b;
    public static final int dlg_upgrade_bg=0x7f07005c;
    public static final int dlg_upgrade_close=0x7f07005d;
    public static final int driving=0x7f07005e;
    public static final int goback=0x7f07005f;
    public static final int ic_album=0x7f070060;
    public static final int ic_close=0x7f070061;
    public static final int ic_original_selected=0x7f070062;
    public static final int ic_scan_line=0x7f070063;
    public static final int ic_selector_original=0x7f070064;
    public static final int idcardemblem=0x7f070065;
    public static final int idcardperson=0x7f070066;
    /**
     * Passing this value to Resources.getDrawable loads the image. Passing an int that no drawable
     * resource holds makes that call throw Resources.NotFoundException, so IDs should come from
     * these fields rather than be typed by hand.
     */
    public static final int logo=0x7f070067;
    public static final int notification_action_background=0x7f070068;
    public static final int notification_bg=0x7f070069;
    public static final int notification_bg_low=0x7f07006a;
    public static final int notification_bg_low_normal=0x7f07006b;
    public static final int notification_bg_low_pressed=0x7f07006c;
    public static final int notification_bg_normal=0x7f07006d;
    public static final int notification_bg_normal_pressed=0x7f07006e;
    public static final int notification_icon_background=0x7f07006f;
    public static final int notification_template_icon_bg=0x7f070070;
    public static final int notification_template_icon_low_bg=0x7f070071;
    public static final int notification_tile_bg=0x7f070072;
    public static final int notify_panel_notification_icon_bg=0x7f070073;
    /**
     * The ps_ names start here at 0x7f070074, index 116, and end at ps_view_press, 0x7f0700b1,
     * index 177: 62 names in one unbroken run.
     */
    public static final int ps_album_bg=0x7f070074;
    public static final int ps_anim_progress=0x7f070075;
    public static final int ps_audio_placeholder=0x7f070076;
    public static final int ps_btn_left_bottom_selector=0x7f070077;
    public static final int ps_btn_left_normal=0x7f070078;
    public static final int ps_btn_left_select=0x7f070079;
    public static final int ps_btn_right_bottom_selector=0x7f07007a;
    public static final int ps_btn_right_normal=0x7f07007b;
    public static final int ps_btn_right_select=0x7f07007c;
    public static final int ps_btn_selector=0x7f07007d;
    public static final int ps_cancel_default_bg=0x7f07007e;
    public static final int ps_checkbox_selector=0x7f07007f;
    public static final int ps_default_num_oval_normal=0x7f070080;
    public static final int ps_default_num_oval_selected=0x7f070081;
    public static final int ps_default_num_selector=0x7f070082;
    public static final int ps_dialog_loading_bg=0x7f070083;
    public static final int ps_dialog_shadow=0x7f070084;
    public static final int ps_gif_tag=0x7f070085;
    public static final int ps_ic_audio=0x7f070086;
    public static final int ps_ic_audio_placeholder=0x7f070087;
    public static final int ps_ic_audio_play=0x7f070088;
    public static final int ps_ic_audio_play_cover=0x7f070089;
    public static final int ps_ic_audio_stop=0x7f07008a;
    public static final int ps_ic_back=0x7f07008b;
    public static final int ps_ic_black_back=0x7f07008c;
    public static final int ps_ic_camera=0x7f07008d;
    public static final int ps_ic_default_arrow=0x7f07008e;
    public static final int ps_ic_delete=0x7f07008f;
    public static final int ps_ic_editor=0x7f070090;
    public static final int ps_ic_fast_play=0x7f070091;
    public static final int ps_ic_grey_arrow=0x7f070092;
    public static final int ps_ic_no_data=0x7f070093;
    public static final int ps_ic_normal=0x7f070094;
    public static final int ps_ic_normal_back=0x7f070095;
    public static final int ps_ic_placeholder=0x7f070096;
    public static final int ps_ic_preview_selected=0x7f070097;
    public static final int ps_ic_progress=0x7f070098;
    public static final int ps_ic_seek_bar_thumb=0x7f070099;
    public static final int ps_ic_selected=0x7f07009a;
    public static final int ps_ic_shadow_bg=0x7f07009b;
    public static final int ps_ic_slow_audio=0x7f07009c;
    public static final int ps_ic_trans_1px=0x7f07009d;
    public static final int ps_ic_video=0x7f07009e;
    /**
     * Worked example of reading an ID: the low bits 0x9f equal 159, so this is the 160th field,
     * counting abc_ab_share_pack_mtrl_alpha as index 0.
     */
    public static final int ps_ic_video_play=0x7f07009f;
    public static final int ps_image_placeholder=0x7f0700a0;
    public static final int ps_item_select_bg=0x7f0700a1;
    public static final int ps_layer_progress=0x7f0700a2;
    public static final int ps_num_oval=0x7f0700a3;
    public static final int ps_orange_oval=0x7f0700a4;
    /**
     * The _normal and _selected variants below sort next to each other by their endings, so they
     * take consecutive IDs 0x7f0700a6 and 0x7f0700a7, just after this entry's 0x7f0700a5.
     */
    public static final int ps_original_checkbox=0x7f0700a5;
    public static final int ps_original_wechat_normal=0x7f0700a6;
    public static final int ps_original_wechat_selected=0x7f0700a7;
    public static final int ps_preview_checkbox_selector=0x7f0700a8;
    public static final int ps_preview_gallery_bg=0x7f0700a9;
    public static final int ps_preview_gallery_frame=0x7f0700aa;
    public static final int ps_seek_bar_thumb_normal=0x7f0700ab;
    public static final int ps_seek_bar_thumb_pressed=0x7f0700ac;
    public static final int ps_select_complete_bg=0x7f0700ad;
    public static final int ps_select_complete_normal_bg=0x7f0700ae;
    public static final int ps_transparent_space=0x7f0700af;
    public static final int ps_view_normal=0x7f0700b0;
    public static final int ps_view_press=0x7f0700b1;
    /**
     * Another _dark/_light pair with adjacent IDs, 0x7f0700b2 and 0x7f0700b3, right after the last
     * ps_ entry.
     */
    public static final int tooltip_frame_dark=0x7f0700b2;
    public static final int tooltip_frame_light=0x7f0700b3;
    public static final int umeng_p_btn_blue=0x7f0700b4;
    public static final int umeng_p_fb_close=0x7f0700b5;
    public static final int umeng_p_fb_mark=0x7f0700b6;
    public static final int umeng_p_fi_close=0x7f0700b7;
    public static final int umeng_p_fi_mark=0x7f0700b8;
    public static final int umeng_p_interstitial_mark=0x7f0700b9;
    public static final int umeng_p_sound_off=0x7f0700ba;
    public static final int umeng_p_sound_on=0x7f0700bb;
    public static final int wwapi_top_bar_back_normal=0x7f0700bc;
    public static final int wwapi_top_bar_button_pressed_color=0x7f0700bd;
    public static final int wwapi_top_bar_button_stateful_color=0x7f0700be;
    /**
     * Closes the table at 0x7f0700bf, index 191, giving 192 entries in all. An int with the 0x7f07
     * high half but low bits above 0x00bf has no name in this class.
     */
    public static final int wwapi_transparent=0x7f0700bf;
}
