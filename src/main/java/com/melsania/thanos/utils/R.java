package com.melsania.thanos.utils;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int toast_bg = 2131231387;

        private drawable() {
        }
    }

    public static final class id {
        public static final int custom_toast_layout_id = 2131296570;
        public static final int toast_msg_detail = 2131297196;
        public static final int toast_msg_title = 2131297197;

        private id() {
        }
    }

    public static final class layout {
        public static final int bw_toast_layout = 2131492967;

        private layout() {
        }
    }

    public static final class raw {
        public static final int sound_add_to_cart = 2131689472;
        public static final int sound_favorite = 2131689473;
        public static final int sound_like = 2131689474;
        public static final int sound_page_success = 2131689475;
        public static final int sound_push = 2131689476;
        public static final int sound_refresh = 2131689477;
        public static final int sound_tap = 2131689478;

        private raw() {
        }
    }

}
