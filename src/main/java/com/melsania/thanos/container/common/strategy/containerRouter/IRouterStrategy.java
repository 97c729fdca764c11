/*
 * Strategy for building the intent that opens a container page.
 */
package com.melsania.thanos.container.common.strategy.containerRouter;

import android.app.Activity;
import android.content.Intent;

public interface IRouterStrategy {

    public Intent createRouterIntent(Activity activity);
}
