/*
 * Extends the base mobile login fragment with sign-in buttons for QQ, Weibo, Weixin, Alipay and
 * Taobao. onCreateView lets the base class inflate its layout and routes the buttons to this
 * fragment's onClick. It also records whether an apdid token exists, moves the activity toolbar
 * into aliuser_toolbar_layout, and shows the buttons for platforms that the Taobao login plugin
 * lists. onClick starts SNSAuth sign-in for the tapped platform and sends an analytics event,
 * passing other views to the base class. onActivityResult forwards results to SNSAuth for four of
 * the platforms.
 */
package com.melsania.mofun.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melsania.mofun.R;
import com.melsania.sdk.analyticscenter.manager.AnalyticsFragmentPresenter;
import com.melsania.sdk.logincenter.manager.ILoginPlugin;
import com.melsania.sdk.logincenter.manager.LoginManager;
import com.melsania.sdk.logincenter.tb.TbLoginPlugin;
import com.melsania.thanos.core.services.analytics.ThaAnalytics;
import com.ali.user.mobile.info.AlipayInfo;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.ui.AliUserMobileLoginFragment;
import com.taobao.android.sns4android.SNSAuth;
import com.taobao.android.sns4android.SNSPlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TbCustomMobileLoginFragment extends AliUserMobileLoginFragment {

    private TextView mAlipayLoginTV;
    private AnalyticsFragmentPresenter mAnalyticsPresenter;

    private TextView mQQLogin;
    private TextView mWeiboLogin;
    private TextView mWeixinLogin;
    private TextView mTaobaoLogin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        mAlipayLoginTV = (TextView) v.findViewById(R.id.ali_user_login_alipay_login_tv);
        // Only the Alipay view is null-checked; the four views below are used directly, so the
        // layout must contain them.
        if (mAlipayLoginTV != null) {
            mAlipayLoginTV.setOnClickListener(this);
        }

        mQQLogin = (TextView) v.findViewById(R.id.ali_user_login_qq_login_tv);
        mWeiboLogin = (TextView) v.findViewById(R.id.ali_user_login_weibo_login_tv);
        mWeixinLogin = (TextView) v.findViewById(R.id.ali_user_login_weixin_login_tv);
        mTaobaoLogin = (TextView) v.findViewById(R.id.ali_user_login_taobao_login_tv);

        // Each button calls this fragment's onClick, which handles its ID before anything reaches
        // the base class.
        mQQLogin.setOnClickListener(this);
        mWeiboLogin.setOnClickListener(this);
        mWeixinLogin.setOnClickListener(this);
        mTaobaoLogin.setOnClickListener(this);

        // Only whether the token is empty is reported, through the event name; the token value is
        // not sent.
        String apdidToken = AlipayInfo.getInstance().getApdidToken();
        if (TextUtils.isEmpty(apdidToken)) {
            UserTrackAdapter.sendUT("Event_EmptyApdidToken");
        } else {
            UserTrackAdapter.sendUT("Event_NonEmptyApdidToken");
        }

        // The toolbar is taken out of its parent and put back inside aliuser_toolbar_layout within
        // that parent, and that layout is brought to the front so the transparent toolbar sits
        // above the content.
        if (mUserLoginActivity.getToolbar() != null) {
            mUserLoginActivity.getToolbar().setNavigationIcon(R.drawable.aliuser_taobaox_actionbar_back);
            mUserLoginActivity.getToolbar().setBackgroundColor(Color.TRANSPARENT);
            ViewGroup viewGroup = (ViewGroup) mUserLoginActivity.getToolbar().getParent();
            viewGroup.removeView(mUserLoginActivity.getToolbar());

            RelativeLayout relativeLayou = (RelativeLayout) viewGroup.findViewById(R.id.aliuser_toolbar_layout);
            relativeLayou.addView(mUserLoginActivity.getToolbar());
            relativeLayou.bringToFront();
        }

        // Runs after the views are found because it sets their visibility; buttons for platforms
        // not in the set keep the visibility the layout gives them.
        initSNSSignIn();

        ThaAnalytics.onCustomeExposurePage("login",new HashMap<String,String>());

        return v;
    }

    private void initSNSSignIn() {
        ILoginPlugin loginPlugin = LoginManager.getInstance().getPlugin();
        // If the plugin is not a TbLoginPlugin, or its platform set is null, no button visibility
        // changes.
        if (loginPlugin != null && loginPlugin instanceof TbLoginPlugin) {
            TbLoginPlugin tbLoginPlugin = (TbLoginPlugin) loginPlugin;
            Set<SNSPlatform> platformSet = tbLoginPlugin.getSNSPlatformSet();

            if (platformSet != null) {
                for (SNSPlatform platform : platformSet) {
                    switch (platform) {
                        case PLATFORM_QQ:
                            mQQLogin.setVisibility(View.VISIBLE);
                            break;
                        case PLATFORM_WEIBO:
                            mWeiboLogin.setVisibility(View.VISIBLE);
                            break;
                        case PLATFORM_WEIXIN:
                            mWeixinLogin.setVisibility(View.VISIBLE);
                            break;
                        // There is no Taobao case, so that button keeps the visibility from the
                        // layout.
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

        // "type" is set only for the five sign-in buttons; for any other view it stays absent, and
        // the analytics event at the end is skipped.
        Map<String,String> param = new HashMap<>();
        int id = v.getId();
        if (id == R.id.ali_user_login_alipay_login_tv) {
            SNSAuth.signIn(SNSPlatform.PLATFORM_ALIPAY3, this);
            param.put("type","alipay");
        } else if (id == R.id.ali_user_login_weixin_login_tv) {
            // Sign-in starts only when the app package is installed, otherwise a toast is shown;
            // in both cases "type" is set, so the event is still sent.
            if (isAvilible(getContext(), "com.tencent.mm")) {
                SNSAuth.signIn(SNSPlatform.PLATFORM_WEIXIN, this);
            } else {
                Toast.makeText(getContext(), R.string.weixin_no_install, Toast.LENGTH_LONG).show();
            }
            param.put("type","weixin");
        } else if (id == R.id.ali_user_login_qq_login_tv) {
            if (isAvilible(getContext(), "com.tencent.mobileqq")) {
                SNSAuth.signIn(SNSPlatform.PLATFORM_QQ, this);
            } else {
                Toast.makeText(getContext(), R.string.qq_no_install, Toast.LENGTH_LONG).show();
            }
            param.put("type","qq");
        } else if (id == R.id.ali_user_login_weibo_login_tv) {
            SNSAuth.signIn(SNSPlatform.PLATFORM_WEIBO, this);
            param.put("type", "sina");
        } else if (id == R.id.ali_user_login_taobao_login_tv) {
            SNSAuth.signIn(SNSPlatform.PLATFORM_TAOBAO, this);
            param.put("type", "taobao");
        } else {
            // Views other than the five sign-in buttons fall through to the base class's click
            // handling.
            super.onClick(v);
        }

        if(!TextUtils.isEmpty(param.get("type"))) {
            ThaAnalytics.onControlEvent("login", "third_login", param);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs after the base class; the same request and result codes are passed to each of the
        // four platforms in turn.
        SNSAuth.onActivityResult(SNSPlatform.PLATFORM_QQ, requestCode, resultCode, data);
        SNSAuth.onActivityResult(SNSPlatform.PLATFORM_WEIBO, requestCode, resultCode, data);
        SNSAuth.onActivityResult(SNSPlatform.PLATFORM_WEIXIN, requestCode, resultCode, data);
        SNSAuth.onActivityResult(SNSPlatform.PLATFORM_ALIPAY3, requestCode, resultCode, data);

    }

    /**
     * Collects the name of every installed package and checks for an exact match, so
     * "com.tencent.mm" is found only if that exact name is installed; a null package list gives
     * false.
     */
    private boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();//用于存储所有已安装程序的包名
        //从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);//判断packageName中是否有目标程序的包名，有TRUE，没有FALSE


    }

    @Override
    protected int getLayoutContent() {
        // The base class inflates this layout, so the view IDs looked up in onCreateView must
        // exist in it.
        return R.layout.aliuser_fragment_mobile_login;
    }
}
