/*
 * Hosts one or more HybirdContainer instances, starts them rendering from a URI and forwards
 * lifecycle, activity-result, permission, back-press and event calls to each. Both startRender
 * variants go through load. load adds a ttid parameter to the bundle URL, lets StrategyManager
 * adjust the config from the launching intent, loads the container, keeps it in mHybirdContainers
 * and registers a single refresh receiver. Containers get each lifecycle callback before super.
 * onDestroy destroys and clears them and unregisters the receiver. The receiver refreshes every
 * container when a reload or debug-refresh broadcast arrives.
 */
package com.melsania.thanos.container;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Build;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.melsania.thanos.container.common.strategy.StrategyManager;
import com.melsania.thanos.core.framework.BaseActivity;
import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BaseHybirdActivity extends BaseActivity {
    private static final String TAG = "BaseHybirdActivity";
    /**
     * Created lazily by startRender and null until the first render, which is why every forwarder
     * checks for null.
     */
    protected ArrayList<HybirdContainer> mHybirdContainers;
    private BroadcastReceiver mReceiver;

    public HybirdContainer startRender(Uri targetUri, ContainerListener listener) {
        if (mHybirdContainers == null) {
            mHybirdContainers = new ArrayList<>();
        }
        HybirdContainer container = new HybirdContainer(this);
        HybirdContainer.Config config = container.createConfig();
        config.targetURI = targetUri;
        load(container, config, listener, targetUri.toString());
        return container;
    }


    private void load(HybirdContainer container, final HybirdContainer.Config config, ContainerListener listener, String url) {
        Map<String, Object> map = new HashMap<>();
        // Adds ttid with "&" if the URL already has a query, otherwise with "?". For example,
        // "x.js" gives "x.js?ttid=T" and "x.js?a=1" gives "x.js?a=1&ttid=T".
        // DefaultInitializer.init must have stored the core config first.
        map.put("bundleUrl", url + (url.contains("?") ? "&" : "?") + "ttid=" + HyGlobal.instance().getCoreConfig().getTtid());
        config.configMap = map;
        // Runs after configMap and targetURI are filled in and before load, so intent-based
        // changes apply to this load.
        StrategyManager.getInstance().updateConfigByIntent(config, getIntent());
        container.load(config, listener);
        // A container joins lifecycle forwarding only after its load call; every startRender adds
        // a new entry.
        mHybirdContainers.add(container);
        registerBroadcastReceiver();
    }


    /**
     * The base class handles the event first, then each container in the order it was added.
     */
    @Override
    public void fireEvent(String eventName, Map<String, Object> params) {
        super.fireEvent(eventName, params);
        if (mHybirdContainers != null) {
            for (HybirdContainer mHybirdContainer : mHybirdContainers) {
                mHybirdContainer.fireEvent(eventName, params);
            }
        }
    }

    /**
     * 调用前需先设置 container.getConfig()，且 config.targetURI 不能为空
     */
    public HybirdContainer startRender(HybirdContainer container, ContainerListener listener) {
        if (mHybirdContainers == null) {
            mHybirdContainers = new ArrayList<>();
        }
        // Unlike the Uri variant, this reuses the caller's config, and it throws RuntimeException
        // if the config or its targetURI is missing.
        HybirdContainer.Config config = container.getConfig();
        if (config == null)
            throw new RuntimeException("if you want ro use startRender,must be set HybirdContainer.Config first,eg: targetURI,configMap and so on . ");
        if (config.targetURI == null)
            throw new RuntimeException("you must be set config.targetURI params");
        load(container, config, listener, config.targetURI.toString());
        return container;
    }

    @Override
    protected void onStart() {
        if (mHybirdContainers != null && mHybirdContainers.size() > 0) {
            for (HybirdContainer mHybirdContainer : mHybirdContainers) {
                mHybirdContainer.onStart();
            }
        }
        super.onStart();
    }

    @Override
    protected void onPause() {
        if (mHybirdContainers != null && mHybirdContainers.size() > 0) {
            for (HybirdContainer mHybirdContainer : mHybirdContainers) {
                mHybirdContainer.onPause();

            }
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mHybirdContainers != null && mHybirdContainers.size() > 0) {
            for (HybirdContainer mHybirdContainer : mHybirdContainers) {
                mHybirdContainer.onResume();

            }
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        if (mHybirdContainers != null && mHybirdContainers.size() > 0) {
            for (HybirdContainer mHybirdContainer : mHybirdContainers) {
                mHybirdContainer.onStop();

            }
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mHybirdContainers != null && mHybirdContainers.size() > 0) {
            for (HybirdContainer mHybirdContainer : mHybirdContainers) {
                mHybirdContainer.onDestroy();
            }
            // Clearing the list stops destroyed containers from receiving any later forwarded
            // call.
            mHybirdContainers.clear();
        }

        unregisterBroadcastReceiver();

        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        if (mHybirdContainers != null && mHybirdContainers.size() > 0) {
            for (HybirdContainer mHybirdContainer : mHybirdContainers) {
                mHybirdContainer.onActivityResult(requestCode, resultCode, intent);
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (mHybirdContainers != null && mHybirdContainers.size() > 0) {
            for (HybirdContainer mHybirdContainer : mHybirdContainers) {
                mHybirdContainer.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // Containers are asked in order and the loop stops at the first one that consumes the
        // press. If none consumes it, the default back behaviour runs.
        boolean result = false;
        if (mHybirdContainers != null && mHybirdContainers.size() > 0) {
            for (HybirdContainer mHybirdContainer : mHybirdContainers) {
                result = mHybirdContainer.onBackPressed();
                if (result) break;
            }
        }
        if (result) {
            return;
        }

        super.onBackPressed();
    }


    private void registerBroadcastReceiver() {
        // one receiver refreshes all containers; avoid leaking earlier registrations
        if (mReceiver != null)
            return;
        // Only reached for the first load; later loads return early and reuse this receiver.
        mReceiver = new RefreshBroadcastReceiver();

        final IntentFilter filter = new IntentFilter();
        filter.addAction(WXSDKInstance.ACTION_DEBUG_INSTANCE_REFRESH);
        filter.addAction(WXSDKInstance.ACTION_INSTANCE_RELOAD);
        // Both actions are sent by this app only; targetSdk 34 wants the receiver marked so.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
    }

    private void unregisterBroadcastReceiver() {
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
        // Reset to null so a later load can register again and a repeated unregister call does
        // nothing.
        mReceiver = null;
    }

    public class RefreshBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter only admits these two.
            if (WXSDKInstance.ACTION_INSTANCE_RELOAD.equals(intent.getAction())
                    || WXSDKInstance.ACTION_DEBUG_INSTANCE_REFRESH.equals(intent.getAction())) {
                Log.v(TAG, "connect to debug server success");
                if (mHybirdContainers != null && mHybirdContainers.size() > 0) {
                    for (HybirdContainer mHybirdContainer : mHybirdContainers) {
                        mHybirdContainer.refresh(null);
                    }
                }
            }
        }
    }
}
