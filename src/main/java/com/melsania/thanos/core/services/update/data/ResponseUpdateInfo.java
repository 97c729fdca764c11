/*
 * Carries one update's details as plain strings, sizes included, for both a full package and a
 * patch.
 */
package com.melsania.thanos.core.services.update.data;

public class ResponseUpdateInfo {
    public String pri;
    public String version;
    public String url;
    public String name;
    public String info;
    public String md5;
    public String size;
    public String patchUrl;
    public String patchSize;
}
