/*
 * Pairs an update-available flag with update details, whose object starts non-null.
 */
package com.melsania.thanos.core.services.update.data;

public class ResponseData {
    public boolean hasAvailableUpdate;
    public ResponseUpdateInfo updateInfo = new ResponseUpdateInfo();
}
