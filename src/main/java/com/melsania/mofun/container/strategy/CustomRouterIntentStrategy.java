/*
 * Router strategy whose intents always target HybirdContainerActivity, using the given activity as
 * the context; no extras or flags are added here, so the caller fills the intent.
 */
package com.melsania.mofun.container.strategy;

import android.app.Activity;
import android.content.Intent;

import com.melsania.mofun.container.HybirdContainerActivity;
import com.melsania.thanos.container.common.strategy.containerRouter.IRouterStrategy;

/**
 * 页面路由实现
 */
public class CustomRouterIntentStrategy implements IRouterStrategy {

    @Override
    public Intent createRouterIntent(Activity activity) {
        return new Intent(activity, HybirdContainerActivity.class);
    }
}
