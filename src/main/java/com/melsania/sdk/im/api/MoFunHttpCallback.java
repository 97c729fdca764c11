package com.melsania.sdk.im.api;

/**
 * The IM's name for the app's typed mtop callback: the result is parsed into T the same way.
 */
public abstract class MoFunHttpCallback<T> extends com.melsania.mofun.net.MoFunHttpCallback<T> {
}
