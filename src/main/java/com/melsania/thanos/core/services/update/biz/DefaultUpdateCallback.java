/*
 * Turns the network response of an update query into an UpdateInfo and, when an update is
 * available, calls the base class's execute(context) to show the update prompt. A failed request
 * shows a network-error toast. The body is read as JSON text when present, otherwise as the
 * serialized byte body. When there is no update, a toast appears only if isShowToast is set.
 * Conversion runs in two steps, raw body to ResponseData and then ResponseData to UpdateInfo, and
 * the result goes into the inherited mUpdateInfo before execute is called.
 */
package com.melsania.thanos.core.services.update.biz;

import android.content.Context;
import android.text.TextUtils;

import com.melsania.thanos.core.R;
import com.melsania.thanos.core.services.update.IUpdateDialog;
import com.melsania.thanos.core.services.update.Utils;
import com.melsania.thanos.core.services.update.data.ResponseData;
import com.melsania.thanos.utils.ToastUtil;
import com.alibaba.android.anynetwork.core.ANResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultUpdateCallback extends BaseUpdateCallback {

    private static String TAG = "DefaultUpdateCallback";

    /**
     * Variant that receives an already prepared UpdateInfo. All arguments go unchanged to
     * BaseUpdateCallback.
     */
    public DefaultUpdateCallback(Context context, ThaUpdate.IUpdateCache iUpdateCache, UpdateInfo updateInfo, boolean isSilent, boolean isForceUpdate, boolean isWifiOnly, boolean isShowToast, IUpdateDialog iUpdateDialog) {
        super(context, iUpdateCache, updateInfo, isSilent, isForceUpdate, isWifiOnly, isShowToast, iUpdateDialog);
    }

    /**
     * Variant without an UpdateInfo. onPostExecute fills mUpdateInfo later from the server answer.
     */
    public DefaultUpdateCallback(final Context context, final ThaUpdate.IUpdateCache iUpdateCache, boolean isSilent, boolean isForceUpdate, boolean isWifiOnly, boolean isShowToast, IUpdateDialog iUpdateDialog) {
        super(context, iUpdateCache,  isSilent, isForceUpdate, isWifiOnly, isShowToast, iUpdateDialog);
    }

    @Override
    public void onPostExecute(Context context, Object object) {
        logger.logd(TAG, "update->onPostExecute");
        if(context==null||object==null) {
            logger.logd(TAG, "请求失败或返回数据为空");
        }
        // A null object also fails this check and returns here.
        if(!(object instanceof ANResponse)){
            logger.logd(TAG,  "response类型不正确");
            return;
        }

        ANResponse response = (ANResponse)object;
        // On a failed request the error_network string is shown as a toast regardless of
        // isShowToast.
        if(!response.getNetworkIsSuccess()){ // 升级请求失败
            ToastUtil.showToast(context, context.getResources().getString(R.string.error_network));
            return;
        }
        /**
         * 解析ResponseData对象
         * 1. JSON格式请求解析方式
         * 2. 私有协议格式请求解析方式
         */
        ResponseData rspData = null;
        // A non-empty string body takes priority, and the byte body is decoded only when the
        // string body is empty. If both are absent, rspData stays null and the result is treated
        // as no update.
        if(!TextUtils.isEmpty(response.getNetworkResponseStringBody())){//JSON请求解析
            rspData = convert2ResponseData(response.getNetworkResponseStringBody());
        }else if(response.getNetworkResponseByteBody()!=null){
            rspData = Utils.byte2Object(response.getNetworkResponseByteBody());
        }
        /**
         * 是否查询到新版本结果
         */
        if (rspData==null||!rspData.hasAvailableUpdate) {
            logger.logd(TAG, "没有新版本");
            // The no-new-version toast appears only when the caller asked for feedback, for
            // example a manual check with isShowToast true.
            if (isShowToast) {
                ToastUtil.showToast(context, R.string.no_new_version);
            }
            return;
        }
        // convertData can still reject a positive result, for example one with an empty info or
        // url, and then nothing is shown.
        mUpdateInfo = convertData(rspData);
        if (mUpdateInfo == null){
            return;
        }
        //正常弹出升级提示界面
        execute(context);
    }

    /**
     * 转换UpdateInfo
     * @param rspData
     * @return
     */
    private static UpdateInfo convertData(ResponseData rspData) {
        // Conversion returns null if any piece is missing: the update flag, updateInfo, the
        // description (info) or the download url.
        if (rspData == null || !rspData.hasAvailableUpdate || rspData.updateInfo == null || TextUtils.isEmpty(rspData.updateInfo.info) || TextUtils.isEmpty(rspData.updateInfo.url)) {
            return null;
        }
        UpdateInfo updateInfo = new UpdateInfo();
        // size is not copied, so UpdateInfo.size stays null for results built here.
        updateInfo.hasAvailableUpdate = rspData.hasAvailableUpdate;
        updateInfo.info = rspData.updateInfo.info;
        updateInfo.md5 = rspData.updateInfo.md5;
        updateInfo.name = rspData.updateInfo.name;
        updateInfo.patchSize = rspData.updateInfo.patchSize;
        updateInfo.patchUrl = rspData.updateInfo.patchUrl;
        updateInfo.url = rspData.updateInfo.url;
        updateInfo.version = rspData.updateInfo.version;
        updateInfo.pri = rspData.updateInfo.pri;
        return updateInfo;
    }

    /**
     * Parses the JSON text body by hand. An empty string returns a fresh ResponseData without
     * setting any of its fields.
     */
    private ResponseData convert2ResponseData(String result){
        ResponseData responseData = new ResponseData();
        if (TextUtils.isEmpty(result)) {
            return responseData;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // The flag is compared as the text "true". optString renders a JSON boolean as text,
            // so both true and "true" match, while any other value or a missing key leaves the
            // result unmarked.
            if(TextUtils.equals("true", jsonObject.optString("hasAvailableUpdate"))){
                responseData.hasAvailableUpdate = true;
                // getJSONObject and getString throw JSONException for a missing key. Parsing then
                // jumps to the catch below, with hasAvailableUpdate already true and the fields
                // set so far kept.
                JSONObject upData = jsonObject.getJSONObject("updateInfo");

                if (null != upData) {
                    responseData.updateInfo.name = upData.getString("name");
                    responseData.updateInfo.size = upData.getString("size");
                    responseData.updateInfo.version = upData.getString("version");
                    responseData.updateInfo.pri = upData.getString("pri");
                    responseData.updateInfo.info = upData.getString("info");
                    responseData.updateInfo.url = upData.getString("url");
                    responseData.updateInfo.md5 = upData.getString("md5");
                    //为增量更新添加的字段
                    if (upData.has("patchUrl")) {
                        responseData.updateInfo.patchUrl = upData.getString("patchUrl");
                    }
                    if (upData.has("patchSize")) {
                        responseData.updateInfo.patchSize = upData.getString("patchSize");
                    }
                }
            }
        } catch (JSONException e) {
            // A parse error is only printed, and the partly filled ResponseData is still returned.
            e.printStackTrace();
        }
        return responseData;
    }
}
