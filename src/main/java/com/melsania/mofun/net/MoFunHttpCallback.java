/*
 * Parses a raw response string into the subclass's type argument T and delivers it to onSuccess.
 * Success logs the body, passes it through onPreParse, reads T by reflection and picks a fastjson
 * call by the shape of T. Any case that produces no object is sent to Failure as a parse error
 * rather than thrown.
 */
package com.melsania.mofun.net;

import com.melsania.thanos.core.framework.logger.ThaLog;
import com.alibaba.android.anynetwork.client.ApiResponse;
import com.alibaba.android.anynetwork.client.ICallback;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 自定义泛型回调
 */
public abstract class MoFunHttpCallback<T>
        implements ICallback {

    private final static String TAG = "MoFunHttpCallback";

    /**
     * 处理成功
     *
     * @param t
     */
    public abstract void onSuccess(T t);

    /**
     * 支持自定义预处理的结果
     *
     * @param result
     * @return
     */
    protected String onPreParse(String result) {
        return result;
    }

    /**
     * 默认请求成功，处理并解析result
     *
     * @param result
     */
    public void Success(String result) {

        // The body is logged before onPreParse, so the log shows it as received.
        ThaLog.d(TAG, "server origin result:" + result);
        // The reflection below needs T fixed by the direct subclass, as in new
        // MoFunHttpCallback<User>() {...}; otherwise the generic superclass is not a
        // ParameterizedType and the cast throws ClassCastException.
        result = onPreParse(result);
        //得到泛型类型
        Type type =
                ((ParameterizedType) getClass().getGenericSuperclass())
                        .getActualTypeArguments()[0];
        Object resultData = null;
        try {
        if (type == null) {
            ThaLog.e(TAG, "type is null!");
        } else if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            if (parameterizedType.getRawType().getClass().getName()
                    .equals("java.lang.Class")) {
                // For T = List<Diary>, Diary.class goes to parseArray and the result is a list of
                // Diary objects.
                if (((Class) parameterizedType.getRawType()).getName().equals("java.util.List")) {
                    resultData = JSON.parseArray(result, (Class) parameterizedType.getActualTypeArguments()[0]);
                } else {
                    // Other generic types, such as Map<String, Diary>, are parsed with the full
                    // Type so their type arguments are kept.
                    resultData = JSON.parseObject(result, type);
                }
            } else {
                resultData = JSON.parseObject(result, type);
            }
        } else if ((type.getClass().getName()).equals("java.lang.Class")) {
            Class t = (Class) type;
            // A raw List carries no element type, so it is only logged and resultData stays null.
            if ((((Class) type).getName().equals("java.util.List"))) {
                ThaLog.e(TAG, "type name is java.lang.Class,typeClass name is java.util.List");
            } else {
                resultData = JSON.parseObject(result, t);
            }
        } else {
            // Reached for a type variable, for example, and again leaves resultData null.
            ThaLog.e(TAG, "unknow type, typeName:" + type.getTypeName());
        }
        } catch (JSONException e) {
            // Only JSONException is caught; other runtime exceptions from parsing reach the caller
            // of Success.
            resultData = null;
        }
        // A null result, whether from an unsupported type, an unparsable body or because fastjson
        // yielded null, goes to Failure with FAIL_USER_PARSE_ERROR instead of onSuccess.
        if (resultData == null) {
            ApiResponse response = new ApiResponse();
            response.errCode = "FAIL_USER_PARSE_ERROR";
            response.errInfo = "数据解析失败";
            Failure(response);
        } else {
            onSuccess((T) resultData);
        }
    }

    /**
     * 登录成功
     */
    public void loginSuccess() {

    };

}
