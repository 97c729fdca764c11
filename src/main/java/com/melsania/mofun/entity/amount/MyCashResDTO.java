/*
 * Carries only the balance and single-withdrawal cap, both in fen.
 */
package com.melsania.mofun.entity.amount;

public class MyCashResDTO {
    public int availableAmount;//用户零钱余额（分为单位）
    public int availableCashQuota;//零钱提现最多一次提现额度（商户端提现用，分为单位）
}
