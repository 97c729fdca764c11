/*
 * Adds nothing to UMShareListener, but ShareManager's methods accept only this subtype.
 */
package com.melsania.thanos.share;

import com.umeng.socialize.UMShareListener;

public interface ShareListener extends UMShareListener {
}
