/*
 * Handles the answer to the background (silent) update query. It decodes the response's byte body
 * into a ResponseData, and when an update is reported with one of the accepted priority values it
 * starts UpdateService with a silent-download action and the download details as intent extras.
 * The logger is fetched from the service proxy registry in the constructor and used by the logging
 * calls that follow. execute does nothing, so all of the work happens in onPostExecute.
 */
package com.melsania.thanos.core.services.update.biz;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melsania.thanos.core.services.update.UpdatePriority;
import com.melsania.thanos.core.services.update.Utils;
import com.melsania.thanos.core.services.update.data.ResponseData;
import com.alibaba.android.anynetwork.core.ANResponse;
import com.alibaba.android.common.ILogger;
import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.android.update.IUpdateCallback;
import com.alibaba.android.update.UpdateActionType;
import com.alibaba.android.update.UpdateManager;
import com.alibaba.android.update.UpdateService;

public class DefaultSilentUpdateCallback implements IUpdateCallback {
    private ILogger logger;
    private static String TAG = "DefaultSilentUpdateCallback" ;

    public DefaultSilentUpdateCallback(){
        if(logger==null){
            // Looks up the logger under the name common_logger from the default proxy. If
            // getService returns null, the logd call below throws a NullPointerException, so the
            // logger proxy (ThaUpdate.initLog registers one) must exist before this constructor
            // runs.
            logger = (ILogger) ServiceProxyFactory.getProxy().getService("common_logger");
        }
        logger.logd(TAG, "update->DefaultSilentUpdateCallback");
    }

    @Override
    public void execute(Context context, Object instance) {
    }

    @Override
    public void onPreExecute(Context context) { logger.logd(TAG, "update->onPreExecute"); }

    @Override
    public void onPostExecute(Context context, Object object) {
        logger.logd(TAG, "update->onPostExecute");
        if(context==null||object==null) {
            logger.logd(TAG, "请求失败或返回数据为空");
        }
        // Only an ANResponse can be decoded. Anything else, null included, ends the call here.
        if(!(object instanceof ANResponse)){
            logger.logd(TAG,  "response类型不正确");
            return;
        }

        ANResponse response = (ANResponse)object;
        // Only the byte body is read. This callback has no JSON text path, unlike
        // DefaultUpdateCallback.
        ResponseData rspData = Utils.byte2Object(response.getNetworkResponseByteBody());
        /**
         * 是否查询到新版本结果
         */
        if (rspData == null || !rspData.hasAvailableUpdate) {
            logger.logd(TAG, "没有新版本");
            return;
        }else{
            // 静默升级只在以下优先级时执行
            if (TextUtils.equals(UpdatePriority.PRI_NORMAL_TYPE.getValue(), rspData.updateInfo.pri)
                    ||TextUtils.equals(UpdatePriority.SILENT_TYPE.getValue(), rspData.updateInfo.pri)
                    ||TextUtils.equals(UpdatePriority.FORCE_WHEN_WIFI_TYPE.getValue(), rspData.updateInfo.pri)
                    ||TextUtils.equals(UpdatePriority.FORCE_TYPE.getValue(), rspData.updateInfo.pri)
                    ||TextUtils.equals(UpdatePriority.SILENT_A_TYPE.getValue(), rspData.updateInfo.pri)
                    ||TextUtils.equals(UpdatePriority.SILENT_B_TYPE.getValue(), rspData.updateInfo.pri)
                    ||TextUtils.equals(UpdatePriority.NOT_DISTURB_A_TYPE.getValue(), rspData.updateInfo.pri)){
                // Reached only when pri equals one of the seven listed priority values. Any other
                // pri value ends the call without starting a download.
                logger.logd(TAG,  "有新版本，version: " + rspData.updateInfo.version + ", pri: " + rspData.updateInfo.pri );
                // Passes the whole response on, and startService reads the url, patch url and md5
                // from rspData.updateInfo.
                startService(context, UpdateActionType.ACTION_DOWNLOAD_SILENT.toString(), rspData);
            }
        }
    }

    /**
     * 开启后台服务执行后台静默升级
     * @param context
     * @param action
     * @param rspData
     */
    private void startService(Context context, String action, ResponseData rspData){
        // No service is started without a context and a non-empty action.
        if (null == context || TextUtils.isEmpty(action)) {
            return;
        }

        // The file name derived from the full download url is used twice: as the download file
        // name and, with .apk appended, as the title. For example, a name n gives the title n.apk.
        String fileName = UpdateManager.getFileNameByString(rspData.updateInfo.url);

        Intent serviceIntent = new Intent(context, UpdateService.class);
        serviceIntent.setAction(action);
        serviceIntent.putExtra("extra_update_download_url", rspData.updateInfo.url);
        serviceIntent.putExtra("extra_update_download_url_patch", rspData.updateInfo.patchUrl);
        serviceIntent.putExtra("extra_update_apk_md5", rspData.updateInfo.md5);
        serviceIntent.putExtra("extra_update_download_file_name", fileName);
        serviceIntent.putExtra("extra_update_download_title_name", fileName + ".apk");
        logger.logd(TAG, "update->startService");
        // Pinning the intent to this app's own package keeps it within this app, in addition to
        // the component class set above.
        serviceIntent.setPackage(context.getPackageName());
        context.startService(serviceIntent);
    }
}
