/*
 * Callback a view holder uses to report that the user clicked it.
 */
package com.melsania.sdk.photoshop.image.widget;

import androidx.recyclerview.widget.RecyclerView;

public abstract interface IMGViewHolderCallback
{
  public abstract void onViewHolderClick(RecyclerView.ViewHolder viewHolder);
}
