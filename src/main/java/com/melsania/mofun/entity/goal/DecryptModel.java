package com.melsania.mofun.entity.goal;

/**
 * 解密结果 (ugc.encrypt.decrypt): result is the plain id behind a shared id.
 */
public class DecryptModel {

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
