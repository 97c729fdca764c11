/*
 * Serializable holder for one preview: the image list, the starting position, and a display
 * direction that defaults to 0. The varargs constructors wrap each URI string in a CoverEntity,
 * keeping the given order.
 */
package com.melsania.mofun.container.birdge.imagepreview.data;

import com.melsania.mofun.entity.CoverEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PreviewInfo implements Serializable {

    private static final long serialVersionUID = -4917572805671967751L;

    /**
     * Set by ThaImagePrevewBridge to 0 for horizontal and 1 for vertical.
     */
    public int direction = 0;

    public int currentPos;
    /**
     * The list constructor stores the caller's list itself, so later changes to that list show up
     * here.
     */
    public List<CoverEntity> previewImageInfos;

    public PreviewInfo(int currentPos, List<CoverEntity> previewImageInfos) {
        this.currentPos = currentPos;
        this.previewImageInfos = previewImageInfos;
    }

    public PreviewInfo(int currentPos, String... uris) {
        this.currentPos = currentPos;
        this.previewImageInfos = new ArrayList<>();
        for (String uri : uris) {
            CoverEntity ci = new CoverEntity();
            ci.imgUrl = uri;
            this.previewImageInfos.add(ci);
        }
    }

    /**
     * Same as PreviewInfo(0, uris).
     */
    public PreviewInfo(String... uris) {
        this.currentPos = 0;
        this.previewImageInfos = new ArrayList<>();
        for (String uri : uris) {
            CoverEntity ci = new CoverEntity();
            ci.imgUrl = uri;
            this.previewImageInfos.add(ci);
        }
    }

}
