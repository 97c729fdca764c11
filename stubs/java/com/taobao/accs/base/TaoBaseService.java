/* Stand-in for the closed ACCS SDK: the base of the app's ACCS services. ACCSClient creates one
 * instance per service class and calls these methods on the main thread. */
package com.taobao.accs.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.Serializable;

public abstract class TaoBaseService extends Service {

    /** Extra facts about a delivery; the replacement has none to add. */
    public static class ExtraInfo implements Serializable {
    }

    public static class ConnectInfo implements Serializable {
        public String host;
        public boolean isInapp;
        public boolean isCenterHost;
        public int errorCode;
        public String errordetail;

        public ConnectInfo(String host, boolean isInapp, boolean isCenterHost, int errorCode, String errordetail) {
            this.host = host;
            this.isInapp = isInapp;
            this.isCenterHost = isCenterHost;
            this.errorCode = errorCode;
            this.errordetail = errordetail;
        }

        @Override
        public String toString() {
            return "ConnectInfo{host=" + host + ", errorCode=" + errorCode + ", errordetail=" + errordetail + "}";
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onBind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo);

    public abstract void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo extraInfo);

    public abstract void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo);

    public void onConnected(ConnectInfo connectInfo) {
    }

    public void onDisconnected(ConnectInfo connectInfo) {
    }

    public void onAntiBrush(boolean isCenter, ExtraInfo extraInfo) {
    }
}
