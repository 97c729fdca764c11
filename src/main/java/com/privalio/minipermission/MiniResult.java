package com.privalio.minipermission;

/**
 * Outcome of one permission request: the permissions still denied (never null, empty when all
 * were granted).
 */
public class MiniResult {
    private final String[] deniedPermissions;

    public MiniResult(String[] deniedPermissions) {
        this.deniedPermissions = deniedPermissions == null ? new String[0] : deniedPermissions;
    }

    public String[] getDeniedPermissions() {
        return deniedPermissions;
    }
}
