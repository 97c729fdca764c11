package com.melsania.mofun.entity.im;

/**
 * One notification message (objective.user.batchQueryMsg). msgType is a MsgPageType value and
 * msgData is a JSON text of the matching body: CommentInfo, LikeInfo, FansInfo, ActivityInfo or
 * AssistantInfo. bizTime is in milliseconds.
 */
public class CommonMsgInfo {

    private int msgType;
    private String msgData;
    private long bizTime;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsgData() {
        return msgData;
    }

    public void setMsgData(String msgData) {
        this.msgData = msgData;
    }

    public long getBizTime() {
        return bizTime;
    }

    public void setBizTime(long bizTime) {
        this.bizTime = bizTime;
    }
}
