package com.melsania.sdk.analyticscenter.manager;

public final class R {

    private R(){

    }
}
