/*
 * Holds a single speak id string behind a getter and setter.
 */
package com.melsania.mofun.entity.goal;

public class CommentResultModel {

    private String speakId;

    public String getSpeakId() {
        return speakId;
    }

    public void setSpeakId(String speakId) {
        this.speakId = speakId;
    }
}
