/*
 * Callback base that turns the success string into a typed Result. Success walks up the class
 * hierarchy to the first generic superclass, takes its first type argument as the target, and
 * parses content, after the onPreParse hook, with fastjson. A null result or any parse exception
 * is reported through Failure as a parse error, so onSuccess only ever receives a non-null value.
 */
package com.alibaba.android.anynetwork.client;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class AbsCallback<Result> implements ICallback {

    public abstract void onSuccess(Result result);

    protected String onPreParse(String content) {
        return content;
    }

    @Override
    public void Success(String content) {
        Result data = null;
        try {
            // getGenericSuperclass() 得到的是java.lang.reflect.ParameterizedType，取第一个类型参数作为解析目标
            Class<?> cls = getClass();
            Type sType = cls.getGenericSuperclass();
            // Example: for Bar extends Foo and Foo extends AbsCallback<User>, Bar's superclass Foo
            // is not parameterized, so the loop steps up once and finds User as the target type.
            while (!(sType instanceof ParameterizedType)) {
                cls = cls.getSuperclass();
                sType = cls.getGenericSuperclass();
            }
            Type targetType = ((ParameterizedType)sType).getActualTypeArguments()[0];
            data = (Result) JSON.parseObject(onPreParse(content), targetType);
        } catch (Exception e) {
            data = null;
            e.printStackTrace();
        }
        if (data == null) {
            ApiResponse apiResp = new ApiResponse();
            apiResp.errCode = NetStatusContants.ERRCODE_PARSE_ERROR;
            apiResp.errInfo = NetStatusContants.ERRINFO_PARSE_ERROR;
            Failure(apiResp);
            return;
        }
        onSuccess(data);
    }
}
