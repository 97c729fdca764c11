/*
 * Stand-in for the Ali member login SDK's SMS login page fragment.
 */
package com.ali.user.mobile.login.ui;

public abstract class AliUserMobileLoginFragment extends AliUserLoginFragment {
}
