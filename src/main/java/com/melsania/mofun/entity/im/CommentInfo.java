/*
 * Carries the data for one comment item: the DiaryInfo it belongs to, two SpeakInfo records (one
 * held as "my" and one not), and an objective name. The nested SpeakInfo bean stores one spoken
 * entry's id, int type, content, time and the speaking user's id, name and image. The SpeakType
 * enum pairs int codes 1, 2 and 3 with string names; no shown code converts between those codes
 * and SpeakInfo's int speakType. All members are plain getters and setters with no checks.
 */
package com.melsania.mofun.entity.im;

import com.melsania.mofun.entity.DiaryInfo;

public class CommentInfo {

    private DiaryInfo diaryInfo;
    private SpeakInfo mySpeakInfo;
    private SpeakInfo speakInfo;
    private String objectiveName;

    public String getObjectiveName() {
        return objectiveName;
    }

    public void setObjectiveName(String objectiveName) {
        this.objectiveName = objectiveName;
    }

    public DiaryInfo getDiaryInfo() {
        return diaryInfo;
    }

    public void setDiaryInfo(DiaryInfo diaryInfo) {
        this.diaryInfo = diaryInfo;
    }

    public CommentInfo.SpeakInfo getSpeakInfo() {
        return speakInfo;
    }

    public void setSpeakInfo(CommentInfo.SpeakInfo speakInfo) {
        this.speakInfo = speakInfo;
    }

    public SpeakInfo getMySpeakInfo() {
        return mySpeakInfo;
    }

    public void setMySpeakInfo(SpeakInfo mySpeakInfo) {
        this.mySpeakInfo = mySpeakInfo;
    }

    /**
     * Static nested bean, so it can be built without a CommentInfo; its fields are declared after
     * the accessors.
     */
    public static class SpeakInfo {

        public String getSpeakId() {
            return speakId;
        }

        public void setSpeakId(String speakId) {
            this.speakId = speakId;
        }

        public int getSpeakType() {
            return speakType;
        }

        public void setSpeakType(int speakType) {
            this.speakType = speakType;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getSpeakTime() {
            return speakTime;
        }

        public void setSpeakTime(long speakTime) {
            this.speakTime = speakTime;
        }

        public long getSpeakUserId() {
            return speakUserId;
        }

        public void setSpeakUserId(long speakUserId) {
            this.speakUserId = speakUserId;
        }

        public String getSpeakUserName() {
            return speakUserName;
        }

        public void setSpeakUserName(String speakUserName) {
            this.speakUserName = speakUserName;
        }

        public String getSpeakUserImg() {
            return speakUserImg;
        }

        public void setSpeakUserImg(String speakUserImg) {
            this.speakUserImg = speakUserImg;
        }
        private String speakId;
        /**
         * Plain int, so any number is accepted; nothing here limits it to the SpeakType codes.
         */
        private int speakType;
        private String content;
        private long speakTime;
        private long speakUserId;
        private String speakUserName;
        private String speakUserImg;
    }

    /**
     * Enum constants exist once per process, so calling setValue or setName on a constant changes
     * it for every user of that constant.
     */
    public enum SpeakType {
        COMMENT(1, "comment"),
        DIRECT_RESPONSE(2, "direct_response"),
        INDIRECT_RESPONSE(3, "indirect_response");

        /**
         * These initial values are always overwritten by the constructor, since each constant
         * passes its own value and name.
         */
        private int value = 1;
        private String name = "";

        SpeakType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
