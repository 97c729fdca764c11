package com.melsania.sdk.logincenter.manager;

public final class R {
    private R() {
    }
}
