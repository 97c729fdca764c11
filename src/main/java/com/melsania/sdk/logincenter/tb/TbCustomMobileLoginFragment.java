/*
 * Extends the library's mobile login fragment with social sign-in buttons. onCreateView finds the
 * buttons and makes this fragment their click listener, then reports through tracking whether the
 * device token is empty. When the activity has a toolbar, it moves it into the custom layout.
 * Last, it shows the button of each platform that the registered TbLoginPlugin enables. onClick
 * maps each button to SNSAuth.signIn for its platform and sends any other view to the parent.
 * onActivityResult hands each result to SNSAuth for four platforms.
 */
package com.melsania.sdk.logincenter.tb;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melsania.sdk.logincenter.manager.ILoginPlugin;
import com.melsania.sdk.logincenter.manager.LoginManager;
import com.ali.user.mobile.info.AlipayInfo;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.ui.AliUserMobileLoginFragment;
import com.taobao.android.sns4android.SNSAuth;
import com.taobao.android.sns4android.SNSPlatform;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TbCustomMobileLoginFragment extends AliUserMobileLoginFragment {

	private TextView mAlipayLoginTV;
	private TextView mQQLogin;
	private TextView mWeiboLogin;
	private TextView mWeixinLogin;
	private TextView mTaobaoLogin;
	
	@Override
	protected int getLayoutContent() {
		return R.layout.aliuser_fragment_mobile_login;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		mAlipayLoginTV = (TextView) view
				.findViewById(R.id.ali_user_login_alipay_login_tv);
		// Only this view is null-checked before use.
		if (mAlipayLoginTV != null) {
			mAlipayLoginTV.setOnClickListener(this);
		}

		mQQLogin = (TextView) view
				.findViewById(R.id.ali_user_login_qq_login_tv);
		mWeiboLogin = (TextView) view
				.findViewById(R.id.ali_user_login_weibo_login_tv);
		mWeixinLogin = (TextView) view
				.findViewById(R.id.ali_user_login_weixin_login_tv);
		mTaobaoLogin = (TextView) view
				.findViewById(R.id.ali_user_login_taobao_login_tv);
		
		// These four views are used with no null check, so the layout must define all their ids or
		// this throws NullPointerException.
		mQQLogin.setOnClickListener(this);
		mWeiboLogin.setOnClickListener(this);
		mWeixinLogin.setOnClickListener(this);
		mTaobaoLogin.setOnClickListener(this);
		
		// TextUtils.isEmpty treats null and "" alike, so a missing token also sends the
		// empty-token event.
		if (TextUtils.isEmpty(AlipayInfo.getInstance().getApdidToken())) {
			UserTrackAdapter.sendUT("Event_EmptyApdidToken");
		} else {
			UserTrackAdapter.sendUT("Event_NonEmptyApdidToken");
		}

		// The toolbar is taken from the activity's own layout, so this whole block is skipped when
		// that activity has none.
		if (this.mUserLoginActivity.getToolbar() != null) {
			// 设置导航栏的back图标样式
			this.mUserLoginActivity.getToolbar().setNavigationIcon(R.drawable.aliuser_taobaox_actionbar_back);
			// Color 0 is fully transparent, so the custom layout shows through behind the toolbar.
			this.mUserLoginActivity.getToolbar().setBackgroundColor(0);

			// 获取toolbar的上一层布局
			ViewGroup mViewGroup = (ViewGroup) this.mUserLoginActivity.getToolbar().getParent();
			// 从上层布局中删除当前的toolbar
			mViewGroup.removeView(this.mUserLoginActivity.getToolbar());

			// 把toolbar添加到自定义布局中，并将层次提到最高
			RelativeLayout mRelativeLayout = (RelativeLayout) mViewGroup.findViewById(R.id.aliuser_toolbar_layout);
			// The toolbar was first removed from its old parent; Android refuses to add a view
			// that still has a parent. The target layout is looked up in that same old parent.
			mRelativeLayout.addView(this.mUserLoginActivity.getToolbar());
			// Raises the toolbar's layout above its siblings so they cannot cover it.
			mRelativeLayout.bringToFront();
		}
		
		// Runs after all button fields are set, since it changes their visibility.
		initSNSSignIn();

		return view;
	}
	
	/**
	 * 初始化3方平台
	 */
	private void initSNSSignIn() {
		// The buttons are shown only when the registered plugin is a TbLoginPlugin; otherwise they
		// keep the visibility set in the layout.
		ILoginPlugin plugin = LoginManager.getInstance().getPlugin();
		if (plugin != null && plugin instanceof TbLoginPlugin) {
			Set<SNSPlatform> snsPlatformSet = ((TbLoginPlugin)plugin).getSNSPlatformSet();
			if (snsPlatformSet != null) {
				Iterator<SNSPlatform> iterator = snsPlatformSet.iterator();
				while (iterator.hasNext()) {
					SNSPlatform next = iterator.next();
		            // Platforms with no case here, such as the TAOBAO one used in onClick, fall to
		            // default and change nothing.
		            switch (next) {
			            case PLATFORM_QQ:
			            	mQQLogin.setVisibility(View.VISIBLE);
			            	break;
			            case PLATFORM_WEIBO:
			            	mWeiboLogin.setVisibility(View.VISIBLE);
			            	break;
			            case PLATFORM_WEIXIN:
			            	mWeixinLogin.setVisibility(View.VISIBLE);
			            	break;
			            case PLATFORM_ALIPAY3:
			            	mAlipayLoginTV.setVisibility(View.VISIBLE);
			            	break;
			            default:
			            	break;
		            }
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// For example, a tap on the alipay view starts PLATFORM_ALIPAY3 sign-in with this fragment
		// passed as the second argument.
		if (viewId == R.id.ali_user_login_alipay_login_tv) {
			// 支付宝登录
			SNSAuth.signIn(SNSPlatform.PLATFORM_ALIPAY3, this);

		} else if (viewId == R.id.ali_user_login_weixin_login_tv) {
			// 微信登录
			if (isAvilible(getContext(), "com.tencent.mm")) {
				SNSAuth.signIn(SNSPlatform.PLATFORM_WEIXIN, this);
			} else {
				Toast.makeText(getContext(), R.string.weixin_no_install, Toast.LENGTH_LONG).show();
			}
		} else if (viewId == R.id.ali_user_login_qq_login_tv) {
			// 手机QQ登录
			if (isAvilible(getContext(), "com.tencent.mobileqq")) {
				SNSAuth.signIn(SNSPlatform.PLATFORM_QQ, this);
			} else {
				Toast.makeText(getContext(), R.string.qq_no_install, Toast.LENGTH_LONG).show();
			}
		} else if (viewId == R.id.ali_user_login_weibo_login_tv) {
			// 微博登录
			SNSAuth.signIn(SNSPlatform.PLATFORM_WEIBO, this);

		} else if (v.getId() == R.id.ali_user_login_taobao_login_tv) {
			// 淘宝登录
			SNSAuth.signIn(SNSPlatform.PLATFORM_TAOBAO, this);

		} else {
			// Any view without a matching id gets the parent fragment's click handling.
			super.onClick(v);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The parent handles the result first; then the same request code, result code and data
		// are given to SNSAuth once for each of four platforms.
		super.onActivityResult(requestCode, resultCode, data);

		SNSAuth.onActivityResult(SNSPlatform.PLATFORM_QQ, requestCode,
				resultCode, data);
		SNSAuth.onActivityResult(SNSPlatform.PLATFORM_WEIBO, requestCode,
				resultCode, data);
		SNSAuth.onActivityResult(SNSPlatform.PLATFORM_WEIXIN, requestCode,
				resultCode, data);
		SNSAuth.onActivityResult(SNSPlatform.PLATFORM_ALIPAY3, requestCode,
				resultCode, data);
	}
	
	/**
	 * 判断是否已安装该软件
	 */
	private boolean isAvilible(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager(); // 获取packagemanager
		final List<PackageInfo> pinfo = packageManager.getInstalledPackages(0); // 获取所有已安装程序的包信息
		List<String> pName = new ArrayList<String>();
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				pName.add(pinfo.get(i).packageName);
			}
		}
		return pName.contains(packageName); // 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
	}


}
