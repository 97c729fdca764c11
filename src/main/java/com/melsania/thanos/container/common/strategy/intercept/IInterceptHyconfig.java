/*
 * Strategy that updates a container config from the launching intent.
 */
package com.melsania.thanos.container.common.strategy.intercept;

import android.content.Intent;

import com.melsania.thanos.container.HybirdContainer;

public interface IInterceptHyconfig {


    void updateConfigByIntent(HybirdContainer.Config config,Intent intent);

}
