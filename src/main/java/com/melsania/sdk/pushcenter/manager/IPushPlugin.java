/*
 * Declares the operations a push provider implements. PushManager forwards each of its same-named
 * methods here and skips the call when no plugin was registered, so callbacks then never fire.
 * PushManager.init calls init right after storing the plugin.
 */
package com.melsania.sdk.pushcenter.manager;

import android.content.Context;

import java.util.Map;

public interface IPushPlugin {
    void init();

    void appStart();

    void bind(Context context, IPushCallback callback);

    void unbind(Context context, IPushCallback callback);

    void addAlias(Context context, String alias, IPushCallback callback);

    void setAlias(Context context, String alias, IPushCallback callback);

    void bindUser(String userId);

    void removeAlias(Context context, String alias, IPushCallback callback);

    void unBindUser();

    void setLoginInfo(ILoginInfo loginInfo);

    void clearLoginInfo();

    void execute(String fun, Map<String, Object> map, IExecuteCallback executeCallback);

    void destory(Context context);
}
