package com.alibaba.android.anynetwork;

public final class R {

    private R() {
    }

}
