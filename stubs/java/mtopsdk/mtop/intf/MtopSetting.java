/*
 * Stand-in for the closed mtop SDK: settings per instance. The gateway replacement needs no app
 * key, so there is nothing to keep.
 */
package mtopsdk.mtop.intf;

public class MtopSetting {

    public static void setAppKeyIndex(String instanceId, int onlineIndex, int testIndex) {
    }
}
