/*
 * Handles an update query answered by the outer-elastic server. It parses the body into
 * OuterElasticResData, takes the first entry of its result list and compares that entry's version
 * with the running client's version. Only a strictly newer version is converted to an UpdateInfo,
 * stored in the inherited mUpdateInfo and passed to the base class's execute to show the prompt.
 * The client version comes from the update4biz proxy's AbstractService when that proxy is
 * registered, and from Utils otherwise. hasAvailableUpdate is written onto the parsed entry
 * itself, and convertData relies on that flag being set first.
 */
package com.melsania.thanos.core.services.update.biz;

import android.content.Context;
import android.text.TextUtils;

import com.melsania.thanos.core.R;
import com.melsania.thanos.core.services.update.IUpdateDialog;
import com.melsania.thanos.core.services.update.Utils;
import com.melsania.thanos.core.services.update.VersionUtil;
import com.melsania.thanos.core.services.update.data.OuterElasticResData;
import com.melsania.thanos.core.services.update.proxy.AbstractService;
import com.melsania.thanos.utils.ToastUtil;
import com.alibaba.android.anynetwork.core.ANResponse;
import com.alibaba.android.common.ServiceProxy;
import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.fastjson.JSON;

public class OuterElasticUpdateCallback extends BaseUpdateCallback{

    private static String TAG = "OuterElasticUpdateCallback";

    public OuterElasticUpdateCallback(Context context, ThaUpdate.IUpdateCache iUpdateCache, UpdateInfo updateInfo, boolean isSilent, boolean isForceUpdate, boolean isWifiOnly, boolean isShowToast, IUpdateDialog iUpdateDialog) {
        super(context, iUpdateCache, updateInfo, isSilent, isForceUpdate, isWifiOnly, isShowToast, iUpdateDialog);
    }

    public OuterElasticUpdateCallback(final Context context, final ThaUpdate.IUpdateCache iUpdateCache, boolean isSilent, boolean isForceUpdate, boolean isWifiOnly, boolean isShowToast, IUpdateDialog iUpdateDialog) {
        super(context, iUpdateCache,  isSilent, isForceUpdate, isWifiOnly, isShowToast, iUpdateDialog);
    }

    @Override
    public void onPostExecute(Context context, Object object) {
        logger.logd(TAG, "update->onPostExecute");
        if(context==null||object==null) {
            logger.logd(TAG, "请求失败或返回数据为空");
        }
        if(!(object instanceof ANResponse)){
            logger.logd(TAG,  "response类型不正确");
            return;
        }

        ANResponse response = (ANResponse)object;
        if(!response.getNetworkIsSuccess()){ // 升级请求失败
            ToastUtil.showToast(context, context.getResources().getString(R.string.error_network));
            return;
        }

        OuterElasticResData rspData = null;
        // The text body is parsed with JSON.parseObject, and the byte body is the fallback. With
        // neither body, rspData stays null.
        if(!TextUtils.isEmpty(response.getNetworkResponseStringBody())){//JSON请求解析
            rspData = convert2ResponseData(response.getNetworkResponseStringBody());
        }else if(response.getNetworkResponseByteBody()!=null){
            rspData = Utils.byte2OuterObject(response.getNetworkResponseByteBody());
        }
        // 优先通过升级服务代理获取当前客户端版本
        ServiceProxy update4bizProxy = ServiceProxyFactory.getProxy("proxy_update4biz");
        AbstractService abstractService = null;
        if (update4bizProxy != null) {
            abstractService = (AbstractService) update4bizProxy.getService("update4biz_util_service");
        }
        String newVersion;
        if (abstractService != null) {
            newVersion = abstractService.getClientVersion(context);
        }else{
            newVersion = Utils.getClientVersion(context);
        }
        /**
         * 是否查询到新版本结果
         */
        if (rspData==null||!TextUtils.isEmpty(rspData.errorCode)||!TextUtils.isEmpty(rspData.errorMessage)||rspData.result==null||rspData.result.size()==0||rspData.result.get(0)==null) {
            logger.logd(TAG, "没有新版本");
            // When an entry came back together with an error, that first entry is marked as having
            // no update.
            if (rspData!=null&&rspData.result!=null&&rspData.result.size()>0&&rspData.result.get(0)!=null) {
                rspData.result.get(0).hasAvailableUpdate = false;
            }
            return;
        }
        try {
            //有新版本
            if (VersionUtil.compare(rspData.result.get(0).version, newVersion) == 1) {
                rspData.result.get(0).hasAvailableUpdate = true;
            }else{
                rspData.result.get(0).hasAvailableUpdate = false;
                logger.logd(TAG, "没有新版本");
                return;
            }

            // Must come after the flag is set, because convertData returns null for an entry whose
            // hasAvailableUpdate is false.
            mUpdateInfo = convertData(rspData);
            if (mUpdateInfo == null) {
                return;
            }
            //正常弹出升级提示界面
            execute(context);
        }catch (Throwable t){
            // Any exception from the comparison, conversion or execute in this block is only
            // logged and never leaves the callback.
            logger.logd(TAG, "update->onPostExecute error: " + t);
        }
    }

    private static UpdateInfo convertData(OuterElasticResData rspData) {
        // Requires the flag plus a non-empty description (pubDesc) and url on the first entry.
        if (rspData == null || rspData.result==null || rspData.result.size()==0 || TextUtils.isEmpty(rspData.result.get(0).pubDesc) || TextUtils.isEmpty(rspData.result.get(0).url) || !rspData.result.get(0).hasAvailableUpdate) {
            return null;
        }
        OuterElasticResData.OuterElasticUpdateInfo upInfo = rspData.result.get(0);
        UpdateInfo updateInfo = new UpdateInfo();
        updateInfo.hasAvailableUpdate = upInfo.hasAvailableUpdate;
        updateInfo.info = upInfo.pubDesc;
        // The outer-elastic answer carries no md5, name or patch data, so these stay null, and the
        // entry's pubStrategy is copied into pri.
        updateInfo.md5 = null;
        updateInfo.name = null;
        updateInfo.patchSize = null;
        updateInfo.patchUrl = null;
        updateInfo.url = upInfo.url;
        updateInfo.version = upInfo.version;
        updateInfo.pri = upInfo.pubStrategy;
        return updateInfo;
    }

    private OuterElasticResData convert2ResponseData(String result){
        // Maps JSON keys onto OuterElasticResData fields by name through the JSON library's bean
        // binding.
        return JSON.parseObject(result, OuterElasticResData.class);
    }

}
