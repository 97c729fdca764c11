package com.melsania.thanos.widget;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131755202;

    }

    public static final class style {
        private style() {
        }

        public static final int CPCustomDialog = 2131820759;
        public static final int CPCustomDialogFullScreen = 2131820760;
        public static final int CPCustomDialogFullScreenWithDim = 2131820761;
        public static final int custom_dialog_title = 2131821105;
        public static final int dialog_btn_negative_text = 2131821106;
        public static final int dialog_btn_positive_text = 2131821107;

    }

    public static final class layout {
        private layout() {
        }

        public static final int custom_dialog = 2131492975;

    }

    public static final class id {
        private id() {
        }

        public static final int btn_divider = 2131296488;
        public static final int content_divider_bottom = 2131296557;
        public static final int content_layout = 2131296558;
        public static final int content_wraper = 2131296560;
        public static final int dialog_layout = 2131296590;
        public static final int dialog_root_layout = 2131296591;
        public static final int footer_layout = 2131296693;
        public static final int message = 2131296825;
        public static final int negative_btn = 2131296868;
        public static final int negative_btn_text = 2131296869;
        public static final int one_btn = 2131296884;
        public static final int one_btn_text = 2131296885;
        public static final int positive_btn = 2131296953;
        public static final int positive_btn_text = 2131296954;
        public static final int title = 2131297177;
        public static final int title_layout = 2131297186;

    }

    public static final class drawable {
        private drawable() {
        }

        public static final int custom_dialog_bg = 2131230919;
        public static final int custom_dialog_button_left_normal = 2131230920;
        public static final int custom_dialog_button_left_pressed = 2131230921;
        public static final int custom_dialog_button_left_selector = 2131230922;
        public static final int custom_dialog_button_one_normal = 2131230923;
        public static final int custom_dialog_button_one_pressed = 2131230924;
        public static final int custom_dialog_button_one_selector = 2131230925;
        public static final int custom_dialog_button_right_normal = 2131230926;
        public static final int custom_dialog_button_right_pressed = 2131230927;
        public static final int custom_dialog_button_right_selector = 2131230928;

    }

    public static final class dimen {
        private dimen() {
        }

        public static final int dialog_selection_list_margin_bottom = 2131165393;
        public static final int dialog_selection_list_margin_top = 2131165394;

    }

    public static final class color {
        private color() {
        }

        public static final int black = 2131099751;
        public static final int btn_pressed = 2131099760;
        public static final int divider = 2131099815;
        public static final int negative = 2131099881;
        public static final int one = 2131099885;
        public static final int positive = 2131099897;
        public static final int white = 2131099929;
        public static final int widget_transparent = 2131099930;

    }
}
