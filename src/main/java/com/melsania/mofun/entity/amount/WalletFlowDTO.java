/*
 * One wallet ledger entry: direction code, amount in fen, creation time.
 */
package com.melsania.mofun.entity.amount;

import java.io.Serializable;

public class WalletFlowDTO implements Serializable {
    public int operateType;//流水类型，目前有10-支出，20-收入其中之一
    public int amount;//流水金额，单位为分
    public long gmtCreate;//流水创建时间
}
