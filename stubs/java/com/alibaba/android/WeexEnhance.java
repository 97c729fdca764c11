// Stand-in for the closed Weex extension pack: it prepares extra renderer features. No page is rendered in this
// build, so there is nothing to prepare.
package com.alibaba.android;

public class WeexEnhance {
    public static void prepare() {
    }
}
