package com.melsania.sdk.launcher;

public final class R {
    private R() {
    }
}
