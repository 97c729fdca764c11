package com.privalio.minipermission;

public final class R {
    private R() {}
    public final static class color {
        private color() {}
        public static final int translucent_background = 2131099927;
    }
    public final static class drawable {
        private drawable() {}
        public static final int ic_fire = 2131231246;
    }
    public final static class string {
        private string() {}
        public static final int mini_tip_please = 2131755408;

        public static final int mini_dialog_closetxt = 2131755404;
        public static final int mini_dialog_gotxt = 2131755405;
        public static final int mini_dialog_message = 2131755406;
        public static final int mini_dialog_title = 2131755407;
    }
    public final static class style {
        private style() {}
        public static final int minitranslucent = 2131821110;
    }
}
