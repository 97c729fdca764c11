/*
 * Stand-in for the Taobao login SDK's app settings, which an app subclasses to shape the login
 * pages. Only site is read here (it is the login site Login reports); the page options stay as
 * the app sets them.
 */
package com.taobao.login4android.login;

import com.ali.user.mobile.model.RegionInfo;

import java.util.Locale;

public class DefaultTaobaoAppProvider {
    public boolean isTaobaoApp;
    public boolean needAlipaySsoGuide;
    public boolean needTaobaoSsoGuide;
    public boolean needPwdGuide;
    public String alipaySsoDesKey;
    public boolean useRegionFragment;
    public boolean showHeadCountry;
    public boolean enableMobilePwdLogin;
    public int site;
    public int maxHistoryAccount;
    public boolean supportFaceLogin;
    public boolean supportMobileLogin;
    public boolean supportPwdLogin;
    protected String accountBindBizType;

    public void setAccountBindBizType(String bizType) {
        accountBindBizType = bizType;
    }

    public boolean isFindPWDDegrade() {
        return false;
    }

    public boolean isSmsLoginPriority() {
        return false;
    }

    /**
     * The device's country.
     */
    public RegionInfo getCurrentRegion() {
        RegionInfo region = new RegionInfo();
        region.domain = Locale.getDefault().getCountry();
        return region;
    }
}
