/*
 * Shows one page of emotion icons as square cells, with one extra cell at the end that draws the
 * delete icon. Emotion keys map to drawables through EmotionUtils.EMOTION_STATIC_MAP.
 */
package com.melsania.mofun.adapter.im;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melsania.mofun.R;
import com.melsania.mofun.utils.EmotionUtils;

import java.util.List;

/**
 * One page of the emotion panel: the given emotions, then a delete cell as the last item.
 */
public class EmotionGridViewAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> emotionNames;
    private final int itemWidth;

    public EmotionGridViewAdapter(Context context, List<String> emotionNames, int itemWidth) {
        this.context = context;
        this.emotionNames = emotionNames;
        this.itemWidth = itemWidth;
    }

    @Override
    public int getCount() {
        // The extra cell is the delete cell; for example, 20 emotions give 21 cells.
        return emotionNames.size() + 1;
    }

    /** The emotion key at position, or null for the delete cell. */
    @Override
    public String getItem(int position) {
        return position < emotionNames.size() ? emotionNames.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled ImageView and creates one only when none is given.
        ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        iv.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The last position always shows the delete icon. Any other position looks up its key in
        // the emotion map.
        Integer resId = position == getCount() - 1 ? Integer.valueOf(R.drawable.emotion_delete)
                : EmotionUtils.EMOTION_STATIC_MAP.get(emotionNames.get(position));
        // A key missing from the map sets no image on the cell.
        if (resId != null) {
            iv.setImageResource(resId);
        }
        return iv;
    }
}
