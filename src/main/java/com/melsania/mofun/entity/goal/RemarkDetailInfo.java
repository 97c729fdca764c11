package com.melsania.mofun.entity.goal;

/**
 * 评论详情 (ugc.speak.getRemarkDetail): the comment itself (only when asked for with needRemark)
 * and one cursor page of its replies.
 */
public class RemarkDetailInfo {

    private PostRemarkInfo remark;
    private CommonPageModel<RowsBean> replyPage;

    public PostRemarkInfo getRemark() {
        return remark;
    }

    public void setRemark(PostRemarkInfo remark) {
        this.remark = remark;
    }

    public CommonPageModel<RowsBean> getReplyPage() {
        return replyPage;
    }

    public void setReplyPage(CommonPageModel<RowsBean> replyPage) {
        this.replyPage = replyPage;
    }

    /**
     * One reply. speakType is a CommentInfo.SpeakType value: 2 answers the comment itself, 3
     * answers another reply; toUserId/toUserName name the user answered.
     */
    public static class RowsBean {
        private String speakId;
        private String content;
        private long speakTime;
        private long speakUserId;
        private String speakUserName;
        private String speakUserImg;
        private int speakType;
        private long toUserId;
        private String toUserName;
        private int likeCount;
        private boolean like;

        public RowsBean() {
        }

        public String getSpeakId() {
            return speakId;
        }

        public void setSpeakId(String speakId) {
            this.speakId = speakId;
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

        public int getSpeakType() {
            return speakType;
        }

        public void setSpeakType(int speakType) {
            this.speakType = speakType;
        }

        public long getToUserId() {
            return toUserId;
        }

        public void setToUserId(long toUserId) {
            this.toUserId = toUserId;
        }

        public String getToUserName() {
            return toUserName;
        }

        public void setToUserName(String toUserName) {
            this.toUserName = toUserName;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public boolean isLike() {
            return like;
        }

        public void setLike(boolean like) {
            this.like = like;
        }
    }
}
