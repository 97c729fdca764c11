package com.alibaba.wireless.security.avmpsdk;

public final class R {
    private R() {}

    public final static class string {
        private string() {}

        /**
         * 应用名称 *
         */
        public final static int app_name = 2131755202;
    }
}
