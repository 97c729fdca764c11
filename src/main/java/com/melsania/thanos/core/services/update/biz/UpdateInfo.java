/*
 * Serializable holder for one update offer. The update callbacks fill it, and ThaUpdate reads it
 * back from the update cache to decide whether to prompt without a new query.
 */
package com.melsania.thanos.core.services.update.biz;

import java.io.Serializable;

public class UpdateInfo implements Serializable {

    private static final long serialVersionUID = 5410667593410918074L;

    public String info;
    public String md5;
    public String name;
    public String url;
    public String version;
    public String size;
    public String pri;
    public boolean hasAvailableUpdate;
    //为增量添加的字段
    public String patchUrl;
    public String patchSize;

}
