/*
 * Lays out a horizontal RecyclerView of filters between two arrow buttons, all inflated from one
 * layout. notifyDataChange replaces the list and setFilterPosition moves the mark. A row tap moves
 * the mark first and then tells OnFilterItemClickListener. The arrows only call
 * OnFilterSwitchListener and never change mPosition themselves, so whoever handles switchLast or
 * switchNext must call setFilterPosition to move the mark. Both listeners are optional.
 */
package com.melsania.sdk.photoshop.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.sdk.photoshop.R;
import com.melsania.sdk.photoshop.filter.interfaces.OnFilterItemClickListener;
import com.melsania.sdk.photoshop.filter.interfaces.OnFilterSwitchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter list: each filter's icon and name in a row, the chosen one marked, with arrows on
 * either side that ask for the filter before or after it.
 */
public class FilterLoadingView extends LinearLayout {
    /**
     * A private copy, so changes to the caller's list show only after the next notifyDataChange.
     */
    private final List<EffectInfo> mData = new ArrayList<>();
    private final RecyclerView mListView;
    /**
     * Starts at 0, so the first row is marked before any setFilterPosition.
     */
    private int mPosition;
    private OnFilterItemClickListener mItemClickListener;
    private OnFilterSwitchListener mSwitchListener;

    public FilterLoadingView(Context context) {
        this(context, null);
    }

    public FilterLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views become children of this view, and the
        // findViewById calls below depend on that.
        LayoutInflater.from(context).inflate(R.layout.photo_filter_list, this, true);
        mListView = (RecyclerView) findViewById(R.id.rv_filter);
        mListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mListView.setAdapter(new FilterAdapter());
        findViewById(R.id.tv_filter_last).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The neighbouring filter is not chosen here; the listener decides.
                if (mSwitchListener != null) {
                    mSwitchListener.switchLast();
                }
            }
        });
        findViewById(R.id.tv_filter_next).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSwitchListener != null) {
                    mSwitchListener.switchNext();
                }
            }
        });
    }

    public void notifyDataChange(List<EffectInfo> data) {
        // A null list empties the row.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // This is the FilterAdapter set in the constructor.
        mListView.getAdapter().notifyDataSetChanged();
    }

    public void setOnFilterListItemClickListener(OnFilterItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnFilterSwitchListener(OnFilterSwitchListener listener) {
        mSwitchListener = listener;
    }

    /** Marks the filter at this position as the chosen one and scrolls to it. */
    public void setFilterPosition(int position) {
        // No bounds check; the caller passes an index within the current data.
        mPosition = position;
        // Rebinds all rows so the old mark is cleared as well.
        mListView.getAdapter().notifyDataSetChanged();
        mListView.scrollToPosition(position);
    }

    private class FilterAdapter extends RecyclerView.Adapter<FilterHolder> {
        @Override
        public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FilterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_filter, parent, false));
        }

        @Override
        public void onBindViewHolder(FilterHolder holder, int position) {
            final EffectInfo info = mData.get(position);
            // Final copy so the click listener keeps the index bound here.
            final int itemPosition = position;
            holder.name.setText(info.getName());
            // Only the selected state is set; how the mark looks comes from the item layout's
            // drawables.
            holder.itemView.setSelected(position == mPosition);
            // The icon file is decoded on every bind. An empty path, or a file that decodeFile
            // cannot read (it returns null), falls back to the original-filter drawable.
            Bitmap icon = TextUtils.isEmpty(info.getIcon()) ? null : BitmapFactory.decodeFile(info.getIcon());
            if (icon != null) {
                holder.icon.setImageBitmap(icon);
            } else {
                holder.icon.setImageResource(R.drawable.photo_filter_original);
            }
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The mark moves before the listener runs, so the listener sees the list
                    // already updated.
                    setFilterPosition(itemPosition);
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(info, itemPosition);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    /**
     * Static, so the holder keeps no reference to the outer view; it only caches the two child
     * views.
     */
    private static class FilterHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        FilterHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_filter_icon);
            name = (TextView) itemView.findViewById(R.id.tv_filter_name);
        }
    }
}
