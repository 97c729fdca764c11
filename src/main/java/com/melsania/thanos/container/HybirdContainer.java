/*
 * Hosts one hybrid page in either a Weex render view or a WindVane web view, chosen from the
 * Config's container type when load runs. load stores the config and listener, then
 * checkConfigAndDispatchHandle creates the matching view lazily and starts rendering. The Weex
 * path also installs a degrade listener that can reroute the same config into the WindVane path.
 * Every other public method forwards host Activity callbacks, events, sizing and refreshes to
 * whichever view fields are non-null, so before load they do nothing.
 */
package com.melsania.thanos.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.melsania.thanos.container.weex.WeexDegradeListener;
import com.melsania.thanos.container.weex.WeexRenderView;
import com.melsania.thanos.container.windvane.WvRenderView;
import com.melsania.thanos.container.windvane.webviewEx.IWVWebViewEXProxy;

import java.util.Map;

public class HybirdContainer {

    /**
     * Values for Config.containerType; checkConfigAndDispatchHandle compares them by string
     * equality, and any other non-null value falls to the Weex branch.
     */
    public static final String CONTAINER_TYPE_WEEX = "weex";
    public static final String CONTAINER_TYPE_WINDVANE = "windvane";
    /**
     * Set by the default degrade listener when Weex rendering falls back; it takes the same
     * WindVane branch as CONTAINER_TYPE_WINDVANE.
     */
    public static final String CONTAINER_TYPE_WEEX_DEGRADE = "weex_degrade";


    private Context mContext;
    private Config mConfig;
    private ContainerListener mContainerListener;
    /**
     * Both view fields are created lazily and never reset to null here, so after a degrade both
     * can be non-null at once.
     */
    private WeexRenderView mWeexRenderView;
    private WvRenderView mWvRenderView;
    private WeexDegradeListener mWeexDegradeListener;
    /**
     * Holds only the class name of the Activity passed to setCurrentWxPageActivity, not the
     * Activity itself.
     */
    private String currentHYPageActivityclassName;

    public HybirdContainer(Context context) {
        mContext = context;
    }

    //create container And Add listener
    public void load(Config config, ContainerListener containerListener) {
        // Replaces any earlier config and listener; a second load reuses the views already created
        // instead of building new ones.
        mConfig = config;
        mContainerListener = containerListener;
        checkConfigAndDispatchHandle();
    }

    /**
     * Sent to both views when both exist, Weex first.
     */
    public void fireEvent(String eventName, Map<String, Object> eventParams) {
        if (mWeexRenderView != null) {
            mWeexRenderView.fireEvent(eventName, eventParams);
        }

        if (mWvRenderView != null) {
            mWvRenderView.fireEvent(eventName,eventParams);
        }

    }


    private void checkConfigAndDispatchHandle() {
        // A null config becomes a fresh default, but its targetURI is null, so load(null, ...)
        // always ends in the exception below.
        mConfig = mConfig == null ? new Config() : mConfig;
        if (mConfig.targetURI == null) {
            throw new RuntimeException(" Please Must be set config.targetURI ! ");
        }
        // Switching on a String throws NullPointerException if containerType is null, so a type
        // must stay set; a new Config starts as CONTAINER_TYPE_WEEX.
        switch (mConfig.containerType) {
            case CONTAINER_TYPE_WINDVANE:
            case CONTAINER_TYPE_WEEX_DEGRADE: {
                if (mWvRenderView == null) {
                    mWvRenderView = new WvRenderView(mContext);
                }
                // The listener is reassigned on every load, so the listener from the latest load
                // call is the one the view reports to.
                mWvRenderView.setContainerListener(mContainerListener);
                mWvRenderView.startRenderWvContainer(mConfig);
                break;
            }
            case CONTAINER_TYPE_WEEX:
            default: {
                if (mWeexRenderView == null) {
                    mWeexRenderView = new WeexRenderView(mContext);
                }
                // configMap goes to the Weex view through setBundleUri before rendering starts;
                // the whole config is passed again to startRenderWeexContainer.
                mWeexRenderView.setBundleUri(mConfig.configMap);
                mWeexRenderView.setContainerListener(mContainerListener);
                // A listener given to setWeexDegradeListener is only picked up here, so it must be
                // set before load to replace the default below.
                if (mWeexDegradeListener != null) {
                    mWeexRenderView.setWeexDegradeListener(mWeexDegradeListener);
                } else {
                    mWeexRenderView.setWeexDegradeListener(new WeexDegradeListener() {
                        @Override
                        public View onWeexDegrade(Config config, IWVWebViewEXProxy customWebViewProxy) {
                            // Default fallback: the config is switched to the degrade type with
                            // the supplied proxy and fed back into load, which sends it down the
                            // WindVane branch. Example: type weex fails, becomes weex_degrade, and
                            // a WvRenderView is created while mWeexRenderView stays set; null is
                            // returned, so no view is handed back.
                            config.containerType = HybirdContainer.CONTAINER_TYPE_WEEX_DEGRADE;
                            config.customWebViewProxy = customWebViewProxy;
                            load(config, mContainerListener);
                            return null;
                        }
                    });
                }
                mWeexRenderView.startRenderWeexContainer(mConfig);
                break;
            }
        }
    }


