// Stand-in for the closed WindVane SDK: marks a plugin method a page may call by name, as (String params,
// WVCallBackContext), when the plugin's execute does not handle that action.
package android.taobao.windvane.jsbridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WindVaneInterface {
}
