/*
 * Declares one callback method that receives a MiniResult.
 */
package com.privalio.minipermission;

public interface MiniPcallback {
    public void callback(MiniResult result);
}
