package com.melsania.mofun.utils;

import com.melsania.mofun.R;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The chat emotions: each "[name]" key maps to its picture, in the order the emotion panel shows
 * them.
 */
public class EmotionUtils {

    public static final Map<String, Integer> EMOTION_STATIC_MAP;
    /** The same emotions, as the chat message view looks them up. */
    public static final Map<String, Integer> EMPTY_GIF_MAP;

    static {
        Map<String, Integer> map = new LinkedHashMap<>();
        map.put("[微笑]", R.drawable.emotion_smile);
        map.put("[大笑]", R.drawable.emotion_laugh);
        map.put("[哭]", R.drawable.emotion_cry);
        map.put("[生气]", R.drawable.emotion_angry);
        map.put("[惊讶]", R.drawable.emotion_surprise);
        map.put("[害羞]", R.drawable.emotion_shy);
        map.put("[点赞]", R.drawable.emotion_like);
        map.put("[爱心]", R.drawable.emotion_heart);
        EMOTION_STATIC_MAP = Collections.unmodifiableMap(map);
        EMPTY_GIF_MAP = EMOTION_STATIC_MAP;
    }
}
