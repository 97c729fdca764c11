// Stand-in for the closed Weex SDK: marks a module method that a page's JS may call by name.
package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSMethod {
    /** true: the call runs on the main thread; false: on the calling (JS) thread. */
    boolean uiThread() default true;
}
