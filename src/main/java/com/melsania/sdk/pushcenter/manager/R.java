package com.melsania.sdk.pushcenter.manager;

public final class R {

    private R() {
    }
}
