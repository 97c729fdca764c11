/*
 * Reports whether a class name can be loaded with Class.forName. It returns false only on
 * ClassNotFoundException, and other loading errors still propagate.
 */
package com.melsania.thanos.core.framework.utils;

public class ThaUtils {
    /**
     * 判断是否可以获取到这个类
     *
     * @param className
     * @return
     */
    static public boolean defineClass(String className) {
        try {
            // Class.forName also runs the class's static initializers if they have not run yet.
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }
}
