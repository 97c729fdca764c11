/*
 * Reports which filter effect in a list was tapped, and at what position.
 */
package com.melsania.sdk.photoshop.filter.interfaces;

import com.melsania.sdk.photoshop.filter.EffectInfo;

public interface OnFilterItemClickListener {
    void onItemClick(EffectInfo effectInfo, int position);
}
