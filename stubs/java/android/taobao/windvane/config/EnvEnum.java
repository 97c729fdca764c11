// Stand-in for the closed WindVane SDK: the server environments it can run against.
package android.taobao.windvane.config;

public enum EnvEnum {
    ONLINE, PRE, DAILY
}
