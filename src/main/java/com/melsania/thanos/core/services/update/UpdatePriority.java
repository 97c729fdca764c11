package com.melsania.thanos.core.services.update;

/**
 * How a new version is offered; getValue is the string the server sends as pri / pubStrategy.
 */
public enum UpdatePriority {
    /** no reminder; shown on a manual check only */
    NOT_DISTURB_A_TYPE("notDisturbA"),
    /** reminder on wifi only */
    NOT_DISTURB_B_TYPE("notDisturbB"),
    /** silent download on any network */
    SILENT_TYPE("silent"),
    /** silent download on wifi, nothing elsewhere */
    SILENT_A_TYPE("silentA"),
    /** silent download on wifi, reminder elsewhere */
    SILENT_B_TYPE("silentB"),
    /** reminder */
    PRI_NORMAL_TYPE("normal"),
    /** forced update */
    FORCE_TYPE("force"),
    /** forced update on wifi, reminder elsewhere */
    FORCE_WHEN_WIFI_TYPE("forceWhenWifi");

    private final String mValue;

    UpdatePriority(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
