/*
 * Callback through which a container reports the result of a render.
 */
package com.melsania.thanos.container;

public interface ContainerListener {
    void renderCallback(RenderResult result);
}
