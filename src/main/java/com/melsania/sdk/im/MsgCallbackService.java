/*
 * Receives the ACCS channel's service callbacks, logs each one, and relays it to the callback
 * object returned by ChatManger's singleton getAccsCallback. Bind, unbind, connection and
 * anti-brush events are relayed unconditionally, while send results, responses and incoming data
 * are relayed only when ChatManger.checkSuccess returns true and are otherwise only logged. The
 * nested receiver handles the same events when they arrive as broadcasts, acting only on connect
 * and disconnect and leaving the others to this service.
 */
package com.melsania.sdk.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melsania.sdk.im.util.LogUtil;
import com.taobao.accs.base.TaoBaseService;

import java.io.Serializable;

/**
 * accs回调处理
 */
public class MsgCallbackService extends TaoBaseService {

    private static final String TAG = "MsgCallbackService";

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i(TAG, "onCreate");
    }

    @Override
    public void onUnbind(String serviceId, int code, ExtraInfo info) {
        LogUtil.i(TAG, "onUnbind serviceId:" + serviceId + ", errcode:" + code);
        ChatManger.getInstance().getAccsCallback().onUnbind(serviceId, code, info);
    }

    @Override
    public void onBind(String serviceId, int errCode , ExtraInfo info) {
        LogUtil.i(TAG, "onBind serviceId:" + serviceId + ", errcode:" + errCode);
        ChatManger.getInstance().getAccsCallback().onBind(serviceId, errCode, info);
    }

    @Override
    public void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo info) {
        LogUtil.i(TAG, "发送消息（onSendData） serviceId:" + serviceId  + ", dataId:" + dataId + ", errorCode:" + errorCode);
        // Data-related events are gated on checkSuccess; when it returns false the event is
        // dropped after logging and the relayed callback never sees it.
        if(ChatManger.getInstance().checkSuccess()){
            ChatManger.getInstance().getAccsCallback().onSendData(serviceId, dataId, errorCode, info);
        }
    }

    @Override
    public void onResponse(String serviceId, String dataId, int errorCode, byte[] data, ExtraInfo info) {
        LogUtil.i(TAG, "收到发送消息响应（onResponse） serviceId:" + serviceId + ", errorCode:" + errorCode);
        if(ChatManger.getInstance().checkSuccess()){
            ChatManger.getInstance().getAccsCallback().onResponse(serviceId, dataId, errorCode, data, info);
        }
    }

    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo info) {
        LogUtil.i(TAG, "收到消息（onData） serviceId:" + serviceId + ", userId:" + userId);
        if(ChatManger.getInstance().checkSuccess()){
            ChatManger.getInstance().getAccsCallback().onData(serviceId, userId, dataId, data, info);
        }
    }

    @Override
    public void onConnected(ConnectInfo info) {
        // info may be null here; the log guards against it, but null is still passed on to the
        // relayed callback.
        LogUtil.i(TAG, "onConnected " + (info != null ? info.toString() : "conninfo is null!"));
        ChatManger.getInstance().getAccsCallback().onConnected(info);
    }

    @Override
    public void onDisconnected(ConnectInfo info) {
        LogUtil.i(TAG, "onDisconnected " + (info != null ? info.toString() : "conninfo is null!"));
        ChatManger.getInstance().getAccsCallback().onDisconnected(info);
    }

    @Override
    public void onAntiBrush(boolean b, ExtraInfo info) {
        LogUtil.i(TAG, "onAntiBrush ret:" + b);
        ChatManger.getInstance().getAccsCallback().onAntiBrush(b, info);
    }


    /**
     * 接受无线通道的广播消息
     */
    public static class AccsBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both extras must be present, so a broadcast missing either is ignored. "info" is
            // cast to ConnectInfo for connect and disconnect, so senders must put a ConnectInfo
            // there for those methods.
            if (intent.hasExtra("method") && intent.hasExtra("info")) {
                String action = intent.getStringExtra("method");
                Serializable bodyInfo = intent.getSerializableExtra("info");

                LogUtil.d("AccsBroadcastReceiver", "method:" + action + " info:" + bodyInfo);
                if("onCreate".equals(action) || "onUnbind".equals(action)
                        || "onBind".equals(action) || "onSendData".equals(action)
                        || "onResponse".equals(action) || "onData".equals(action)){
                    // 直接在MsgCallbackService 回调
                }else if("onConnected".equals(action)) {
                    ChatManger.getInstance().getAccsCallback().onConnected((ConnectInfo)bodyInfo);
                }else if("onDisconnected".equals(action)) {
                    ChatManger.getInstance().getAccsCallback().onDisconnected((ConnectInfo)bodyInfo);
                }else if("onAntiBrush".equals(action)) {

                }
            }
        }
    }

}
