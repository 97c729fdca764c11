/*
 * Serializable holder for a cash-out account's nick, account type and user name.
 */
package com.melsania.mofun.entity.setting;

import java.io.Serializable;

public class QueryCashOutAccountResDTO implements Serializable {
    public String nick;
    public int accountType;
    public String userName;
}
