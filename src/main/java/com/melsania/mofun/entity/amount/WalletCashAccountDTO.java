/*
 * Describes one withdrawal account: its type code and holder name.
 */
package com.melsania.mofun.entity.amount;

import java.io.Serializable;

public class WalletCashAccountDTO implements Serializable {
    public int accountType;//账户类型1微信 2支付宝
    public String userName;//提现账户对应的姓名
}
