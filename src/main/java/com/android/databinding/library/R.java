package com.android.databinding.library;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int font = 2130903299;
        public static final int fontProviderAuthority = 2130903301;
        public static final int fontProviderCerts = 2130903302;
        public static final int fontProviderFetchStrategy = 2130903303;
        public static final int fontProviderFetchTimeout = 2130903304;
        public static final int fontProviderPackage = 2130903305;
        public static final int fontProviderQuery = 2130903306;
        public static final int fontStyle = 2130903307;
        public static final int fontWeight = 2130903309;
    }

    public static final class bool {
        private bool() {}

        public static final int abc_action_bar_embed_tabs = 2130968576;
    }

    public static final class color {
        private color() {}

        public static final int notification_action_color_filter = 2131034258;
        public static final int notification_icon_bg_color = 2131034259;
        public static final int ripple_material_light = 2131034272;
        public static final int secondary_text_default_material_light = 2131034274;
    }

    public static final class dimen {
        private dimen() {}

        public static final int compat_button_inset_horizontal_material = 2131099726;
        public static final int compat_button_inset_vertical_material = 2131099727;
        public static final int compat_button_padding_horizontal_material = 2131099728;
        public static final int compat_button_padding_vertical_material = 2131099729;
        public static final int compat_control_corner_material = 2131099730;
        public static final int notification_action_icon_size = 2131099841;
        public static final int notification_action_text_size = 2131099842;
        public static final int notification_big_circle_margin = 2131099843;
        public static final int notification_content_margin_start = 2131099844;
        public static final int notification_large_icon_height = 2131099845;
        public static final int notification_large_icon_width = 2131099846;
        public static final int notification_main_column_padding_top = 2131099847;
        public static final int notification_media_narrow_margin = 2131099848;
        public static final int notification_right_icon_size = 2131099849;
        public static final int notification_right_side_padding_top = 2131099850;
        public static final int notification_small_icon_background_padding = 2131099851;
        public static final int notification_small_icon_size_as_large = 2131099852;
        public static final int notification_subtext_size = 2131099853;
        public static final int notification_top_pad = 2131099854;
        public static final int notification_top_pad_large_text = 2131099855;
    }

    public static final class drawable {
        private drawable() {}

        public static final int notification_action_background = 2131165420;
        public static final int notification_bg = 2131165421;
        public static final int notification_bg_low = 2131165422;
        public static final int notification_bg_low_normal = 2131165423;
        public static final int notification_bg_low_pressed = 2131165424;
        public static final int notification_bg_normal = 2131165425;
        public static final int notification_bg_normal_pressed = 2131165426;
        public static final int notification_icon_background = 2131165427;
        public static final int notification_template_icon_bg = 2131165428;
        public static final int notification_template_icon_low_bg = 2131165429;
        public static final int notification_tile_bg = 2131165430;
        public static final int notify_panel_notification_icon_bg = 2131165431;
    }

    public static final class id {
        private id() {}

        public static final int action_container = 2131230786;
        public static final int action_divider = 2131230788;
        public static final int action_image = 2131230790;
        public static final int action_text = 2131230798;
        public static final int actions = 2131230799;
        public static final int async = 2131230816;
        public static final int blocking = 2131230889;
        public static final int chronometer = 2131230940;
        public static final int dataBinding = 2131231021;
        public static final int forever = 2131231302;
        public static final int icon = 2131231458;
        public static final int icon_group = 2131231460;
        public static final int info = 2131231471;
        public static final int italic = 2131231473;
        public static final int line1 = 2131231488;
        public static final int line3 = 2131231489;
        public static final int normal = 2131231529;
        public static final int notification_background = 2131231530;
        public static final int notification_main_column = 2131231531;
        public static final int notification_main_column_container = 2131231532;
        public static final int right_icon = 2131231580;
        public static final int right_side = 2131231581;
        public static final int text = 2131231812;
        public static final int text2 = 2131231813;
        public static final int time = 2131231828;
        public static final int title = 2131231829;
    }

    public static final class integer {
        private integer() {}

        public static final int status_bar_notification_info_maxnum = 2131296272;
    }

    public static final class layout {
        private layout() {}

        public static final int notification_action = 2131427456;
        public static final int notification_action_tombstone = 2131427457;
        public static final int notification_template_custom_big = 2131427464;
        public static final int notification_template_icon_group = 2131427465;
        public static final int notification_template_part_chronometer = 2131427469;
        public static final int notification_template_part_time = 2131427470;
    }

    public static final class string {
        private string() {}

        public static final int status_bar_notification_info_overflow = 2131755418;
    }

    public static final class style {
        private style() {}

        public static final int TextAppearance_Compat_Notification = 2131820860;
        public static final int TextAppearance_Compat_Notification_Info = 2131820861;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820863;
        public static final int TextAppearance_Compat_Notification_Time = 2131820866;
        public static final int TextAppearance_Compat_Notification_Title = 2131820868;
        public static final int Widget_Compat_NotificationActionContainer = 2131821035;
        public static final int Widget_Compat_NotificationActionText = 2131821036;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] FontFamily = {2130903301, 2130903302, 2130903303, 2130903304, 2130903305, 2130903306};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903299, 2130903307, 2130903308, 2130903309, 2130903711};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
    }
}
