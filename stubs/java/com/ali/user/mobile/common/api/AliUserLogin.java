/*
 * Stand-in for the Ali member login SDK's front: keeps the app's login-page appearance.
 */
package com.ali.user.mobile.common.api;

public class AliUserLogin {
    private static LoginApprearanceExtensions sAppreanceExtensions;

    public static void setLoginAppreanceExtions(LoginApprearanceExtensions extensions) {
        sAppreanceExtensions = extensions;
    }
}
