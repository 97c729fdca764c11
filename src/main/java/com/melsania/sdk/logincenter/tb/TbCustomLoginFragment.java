/*
 * Account login fragment that uses this package's own layout resource in place of the library's.
 */
package com.melsania.sdk.logincenter.tb;

import com.ali.user.mobile.login.ui.AliUserLoginFragment;

public class TbCustomLoginFragment extends AliUserLoginFragment {

	@Override
	protected int getLayoutContent() {
		return R.layout.aliuser_fragment_user_login;
	}

}
