/*
 * Receives callbacks from the WeChat Open SDK and routes them either to Umeng's share handler or
 * to this app's SNS login flow. onCreate and onNewIntent hand the launching intent to an IWXAPI.
 * That API comes from Umeng's WEIXIN handler when the Umeng configuration class can be loaded, and
 * otherwise is built from the static appid. The SDK then calls onReq or onResp, which dispatch by
 * command type. Auth responses become an SNSAuth token login, cancel or error, while share
 * requests and responses go to the Umeng handler when one was obtained. Each auth response and
 * share callback ends by finishing the activity.
 */
package com.melsania.thanos.core.services.share.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.melsania.thanos.core.R;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.alibaba.fastjson.JSON;
import com.taobao.android.sns4android.SNSAuth;
import com.taobao.android.sns4android.twitter.TokenModel;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;
import com.umeng.socialize.utils.SLog;

import java.lang.reflect.Field;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

  /**
   * Must be set before the non-Umeng path runs; it builds the IWXAPI and is also sent as
   * consumerKey and app_id in the token login.
   */
  public static String appid = "";
  public static String appsecret = "";

  /**
   * Passed as the SNS type to every SNSAuth login, cancel and error call made here.
   */
  public String snsType = "weixin";

  /**
   * Holds a UMWXHandler only on the Umeng path; it stays null otherwise, so the share methods skip
   * forwarding.
   */
  protected Object mWxHandler = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (isDesignSharelib()) {
      SLog.I("WXCallbackActivity onCreate");
      // Looks up the WEIXIN handler and initialises it with the WEIXIN platform config before its
      // IWXAPI handles the intent.
      mWxHandler = (UMWXHandler) UMShareAPI.get(getApplicationContext()).getHandler(SHARE_MEDIA.WEIXIN);
      SLog.I("WXCallbackActivity mWxHandler："+mWxHandler);
      ((UMWXHandler)mWxHandler).onCreate(getApplicationContext(), PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));
      ((UMWXHandler) mWxHandler).getWXApi().handleIntent(getIntent(), this);
    }else{
      // A new IWXAPI is created for each intent from the static appid, which is still empty if it
      // was never set.
      IWXAPI api = WXAPIFactory.createWXAPI(this, appid);
      api.handleIntent(getIntent(), this);
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (isDesignSharelib()) {
      SLog.I("WXCallbackActivity onNewIntent");
      // Stores the new intent so later getIntent calls return it rather than the one that created
      // the activity.
      setIntent(intent);
      mWxHandler = (UMWXHandler) UMShareAPI.get(getApplicationContext()).getHandler(SHARE_MEDIA.WEIXIN);
      ((UMWXHandler)mWxHandler).onCreate(getApplicationContext(), PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));
      ((UMWXHandler) mWxHandler).getWXApi().handleIntent(intent, this);
    }else{
      IWXAPI api = WXAPIFactory.createWXAPI(this, appid);
      // Registers appid on this path before handling the new intent.
      api.registerApp(appid);
      api.handleIntent(intent, this);
    }
  }

  @Override
  public void onResp(BaseResp resp) {
    ThaLog.d("WXEntryActivity", "onResp:" + resp.getType());
    // Only auth and send-message commands are handled; other types do nothing and leave the
    // activity open.
    switch (resp.getType()) {
      case ConstantsAPI.COMMAND_SENDAUTH:
        authOnResp(resp);
        break;
      case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
        shareOnResp(resp);
        break;
      default:
        break;
    }
  }

  @Override
  public void onReq(BaseReq req) {
    ThaLog.d("WXEntryActivity", "onReq:" + req.getType());
    switch (req.getType()) {
      case ConstantsAPI.COMMAND_SENDAUTH:
        authOnReq(req);
        break;
      case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
        shareOnReq(req);
        break;
      default:
        break;
    }
  }


  private void authOnReq(BaseReq req) {

  }

  /**
   * On ERR_OK with a SendAuth.Resp, the auth code is wrapped in a TokenModel with appid,
   * serialised to JSON by fastjson and used as the account token. Cancel maps to invokeCancel,
   * while denial or an unexpected response type maps to invokeError with code -1. Any other
   * errCode is only logged and gives no SNSAuth callback; the activity finishes in every case.
   */
  private void authOnResp(BaseResp resp) {
    switch(resp.errCode){
      case BaseResp.ErrCode.ERR_OK:
        Log.i("WXTest", "onResp OK");
        if (resp instanceof SendAuth.Resp) {
          SendAuth.Resp response = (SendAuth.Resp) resp;
          String code = response.code;

          Log.i("WXTest", "onResp code received");

          SNSSignInAccount acount = new SNSSignInAccount();
          acount.snsType = snsType;

          TokenModel tokenModel = new TokenModel();
          tokenModel.authToken = code;
          tokenModel.consumerKey = appid;

          acount.token = JSON.toJSONString(tokenModel);
          acount.app_id = appid;

          SNSAuth.invokeTokenLogin(acount);
        } else {
          SNSAuth.invokeError(snsType, -1, getResources().getString(R.string.aliuser_SNS_platform_auth_fail));
        }
        break;
      case BaseResp.ErrCode.ERR_USER_CANCEL:
        Log.i("WXTest", "onResp ERR_USER_CANCEL ");
        SNSAuth.invokeCancel(snsType);
        break;
      case BaseResp.ErrCode.ERR_AUTH_DENIED:
        Log.i("WXTest", "onResp ERR_AUTH_DENIED");
        SNSAuth.invokeError(snsType, -1, getResources().getString(R.string.aliuser_SNS_platform_auth_fail));
        break;
      default:
        Log.i("WXTest", "onResp default errCode " + resp.errCode);
        break;
    }

    finish();
  }

  private void shareOnReq(BaseReq req) {
    // Forwards only when the Umeng handler was obtained; the activity finishes either way.
    if (mWxHandler!=null) {
      ((UMWXHandler)mWxHandler).getWXEventHandler().onReq(req);
    }
    finish();
  }

  private void  shareOnResp (BaseResp resp){
      SLog.I("WXCallbackActivity 分发回调");
    // A null response is dropped, and exceptions from the Umeng handler are logged so finish still
    // runs.
    if (mWxHandler!=null && resp !=null) {
      try {
        ((UMWXHandler)mWxHandler).getWXEventHandler().onResp(resp);
      } catch (Exception e) {
        SLog.error(e);
      }
    }
    finish();
  }


  // The Umeng share library is in use if its configuration class can be loaded
  private boolean isDesignSharelib(){
    try {
      Class cls=Class.forName("com.umeng.commonsdk.UMConfigure");
      // Logs the name and type of each declared field; this has no effect on the result.
      Field[] flds=cls.getDeclaredFields();
      for(Field f:flds){
        Log.e("xxxxxx","ff="+f.getName()+"   "+f.getType().getName());
      }
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
      // A missing class selects the plain IWXAPI path in onCreate and onNewIntent.
      return false;
    }

    return true;
  }
}
