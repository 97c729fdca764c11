/*
 * Stand-in for the closed SecurityGuard SDK. It initialises and hands out no keys: every
 * component interface is refused with a SecException, and the static data store holds nothing.
 */
package com.taobao.wireless.security.sdk;

import android.content.Context;

import com.alibaba.wireless.security.open.SecException;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.util.ArrayList;
import java.util.List;

public class SecurityGuardManager {
    /** The code a refused component request carries. */
    public static final int ERROR_NO_COMPONENT = 1;

    private static final SecurityGuardManager sInstance = new SecurityGuardManager();
    private static final Initializer sInitializer = new Initializer();

    private static class Initializer implements IInitializeComponent {
        private final List<IInitFinishListener> mListeners = new ArrayList<>();

        @Override
        public int initialize(Context context) {
            // Returns 0 without setting anything up, where the real SDK initialises its security
            // component first.
            return 0;
        }

        @Override
        public synchronized void registerInitFinishListener(IInitFinishListener listener) {
            if (listener != null) {
                mListeners.add(listener);
            }
        }

        @Override
        public void initializeAsync(Context context) {
            List<IInitFinishListener> listeners;
            synchronized (this) {
                listeners = new ArrayList<>(mListeners);
            }
            for (IInitFinishListener listener : listeners) {
                listener.onSuccess();
            }
        }
    }

    public static IInitializeComponent getInitializer() {
        return sInitializer;
    }

    public static SecurityGuardManager getInstance(Context context) {
        return sInstance;
    }

    public <T> T getInterface(Class<T> componentClass) throws SecException {
        throw new SecException("no security component " + componentClass.getName() + " here", ERROR_NO_COMPONENT);
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return new IStaticDataStoreComponent() {
            @Override
            public String getExtraData(String key) {
                return null;
            }
        };
    }
}
