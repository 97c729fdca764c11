/* Stand-in for the closed ACCS SDK: the error its client calls throw. */
package com.taobao.accs;

public class AccsException extends Exception {
    public AccsException(String message) {
        super(message);
    }
}
