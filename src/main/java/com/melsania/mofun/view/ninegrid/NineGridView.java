/*
 * setAdapter matches the children to the adapter's list: it reuses ImageViews, adds or removes
 * cells, loads each thumbnail and requests a layout. onMeasure derives the cell size and column
 * count from the width and stores them in fields. onLayout reads those fields, so layout depends
 * on a measure pass having run.
 */
package com.melsania.mofun.view.ninegrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melsania.mofun.view.ninegrid.preview.NineGridViewClickAdapter;

import java.util.List;

/**
 * Up to nine pictures in rows of three square cells (four go two by two). A lone picture gets one
 * cell two cells wide, shaped like the picture when its size is known. Cells are filled by the
 * static ImageLoader (from its cache when it holds the bitmap); a tap on a cell goes to the adapter
 * with the cell's index.
 */
public class NineGridView extends ViewGroup {

    private static ImageLoader imageLoader;
    private final int spacing;
    private NineGridViewClickAdapter adapter;
    private int columns = 3;
    private int cellWidth;
    private int cellHeight;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The gap between cells is 3dp in pixels, for example 9 px at density 3.
        spacing = (int) (3 * context.getResources().getDisplayMetrics().density);
    }

    /** One loader for every grid; a later call replaces it. */
    public static void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public void setAdapter(NineGridViewClickAdapter adapter) {
        this.adapter = adapter;
        List<ImageInfo> infos = adapter.getImageInfo();
        int count = Math.min(9, infos.size());
        // Children past the new count are removed from the end; the rest are reused, and only
        // missing cells are created.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        for (int i = 0; i < count; i++) {
            ImageView cell = i < getChildCount() ? (ImageView) getChildAt(i) : newCell(i);
            String url = infos.get(i).getThumbnailUrl();
            // A cached bitmap is set at once; otherwise the loader fills the cell. With no loader
            // set, a reused cell keeps what it showed.
            Bitmap cached = imageLoader == null ? null : imageLoader.getCacheImage(url);
            if (cached != null) {
                cell.setImageBitmap(cached);
            } else if (imageLoader != null) {
                imageLoader.onDisplayImage(getContext(), cell, url);
            }
        }
        requestLayout();
    }

    private ImageView newCell(int index) {
        ImageView cell = new ImageView(getContext());
        cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The click reads the adapter field at tap time, so a reused cell reports its fixed index
        // to the newest adapter.
        cell.setOnClickListener(v -> adapter.onImageItemClick(index));
        addView(cell);
        return cell;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        int height = 0;
        if (count > 0) {
            // Example: a width of 300 with no padding at density 3 gives spacing 9 and a cell of
            // (300 - 18) / 3 = 94.
            int cell = (width - getPaddingLeft() - getPaddingRight() - 2 * spacing) / 3;
            cellWidth = cellHeight = cell;
            columns = count == 4 ? 2 : 3;
            if (count == 1) {
                ImageInfo info = adapter.getImageInfo().get(0);
                int big = cell * 2 + spacing;
                int w = info.getImageViewWidth();
                int h = info.getImageViewHeight();
                // The box is big = 2 * 94 + 9 = 197, narrowed for a tall picture or flattened for
                // a wide one, but never below half a cell. So 400 x 800 gives 98 x 197, 800 x 200
                // gives 197 x 49, and an unknown size gives 197 x 197.
                cellWidth = w > 0 && h > 0 && h > w ? Math.max(cell / 2, big * w / h) : big;
                cellHeight = w > 0 && h > 0 && w > h ? Math.max(cell / 2, big * h / w) : big;
            }
            // Rows round up: 5 pictures in 3 columns need 2 rows, and 4 pictures in 2 columns also
            // take 2.
            int rows = (count + columns - 1) / columns;
            height = rows * cellHeight + (rows - 1) * spacing;
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Cell i sits at column i % columns and row i / columns, so with 3 columns index 4
            // lands in row 1, column 1.
            int left = getPaddingLeft() + (i % columns) * (cellWidth + spacing);
            int top = getPaddingTop() + (i / columns) * (cellHeight + spacing);
            child.layout(left, top, left + cellWidth, top + cellHeight);
        }
    }

    public interface ImageLoader {
        void onDisplayImage(Context context, ImageView imageView, String url);

        Bitmap getCacheImage(String url);
    }
}
