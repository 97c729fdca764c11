/*
 * Draws a fixed palette as plain Views in a RecyclerView, each given an oval GradientDrawable as
 * its background. mSelectedPos is the single piece of shared state. setSelectedPos sets it from a
 * colour value, and onBindViewHolder reads it to pick the ring. A tap updates the state, rebinds
 * every swatch, then reports the colour to the PaintSelect if one is set.
 */
package com.melsania.sdk.photoshop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melsania.sdk.photoshop.fragment.PhotoEditFragment;

/**
 * The pen colours as round swatches; the selected one has a thick white ring. A tap selects a
 * colour and tells the PaintSelect.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {
    /**
     * Display order follows this array, and setSelectedPos compares whole ARGB ints, alpha
     * included.
     */
    private static final int[] COLORS = {0xFFFF9343, 0xFFFFFFFF, 0xFF000000, 0xFFFF3B30, 0xFFFFCC00,
            0xFF4CD964, 0xFF1E90FF, 0xFF9B59B6};
    private final Context mContext;
    private PhotoEditFragment.PaintSelect mPaintSelect;
    /**
     * Starts at 0, so the first swatch is ringed until setSelectedPos is called.
     */
    private int mSelectedPos;

    public ColorAdapter(Context context) {
        mContext = context;
    }

    public void setPaintSelect(PhotoEditFragment.PaintSelect paintSelect) {
        mPaintSelect = paintSelect;
    }

    /** Selects the swatch of this colour; a colour not in the list selects none (-1). */
    public void setSelectedPos(int color) {
        // The entries all differ, so at most one index matches, and an unknown colour leaves -1.
        mSelectedPos = -1;
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == color) {
                mSelectedPos = i;
            }
        }
    }

    public int getSelectedPos() {
        return mSelectedPos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Converts 28dp to pixels; at density 3 that is 84px.
        int size = Math.round(28 * mContext.getResources().getDisplayMetrics().density);
        View view = new View(mContext);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final int color = COLORS[position];
        float density = mContext.getResources().getDisplayMetrics().density;
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(color);
        boolean selected = position == mSelectedPos;
        // The selected ring is 4dp and the others 1dp. At density 2 that is 8px against 2px.
        swatch.setStroke(Math.round((selected ? 4 : 1) * density), selected ? Color.WHITE : Color.GRAY);
        holder.itemView.setBackground(swatch);
        holder.itemView.setSelected(selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebinding everything clears the ring from the previously selected swatch.
                setSelectedPos(color);
                notifyDataSetChanged();
                if (mPaintSelect != null) {
                    mPaintSelect.onColorSelect(color);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return COLORS.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
