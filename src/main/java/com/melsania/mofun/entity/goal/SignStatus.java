/*
 * Maps check-in status codes 10, 20, 31 and 32 to enum constants, and getStatus turns a raw code
 * into a Chinese display label.
 */
package com.melsania.mofun.entity.goal;

public enum  SignStatus {

    UNNEEDED(10, "unneeded"),

    PROCESSING(20, "processing"),

    SUCCESS(31, "success"),

    FAILURE(32, "failure");

    private int value = 1;
    private String  name = "";

    SignStatus(int value, String name) {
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

    /**
     * Checks the code against each constant's current value in turn; a code matching none, such as
     * 30, yields an empty string rather than null.
     */
    public static String getStatus(int val){
        String status = "";
        if(val == SignStatus.UNNEEDED.getValue()){
            status = "无需打卡";
        } else if(val == SignStatus.PROCESSING.getValue()){
            status = "进行中";
        } else if(val == SignStatus.SUCCESS.getValue()){
            status = "已达成";
        } else if(val == SignStatus.FAILURE.getValue()) {
            status = "已失败";
        }
        return status;
    }
}
