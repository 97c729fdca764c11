package com.melsania.sdk.galileo;

public final class R {
    private R() {
    }
}
