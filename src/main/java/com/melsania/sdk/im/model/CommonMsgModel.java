package com.melsania.sdk.im.model;

/**
 * The envelope of everything on the IM's ACCS channel: type (AccsMsgType name), data, and the
 * server's errCode (empty when it went well).
 */
public class CommonMsgModel<T> {
    private String type;
    private T data;
    private String errCode;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getErrCode() {
        return errCode;
    }
}
