/*
 * Plain holder for the fields of a push message, filled from JSON by TbLoginAccsService.
 */
package com.melsania.sdk.logincenter.tb;

public class AccsLoginMessageModel {
    public String type;
    public String content;
    public String hid;
    public String title;

}
