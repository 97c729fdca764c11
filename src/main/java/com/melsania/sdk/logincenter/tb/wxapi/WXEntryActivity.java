/*
 * Receives the WeChat SDK's callback after an authorization request and turns it into a login
 * event for SNSAuth. onCreate builds an IWXAPI with the static appid and hands it the launching
 * intent, and the SDK then calls back onReq or onResp on this activity. onResp maps the result
 * code to a token login, a cancel or an error, and always closes the activity afterwards.
 */
package com.melsania.sdk.logincenter.tb.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.melsania.sdk.logincenter.tb.R;
import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.alibaba.fastjson.JSON;
import com.taobao.android.sns4android.SNSAuth;
import com.taobao.android.sns4android.twitter.TokenModel;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Static so it can be set before WeChat launches this activity; both createWXAPI and the login
	 * token read it.
	 */
	public static String appid = "";
	public static String appsecret = "";

	public String snsType = "weixin";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		IWXAPI api = WXAPIFactory.createWXAPI(this, appid);
		api.handleIntent(this.getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			Log.i("WXTest", "onResp OK");

			// Only an auth response carries a code, so any other successful response is reported
			// as an auth failure.
			if (resp instanceof SendAuth.Resp) {
				String code = ((SendAuth.Resp) resp).code;
				Log.i("WXTest", "onResp code = " + code);

				SNSSignInAccount snsSignInAccount = new SNSSignInAccount();
				snsSignInAccount.snsType = snsType;
				TokenModel model = new TokenModel();
				model.authToken = code;
				model.consumerKey = appid;
				// The one-time code travels as the authToken of the JSON-serialized TokenModel,
				// with appid as the consumer key.
				snsSignInAccount.token = JSON.toJSONString(model);
				snsSignInAccount.app_id = appid;
				SNSAuth.invokeTokenLogin(snsSignInAccount);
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
		// Any other error code is only logged, and no SNSAuth callback fires for it.
		default:
			Log.i("WXTest", "onResp default errCode " + resp.errCode);
			break;
		}

		finish();
	}
}
