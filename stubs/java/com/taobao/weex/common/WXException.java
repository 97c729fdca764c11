// Stand-in for the closed Weex SDK: a registration or call that the engine refuses.
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
