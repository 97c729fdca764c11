/*
 * Sets up the login library's app provider. The constructor turns off the SSO and password guides,
 * enables the region chooser, and allows SMS login only, with password and face login off.
 * getCurrentRegion always reports the CN domain, and isSmsLoginPriority always returns true.
 */
package com.melsania.sdk.logincenter.tb;

import com.ali.user.mobile.model.RegionInfo;
import com.taobao.login4android.login.DefaultTaobaoAppProvider;

/**
 * 两个方法可以重写
 * 
 * public boolean isSmsLoginPriority()
 * 
 * public boolean isFindPWDDegrade()
 * 
 */
public class TbAppProvider extends DefaultTaobaoAppProvider {

	public TbAppProvider() {
		isTaobaoApp = false;
		needAlipaySsoGuide = false;// 支付宝账号同步引导开关
		needTaobaoSsoGuide = false;// 登陆成功后，是否需要同步用户手机淘宝信息
		needPwdGuide = false;// 是否在登陆成功后设置密码引导
		alipaySsoDesKey = "authlogin_tbsdk_android_aes128";
		useRegionFragment = true;// 登录页面国家选择fragment使用开关
		showHeadCountry = false;// 国家选择可选国家最上方 国家名显示 开关
		enableMobilePwdLogin = false;// 是否能够使用手机密码的方式登录

		site = 28;
		maxHistoryAccount = 0;// 登录页面最多显示的历史登录账号数量
		setAccountBindBizType("YA_BO");

		supportFaceLogin = false;// 是否支持扫脸
		supportMobileLogin = true;// 是否支持短信登录
		supportPwdLogin = false;// 是否支持密码登录

	}


	@Override
	public boolean isFindPWDDegrade() {
		// Delegates unchanged to the default provider.
		return super.isFindPWDDegrade();
	}

	/**
	 * 设定国家信息
	 */
	@Override
	public RegionInfo getCurrentRegion() {
		// A fresh RegionInfo on every call, with only domain set.
		RegionInfo region = new RegionInfo();
		region.domain = "CN";
		return region;
	}

	@Override
	public boolean isSmsLoginPriority() {
		return true;
	}
}
