package com.melsania.sdk.im.model;

/**
 * 环境: the values stored under env_index_key (as EnvConfig).
 */
public enum EnvType {
    ENV_RELEASE(0), ENV_PRE(1), ENV_DAILY(2);

    private final int value;

    EnvType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
