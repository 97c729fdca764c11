package com.alibaba.android.resourcelocator;

public final class R {
    private R() {
    }
}
