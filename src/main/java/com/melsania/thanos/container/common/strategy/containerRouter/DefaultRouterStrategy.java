/*
 * Default router that builds an explicit intent opening HybirdPageActivity from the given
 * activity.
 */
package com.melsania.thanos.container.common.strategy.containerRouter;

import android.app.Activity;
import android.content.Intent;

import com.melsania.thanos.container.HybirdPageActivity;

public class DefaultRouterStrategy implements IRouterStrategy {

    public Intent createRouterIntent(Activity activity) {
        return new Intent(activity,HybirdPageActivity.class);
    }
}
