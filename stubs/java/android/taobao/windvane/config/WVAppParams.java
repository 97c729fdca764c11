// Stand-in for the closed WindVane SDK: the app's identity handed to WindVaneSDK.init.
package android.taobao.windvane.config;

public class WVAppParams {
    public String appKey;
    public String ttid;
    public String appTag;
    public String appVersion;
    public String[] ucsdkappkeySec;
    public String imei;
    public String imsi;
}
