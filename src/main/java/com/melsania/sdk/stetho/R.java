package com.melsania.sdk.stetho;

public final class R {
    private R() {
    }
}
