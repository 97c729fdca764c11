/*
 * Callback for gallery view holders that adds a check-box click event to the plain view-holder
 * click.
 */
package com.melsania.sdk.photoshop.image.widget;

import androidx.recyclerview.widget.RecyclerView;

public interface IMGGalleryHolderCallback extends IMGViewHolderCallback {
  void onCheckClick(RecyclerView.ViewHolder viewHolder);
}
