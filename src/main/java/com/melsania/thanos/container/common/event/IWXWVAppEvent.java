/*
 * Contract to add an app event by id together with its result, remove one by id, or clear them
 * all.
 */
package com.melsania.thanos.container.common.event;

import com.melsania.thanos.container.WXWVResult;

public interface IWXWVAppEvent {


    public void addAppEvent(String id,WXWVResult result);
    public void removeAppEvent(String id);
    public void removeAllAppEvents();

}
