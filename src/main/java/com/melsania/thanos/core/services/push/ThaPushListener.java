/*
 * Callback whose onPrepared the config-driven ThaPush.init calls after its plugin setup step.
 */
package com.melsania.thanos.core.services.push;

public interface ThaPushListener {
    void onPrepared();
}
