// Stand-in for the closed Weex SDK: a module that is told when its page instance goes away.
package com.taobao.weex.common;

public interface Destroyable {
    void destroy();
}
