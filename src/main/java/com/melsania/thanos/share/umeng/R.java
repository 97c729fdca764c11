package com.melsania.thanos.share.umeng;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int umeng_socialize_popup_dialog = 2131821117;
        public static final int Theme_UMDefault = 2131820948;

        private style() {
        }
    }


    public static final class string {
        public static final int umeng_socialize_sharetodouban = 2131755629;
        public static final int umeng_socialize_sharetolinkin = 2131755630;
        public static final int umeng_socialize_sharetorenren = 2131755631;
        public static final int umeng_socialize_sharetosina = 2131755632;
        public static final int umeng_socialize_sharetotencent = 2131755633;
        public static final int umeng_socialize_sharetotwitter = 2131755634;

        private string() {
        }
    }

    public static final class layout {
        public static final int umeng_socialize_oauth_dialog = 2131493141;
        public static final int umeng_socialize_share = 2131493142;
        public static final int socialize_share_menu_item = 2131493133;

        private layout() {
        }
    }


    public static final class id {
        public static final int umeng_socialize_titlebar = 2131297291;
        public static final int umeng_web_title = 2131297293;
        public static final int umeng_back = 2131297280;
        public static final int umeng_share_btn = 2131297283;
        public static final int progress_bar_parent = 2131296958;
        public static final int root = 2131297033;
        public static final int socialize_image_view = 2131297102;
        public static final int socialize_text_view = 2131297103;

        public static final int umeng_share_icon = 2131297284;
        public static final int umeng_image_edge = 2131297282;
        public static final int umeng_del = 2131297281;
        public static final int umeng_socialize_follow = 2131297285;
        public static final int umeng_socialize_follow_check = 2131297286;
        public static final int umeng_socialize_share_bottom_area = 2131297287;
        public static final int umeng_socialize_share_edittext = 2131297288;
        public static final int umeng_socialize_share_titlebar = 2131297289;
        public static final int umeng_socialize_share_word_num = 2131297290;
        public static final int umeng_title = 2131297292;


        public static final int webView = 2131297320;
        private id() {
        }
    }

    public static final class drawable {
        public static final int logo = 2131231301;

        public static final int umeng_socialize_back_icon = 2131231390;
        public static final int umeng_socialize_btn_bg = 2131231391;
        public static final int umeng_socialize_copy = 2131231392;
        public static final int umeng_socialize_copyurl = 2131231393;
        public static final int umeng_socialize_delete = 2131231394;
        public static final int umeng_socialize_edit_bg = 2131231395;
        public static final int umeng_socialize_fav = 2131231396;
        public static final int umeng_socialize_menu_default = 2131231397;
        public static final int umeng_socialize_more = 2131231398;
        public static final int umeng_socialize_qq = 2131231399;
        public static final int umeng_socialize_qzone = 2131231400;
        public static final int umeng_socialize_share_music = 2131231401;
        public static final int umeng_socialize_share_video = 2131231402;
        public static final int umeng_socialize_share_web = 2131231403;
        public static final int umeng_socialize_sina = 2131231404;
        public static final int umeng_socialize_wechat = 2131231405;
        public static final int umeng_socialize_wxcircle = 2131231406;

        private drawable() {
        }
    }
}
