/*
 * Singleton gateway for the IM HTTP calls: the public query methods build a parameter map and hand
 * it to sendRequest, which either passes it to ThaNetwork's singleton or, while isMock is true,
 * serves a JSON file from the app assets and parses it locally. The Context given to init is used
 * only by the mock path, so init must run before any mock request; the network path does not read
 * it.
 */
package com.melsania.sdk.im;

import android.content.Context;

import androidx.annotation.NonNull;

import com.melsania.sdk.im.api.MoFunHttpCallback;
import com.melsania.sdk.im.api.model.UserRes;
import com.melsania.thanos.core.services.network.ThaNetwork;
import com.alibaba.android.anynetwork.client.ApiResponse;
import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.ParameterizedType;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpManager {

    /**
     * Created eagerly when the class loads, so getInstance always returns this one instance, and
     * the private constructor keeps it the only one.
     */
    private static final HttpManager mInstance = new HttpManager();

    private Context mContext;
    public void init(Context context) {
        mContext = context;
    }
    private HttpManager(){}
    public static HttpManager getInstance(){
        return mInstance;
    }

    // 用于开发调试阶段
    private boolean isMock = false;

    private <T> void sendRequest(@NonNull String apiName,
                                 @NonNull String version,
                                 boolean needLogin,
                                 @NonNull Map params,
                                 @NonNull MoFunHttpCallback<T> callback) {
        // Mock path: reads assets/mock/<apiName>, joining its lines with no separators, then
        // parses the text into the first type argument of the callback's generic superclass. A
        // failed read, a failed type lookup or a failed parse leaves res null, which is reported
        // through Failure with FAIL_USER_PARSE_ERROR rather than thrown.
        if (isMock) {
            String jsonData = "";
            T res = null;
            try {
                InputStreamReader inputStreamReader = new InputStreamReader(mContext.getAssets().open("mock" + File.separator + apiName));
                BufferedReader bufReader = new BufferedReader(inputStreamReader);
                StringBuffer stringBuffer = new StringBuffer("");
                String line = null;
                while ((line = bufReader.readLine()) != null)
                    stringBuffer.append(line);
                jsonData = stringBuffer.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                ParameterizedType type = (ParameterizedType) callback.getClass().getGenericSuperclass();
                res = (T) JSON.parseObject(jsonData, (Class) type.getActualTypeArguments()[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (null != callback) {
                if (null == res) {
                    ApiResponse apiResponse = new ApiResponse();
                    apiResponse.errCode="FAIL_USER_PARSE_ERROR";
                    apiResponse.errInfo="数据解析失败";
                    callback.Failure(apiResponse);
                } else {
                    callback.onSuccess(res);
                }
            }
        } else {
            ThaNetwork.getInstance().sendRequest(apiName, version, needLogin, params, callback);
        }
    }

    /**
     * 获取离线消息
     */
    public void getOfflineMsg(MoFunHttpCallback<Void> listener){
        sendRequest("mtop.alicp.mofun.im.startSync" , "1.0", true, new HashMap(), listener);
    }

    /**
     * 根据用户idList 获取用户基本信息资料
     */
    public void queryUserResList(List<Long> userIds, int flag, MoFunHttpCallback<List<UserRes>> listener) {
        Map map = new HashMap();
        // userIds is sent as one string: Arrays.toString turns ids 7 and 9 into "[7, 9]", while a
        // null or empty list sends an empty string.
        String uids = "";
        if (userIds != null) {
            Object[] arrayUids = userIds.toArray();
            if (arrayUids != null && arrayUids.length > 0){
                uids = Arrays.toString(arrayUids);
            }
        }

        map.put("userIds", uids);
        map.put("ifCover", flag);
        sendRequest("mtop.alicp.mofun.objective.user.batchQueryUserShortInfo" ,"1.0", true, map, listener);
    }



}
