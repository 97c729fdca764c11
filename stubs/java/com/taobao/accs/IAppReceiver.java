/* Stand-in for the closed ACCS SDK: the app's receiver of bind results and of data no service takes,
 * and its map of service ids to service class names. */
package com.taobao.accs;

import java.util.Map;

public interface IAppReceiver {
    void onBindApp(int errorCode);

    void onBindUser(String userId, int errorCode);

    void onUnbindApp(int errorCode);

    void onUnbindUser(int errorCode);

    void onData(String userId, String dataId, byte[] data);

    void onSendData(String dataId, int errorCode);

    Map<String, String> getAllServices();

    String getService(String serviceId);
}
