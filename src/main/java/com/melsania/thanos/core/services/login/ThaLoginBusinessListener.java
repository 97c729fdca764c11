package com.melsania.thanos.core.services.login;

import com.melsania.sdk.logincenter.manager.ILoginCallback;

/**
 * 登录业务回调处理
 */
public interface ThaLoginBusinessListener {

    /**
     * 底座登录成功后的业务处理
     */
    void login(ILoginCallback callback);

    /**
     * 底座登出后的业务处理
     */
    void logout(ILoginCallback callback);

}
