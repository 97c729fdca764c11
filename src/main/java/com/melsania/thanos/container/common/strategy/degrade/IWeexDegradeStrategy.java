/*
 * Strategy deciding whether a container config should degrade from Weex.
 */
package com.melsania.thanos.container.common.strategy.degrade;

import com.melsania.thanos.container.HybirdContainer;

public interface IWeexDegradeStrategy {

    public boolean weexShouldDegrade(HybirdContainer.Config config);

}
