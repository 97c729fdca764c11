/*
 * Parses a response string with fastjson into the subclass's type argument T and passes the result
 * to onSuccess, sending a null or unparsable result to Failure. The generic superclass is captured
 * once in the constructor and read in Success after onPreParse. Unsupported shapes of T throw
 * RuntimeException, which the JSONException handler does not catch, so it reaches the caller of
 * Success.
 */
package com.melsania.mofun.net;

import com.alibaba.android.anynetwork.client.ApiResponse;
import com.alibaba.android.anynetwork.client.ICallback;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * http request success response entrance
 * <p>
 */
public abstract class MofunAbsCallback<T> implements ICallback {
    /**
     * Holds the concrete class's generic superclass; Success casts it to ParameterizedType, so T
     * must be fixed by the direct subclass.
     */
    private Type tClass;

    /**
     * 得到泛型类型
     */
    public MofunAbsCallback() {
        tClass = getClass().getGenericSuperclass();
    }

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
        result = onPreParse(result);
        //得到泛型类型
        Type type =
                ((ParameterizedType) tClass)
                        .getActualTypeArguments()[0];
        Object resultData = null;
        try {
        if (type == null) {
            throw new RuntimeException("不存在的异常。请检查上下文环境。");
        } else if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            if (parameterizedType.getRawType().getClass().getName()
                    .equals("java.lang.Class")) {
                if (((Class) parameterizedType.getRawType()).getName().equals("java.util.List")) {
                    // T = List<Diary> becomes parseArray(result, Diary.class).
                    resultData = JSON.parseArray(result, (Class) parameterizedType.getActualTypeArguments()[0]);
                } else {
                    resultData = JSON.parseObject(result, type);
                }
            } else {
                resultData = JSON.parseObject(result, type);
            }
        } else if ((type.getClass().getName()).equals("java.lang.Class")) {
            Class t = (Class) type;
            if ((((Class) type).getName().equals("java.util.List"))) {
                // A raw List has no element type to parse into, so it is rejected.
                throw new RuntimeException("暂不支持的类型，请直接使用String 接收，自己解析，推荐根据实际情况选择 fastjson 或者 gson，他们分别有自己的优缺点，");
            } else {
                resultData = JSON.parseObject(result, t);
            }
        } else {
            throw new RuntimeException("暂不支持的类型，请直接使用String 接收，自己解析，推荐根据实际情况选择 fastjson 或者 gson，他们分别有自己的优缺点，");
        }
        } catch (JSONException e) {
            resultData = null;
        }
        // Only a null or unparsable result from fastjson reaches this branch, since unsupported
        // types threw above.
        if (resultData == null) {
            ApiResponse response = new ApiResponse();
            response.errCode = "FAIL_USER_PARSE_ERROR";
            response.errInfo = "数据解析失败";
            Failure(response);
        } else {
            onSuccess((T) resultData);
        }
    }
}
