/*
 * Holds the three optional parts of login setup that TbLoginPlugin reads: an app provider and
 * appearance extensions used by init, and a list of SNS configs used to register third-party
 * sign-in platforms. The getters and setters do no checks, so any field may be null.
 */
package com.melsania.sdk.logincenter.tb;

import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.taobao.android.sns4android.SNSConfig;
import com.taobao.login4android.login.DefaultTaobaoAppProvider;

import java.util.List;

public class TbLoginConfig {
    private DefaultTaobaoAppProvider appProvider;
    private LoginApprearanceExtensions loginApprearanceExtensions;
    /**
     * Read again on every initSNSAuth call; a null list skips SNS registration entirely.
     */
    private List<SNSConfig> snsConfigList;


    public DefaultTaobaoAppProvider getAppProvider() {
        return appProvider;
    }

    public void setAppProvider(DefaultTaobaoAppProvider appProvider) {
        this.appProvider = appProvider;
    }

    public LoginApprearanceExtensions getLoginApprearanceExtensions() {
        return loginApprearanceExtensions;
    }

    public void setLoginApprearanceExtensions(LoginApprearanceExtensions loginApprearanceExtensions) {
        this.loginApprearanceExtensions = loginApprearanceExtensions;
    }

    public List<SNSConfig> getSnsConfigList() {
        return snsConfigList;
    }

    public void setSnsConfigList(List<SNSConfig> snsConfigList) {
        this.snsConfigList = snsConfigList;
    }
}
