package com.melsania.sdk.im.model;

import android.os.Parcelable;

/**
 * 消息内容基类
 */
public abstract class MsgContent implements Parcelable {

    /* 序列化 */
    public abstract String encode();
}