    //set Container Size
    public void setSize(int w, int h) {
        if (mWeexRenderView != null) {
            mWeexRenderView.setWeexViewSize(w, h);
        }

        if (mWvRenderView != null) {
            mWvRenderView.setWvViewSize(w, h);
        }

    }

    public void refresh(Uri uri) {
        // A non-null uri replaces the stored targetURI first; mConfig must already exist from load
        // or createConfig, or this throws NullPointerException. The WindVane view is told to
        // refresh, while the Weex view re-runs its full render with the current config.
        if (uri != null) {
            mConfig.targetURI = uri;
            if (mWvRenderView != null) {
                mWvRenderView.refresh();
            }

            if (mWeexRenderView != null) {
                mWeexRenderView.startRenderWeexContainer(mConfig);
            }
        } else {
            // A null uri keeps the current target and repeats the same two actions.
            if (mWvRenderView != null) {
                mWvRenderView.refresh();
            }

            if (mWeexRenderView != null) {
                mWeexRenderView.startRenderWeexContainer(mConfig);
            }
        }
    }


    //  自其他界面再次进入界面时
    public void onStart() {
        if (mWeexRenderView != null) {
            mWeexRenderView.onStart();
        }

        if (mWvRenderView != null) {
            mWvRenderView.onStart();
        }
    }

    // 当前界面跳转到其他界面时 或界面被遮挡时被触发
    public void onPause() {
        if (mWeexRenderView != null) {
            mWeexRenderView.onPause();
        }

        if (mWvRenderView != null) {
            mWvRenderView.onPause();
        }
    }

    // 当前界面跳转到其他界面时 或界面被遮挡时被触发
    public void onStop() {
        if (mWeexRenderView != null) {
            mWeexRenderView.onStop();
        }

        if (mWvRenderView != null) {
            mWvRenderView.onStop();
        }
    }

    //返回键交给容器处理, 返回是否已处理
    public boolean onBackPressed() {
        // When both views exist only the Weex view's answer is returned and the WindVane view
        // never sees the back press; false is returned when neither view exists.
        if (mWeexRenderView != null) {
            return mWeexRenderView.onBackPressed();
        }

        if (mWvRenderView != null) {
            return mWvRenderView.onBack();
        }

        return false;
    }

    /**
     * 从其他界面 或与其他界面交互完成后回来时
     */
    public void onResume() {
        if (mWeexRenderView != null) {
            mWeexRenderView.onResume();
        }

        if (mWvRenderView != null) {
            mWvRenderView.onResume();
        }
    }

    // 当PageActivity(HyBirdContainer)需要销毁时
    public void onDestroy() {
        if (mWeexRenderView != null) {
            mWeexRenderView.onDestroy();
        }

        if (mWvRenderView != null) {
            mWvRenderView.onDestroy();
        }
    }

    // 按键事件交给：容器类内部处理
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Same precedence as onBackPressed: the WindVane view is reached only when no Weex view
        // was created.
        if (mWeexRenderView != null) {
            return mWeexRenderView.onKeyUp(keyCode, event);
        }

        if (mWvRenderView != null) {
            return mWvRenderView.onKeyUp(keyCode, event);
        }

        return false;
    }

    /**
     * 监听权限申请结果事件
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mWeexRenderView != null) {
            mWeexRenderView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        if (mWvRenderView != null) {
            mWvRenderView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * activity 的 onActivityResult方法,用于部分需要领取startActivityForResult结果事件
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWeexRenderView != null) {
            mWeexRenderView.onActivityResult(requestCode, resultCode, data);
        }

        if (mWvRenderView != null) {
            mWvRenderView.onActivityResult(requestCode, resultCode, data);
        }
    }

    //设置WEEX Degrade 监听
    public void setWeexDegradeListener(WeexDegradeListener weexDegradeListener) {
        mWeexDegradeListener = weexDegradeListener;
    }

    /////辅助参数

    public class Config {

        /**
         * Unless changed, a config renders through Weex.
         */
        public String containerType = CONTAINER_TYPE_WEEX;
        /**
         * Must be set before load; null makes load throw.
         */
        public Uri targetURI = null;
        public String packageName = "";
        /**
         * Handed to the Weex view through setBundleUri before rendering.
         */
        public Map<String, Object> configMap;
        /**
         * Filled in by the default degrade listener with the proxy the Weex view supplies on
         * fallback.
         */
        public IWVWebViewEXProxy customWebViewProxy;

    }

    public void setCurrentWxPageActivity(Activity activity) {
        // Calls getClass on the argument, so a null activity throws NullPointerException.
        currentHYPageActivityclassName = activity.getClass().getName();
    }

    public String getCurrentWxPageActivityclassName() {
        return currentHYPageActivityclassName;
    }

    /**
     * Returns the config held by this container, creating it once; filling it in and passing it to
     * load keeps mConfig as the same object.
     */
    public Config createConfig() {
        if (mConfig == null) {
            mConfig = new Config();
        }
        return mConfig;
    }

    /**
     * Null until createConfig or load has run.
     */
    public Config getConfig() {
        return mConfig;
    }
}
