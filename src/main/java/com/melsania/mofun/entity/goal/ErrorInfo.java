package com.melsania.mofun.entity.goal;

/**
 * Server error codes the goal and diary screens react to, compared with ApiResponse.errCode.
 */
public enum ErrorInfo {

    /** 目标已下线或无效 */
    ERR_OBJECTIVE_OFFLINE_INVALID("ERR_OBJECTIVE_OFFLINE_INVALID"),

    /** 日记已下线 */
    BIZ_DIARY_NOT_ONLINE("BIZ_DIARY_NOT_ONLINE");

    private String errCode;

    ErrorInfo(String errCode) {
        this.errCode = errCode;
    }

    public String getErrCode() {
        return errCode;
    }
}
