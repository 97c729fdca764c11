/*
 * Stand-in for the Ali member login SDK's login-page appearance: the app's own page fragments
 * and dialog helper, and which page parts to show (all by default).
 */
package com.ali.user.mobile.common.api;

import com.ali.user.mobile.helper.IDialogHelper;
import com.ali.user.mobile.login.ui.AliUserLoginFragment;
import com.ali.user.mobile.login.ui.AliUserMobileLoginFragment;

public class LoginApprearanceExtensions {
    private Class<? extends AliUserLoginFragment> mFullyCustomizeLoginFragment;
    private Class<? extends AliUserMobileLoginFragment> mFullyCustomizeMobileLoginFragment;
    private Class<? extends IDialogHelper> mDialogHelper;

    public boolean needHelp() {
        return true;
    }

    public boolean needCountryModule() {
        return true;
    }

    public boolean needLoginBackButton() {
        return true;
    }

    public void setFullyCustomizeLoginFragment(Class<? extends AliUserLoginFragment> fragment) {
        mFullyCustomizeLoginFragment = fragment;
    }

    public void setFullyCustomizeMobileLoginFragment(Class<? extends AliUserMobileLoginFragment> fragment) {
        mFullyCustomizeMobileLoginFragment = fragment;
    }

    public void setDialogHelper(Class<? extends IDialogHelper> dialogHelper) {
        mDialogHelper = dialogHelper;
    }
}
