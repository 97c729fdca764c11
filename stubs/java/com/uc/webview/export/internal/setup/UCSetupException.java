// Stand-in for the closed UC WebView SDK: a set-up failure with its code.
package com.uc.webview.export.internal.setup;

public class UCSetupException extends Exception {
    private final int code;

    public UCSetupException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int errCode() {
        return code;
    }
}
