// Stand-in for the closed Weex SDK: the engine. It keeps the module and component classes registered by name and,
// in place of the JS framework, dispatches a page's module calls to them (callModule). It runs no JS.
package com.taobao.weex;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXLogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> sModules = new ConcurrentHashMap<>();
    private static final Map<String, Class<? extends WXComponent>> sComponents = new ConcurrentHashMap<>();
    private static final Map<String, String> sCustomOptions = new ConcurrentHashMap<>();
    private static volatile boolean sInitialized;
    private static Application sApplication;
    private static InitConfig sConfig;
    private static IActivityNavBarSetter sActivityNavBarSetter;

    public static void addCustomOptions(String key, String value) {
        sCustomOptions.put(key, value == null ? "" : value);
    }

    /**
     * Only keeps the application and config and marks the engine ready; Weex's own initialize also
     * starts its JS framework and registers its built-in modules and components, which this stub
     * leaves to the app's own registerModule and registerComponent calls.
     */
    public static void initialize(Application application, InitConfig config) {
        sApplication = application;
        sConfig = config;
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    /** Asks every open page to load again. */
    public static void reload() {
        if (sApplication != null) {
            sApplication.sendBroadcast(new Intent(WXSDKInstance.ACTION_INSTANCE_RELOAD).setPackage(sApplication.getPackageName()));
        }
    }

    public static void setActivityNavBarSetter(IActivityNavBarSetter setter) {
        sActivityNavBarSetter = setter;
    }

    public static IActivityNavBarSetter getActivityNavBarSetter() {
        return sActivityNavBarSetter;
    }

    public static boolean registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        if (TextUtils.isEmpty(name) || moduleClass == null) {
            throw new WXException("invalid module " + name);
        }
        try {
            moduleClass.getConstructor();
        } catch (NoSuchMethodException e) {
            throw new WXException("module " + name + " has no public no-arg constructor");
        }
        sModules.put(name, moduleClass);
        return true;
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> componentClass) throws WXException {
        if (TextUtils.isEmpty(type) || componentClass == null) {
            throw new WXException("invalid component " + type);
        }
        try {
            componentClass.getConstructor(WXSDKInstance.class, WXVContainer.class, BasicComponentData.class);
        } catch (NoSuchMethodException e) {
            throw new WXException("component " + type + " has no (WXSDKInstance, WXVContainer, BasicComponentData) constructor");
        }
        sComponents.put(type, componentClass);
        return true;
    }

    /**
     * Not in the SDK's API: what the JS framework does for a page's {@code weex.requireModule(moduleName)[methodName](args)}.
     * Finds the module registered under the name and its @JSMethod method, makes the module once per page with
     * mWXSDKInstance set, turns each JS argument into the parameter's type (a callback id, a String, becomes a
     * JSCallback that answers the page's JSHost) and invokes the method: on the main thread when the method asks
     * for the UI thread (posted if called from another thread), else on the calling thread.
     */
    public static void callModule(final WXSDKInstance instance, String moduleName, String methodName, JSONArray args) throws WXException {
        Class<? extends WXModule> moduleClass = sModules.get(moduleName);
        if (moduleClass == null) {
            throw new WXException("no module registered as " + moduleName);
        }
        Method method = null;
        for (Method m : moduleClass.getMethods()) {
            if (m.getName().equals(methodName) && m.isAnnotationPresent(JSMethod.class)) {
                method = m;
                break;
            }
        }
        if (method == null) {
            throw new WXException("module " + moduleName + " has no JS method " + methodName);
        }
        WXModule module = instance.mModules.get(moduleName);
        if (module == null) {
            try {
                module = moduleClass.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new WXException("cannot make module " + moduleName + ": " + e);
            }
            module.mWXSDKInstance = instance;
            instance.mModules.put(moduleName, module);
        }
        Type[] types = method.getGenericParameterTypes();
        final Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            try {
                values[i] = toJava(instance, types[i], args != null && i < args.size() ? args.get(i) : null);
            } catch (Exception e) {
                throw new WXException(moduleName + "." + methodName + " argument " + i + ": " + e);
            }
        }
        final Method target = method;
        final WXModule receiver = module;
        Runnable call = new Runnable() {
            @Override
            public void run() {
                try {
                    target.invoke(receiver, values);
                } catch (InvocationTargetException e) {
                    WXLogUtils.e("callModule", e.getCause());
                    throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        if (method.getAnnotation(JSMethod.class).uiThread() && Looper.myLooper() != Looper.getMainLooper()) {
            WXSDKManager.getInstance().postOnUiThread(call, 0);
        } else {
            call.run();
        }
    }

    private static Object toJava(WXSDKInstance instance, Type type, Object arg) throws Exception {
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        if (raw == JSCallback.class) {
            return arg == null || arg instanceof JSCallback ? arg : new CallbackId(instance, String.valueOf(arg));
        }
        if (arg == null) {
            return raw == boolean.class ? Boolean.FALSE : raw.isPrimitive() ? TypeUtils.cast(0, raw, ParserConfig.getGlobalInstance()) : null;
        }
        if (raw == String.class) {
            return arg instanceof String ? arg : JSON.toJSONString(arg);
        }
        if (raw == org.json.JSONObject.class) {
            return new org.json.JSONObject(arg instanceof String ? (String) arg : JSON.toJSONString(arg));
        }
        if (arg instanceof String && ((String) arg).matches("(?s)\\s*[\\[{].*")) {
            arg = JSON.parse((String) arg);
        }
        if (raw.isInstance(arg) && !(type instanceof ParameterizedType)) {
            return arg;
        }
        return TypeUtils.cast(arg, type, ParserConfig.getGlobalInstance());
    }

    /** A JS function named by its callback id: once invoked without keep-alive, the page drops it. */
    private static class CallbackId implements JSCallback {
        private final WXSDKInstance mInstance;
        private final String mId;
        private boolean mDropped;

        CallbackId(WXSDKInstance instance, String id) {
            mInstance = instance;
            mId = id;
        }

        @Override
        public void invoke(Object data) {
            send(data, false);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            send(data, true);
        }

        private synchronized void send(Object data, boolean keepAlive) {
            if (mDropped) {
                return;
            }
            mDropped = !keepAlive;
            WXSDKInstance.JSHost host = mInstance.getJSHost();
            if (host != null) {
                host.callback(mId, data, keepAlive);
            } else {
                WXLogUtils.d("callModule", "callback " + mId + " with no JS host: " + data);
            }
        }
    }
}
