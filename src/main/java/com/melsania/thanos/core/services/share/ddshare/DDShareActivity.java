/*
 * Subclasses the Umeng DingCallBack unchanged, giving it a class in this package.
 */
package com.melsania.thanos.core.services.share.ddshare;

import com.umeng.socialize.media.DingCallBack;

public class DDShareActivity extends DingCallBack{
}
