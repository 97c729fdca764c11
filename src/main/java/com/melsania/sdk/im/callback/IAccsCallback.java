/*
 * Defines the callbacks one receiver needs for a push channel: bind and unbind results, send
 * acknowledgements, incoming data and request responses as raw bytes, the anti-brush state and
 * connection changes. Most of them also carry the channel's extra info.
 */
package com.melsania.sdk.im.callback;

import com.taobao.accs.base.TaoBaseService;

/**
 * The ACCS events of the IM's service id, as MsgCallbackService forwards them.
 */
public interface IAccsCallback {
    void onBind(String dataId, int errCode, TaoBaseService.ExtraInfo info);

    void onUnbind(String dataId, int errCode, TaoBaseService.ExtraInfo info);

    void onSendData(String dataId, String msgId, int errCode, TaoBaseService.ExtraInfo info);

    void onData(String dataId, String commandId, String serviceName, byte[] data, TaoBaseService.ExtraInfo extraInfo);

    void onResponse(String dataId, String serviceName, int errCode, byte[] response, TaoBaseService.ExtraInfo extraInfo);

    void onAntiBrush(boolean status, TaoBaseService.ExtraInfo extraInfo);

    void onConnected(TaoBaseService.ConnectInfo connectInfo);

    void onDisconnected(TaoBaseService.ConnectInfo connectInfo);
}
