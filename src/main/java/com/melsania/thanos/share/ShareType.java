/*
 * Maps this module's integer platform codes to SHARE_MEDIA values, and turns an image given as any
 * of several Java types into a UMImage. ShareManager builds every thumbnail with getUmengImage.
 * The platform codes run from 0 to 5 and reuse the numbers of the content-type codes, so an int
 * alone doesn't show which set it came from.
 */
package com.melsania.thanos.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareType {
    public static final int TEXT = 0;
    public static final int IMAGE = 1;
    public static final int HTML_OR_WEEX = 2;


    public static final int PLATFORM_WEIXIN = 0;
    public static final int PLATFORM_WEIXIN_CICLE = 1;
    public static final int PLATFORM_QQ = 2;
    public static final int PLATFORM_QZONE = 3;
    public static final int PLATFORM_WEIBO = 4;
    public static final int PLATFORM_DINGDING = 5;


    /**
     * Codes outside 0 to 5 fall past the switch to null; for example, 4 gives SINA, while 6 or -1
     * gives null.
     */
    public static SHARE_MEDIA getUmengPlat(int platform) {
        switch (platform) {
            case PLATFORM_QQ:
                return SHARE_MEDIA.QQ;

            case PLATFORM_QZONE:
                return SHARE_MEDIA.QZONE;

            case PLATFORM_WEIXIN:
                return SHARE_MEDIA.WEIXIN;

            case PLATFORM_WEIXIN_CICLE:
                return SHARE_MEDIA.WEIXIN_CIRCLE;

            case PLATFORM_WEIBO:
                return SHARE_MEDIA.SINA;

            case PLATFORM_DINGDING:
                return SHARE_MEDIA.DINGTALK;
        }
        return null;
    }

    /**
     * Produces one output entry per input, in input order. Unknown codes add null entries instead
     * of being dropped, so [0, 9] gives [WEIXIN, null]. A null element throws NullPointerException
     * when unboxed for the switch, and so does a null list.
     */
    public static ArrayList<SHARE_MEDIA> getUmengPlats(List<Integer> platforms) {
        ArrayList<SHARE_MEDIA> sharePlatforms = new ArrayList<>();
        for (Integer item : platforms) {
            sharePlatforms.add(getUmengPlat(item));
        }
        return sharePlatforms;
    }

    /**
     * image must be an Integer drawable id, File, String, Bitmap or byte[], or null for none,
     * which returns null; whichever form is given, the image is set up for PNG output.
     */
    public static <T> UMImage getUmengImage(Activity mContext, T image) {

        UMImage umImage = null;
        // The checks run in a fixed order and each type matches at most one branch. Any other
        // type, such as a Long, leaves umImage null.
        if (image instanceof Integer) {
            umImage = new UMImage(mContext, (Integer) image);
        } else if (image instanceof File) {
            umImage = new UMImage(mContext, (File) image);
        } else if (image instanceof String) {
            umImage = new UMImage(mContext, (String) image);
        } else if (image instanceof Bitmap) {
            umImage = new UMImage(mContext, (Bitmap) image);
        } else if (image instanceof byte[]) {
            umImage = new UMImage(mContext, (byte[]) image);
        }
        // The format is set only on an image that was built, so a null result skips it.
        if (umImage != null) {
            umImage.compressFormat = Bitmap.CompressFormat.PNG;
        }
        return umImage;
    }
}
