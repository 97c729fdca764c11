package com.melsania.mofun.entity.setting;

/**
 * Public-field holder for a switch key and its int open flag.
 */
public class QuerySwtichResDTO {
    public int ifOpen;
    public int switchKey;
}
