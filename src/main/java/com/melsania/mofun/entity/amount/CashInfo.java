/*
 * Carries the wallet balance and single-withdrawal cap in fen, the withdrawal accounts, and
 * whether to show the month-end toast.
 */
package com.melsania.mofun.entity.amount;

import java.io.Serializable;
import java.util.List;

public class CashInfo implements Serializable {
    public int availableAmount;//用户零钱余额（分为单位）
    public int availableCashQuota;//零钱提现最多一次提现额度（商户端提现用，分为单位）
    public List<WalletCashAccountDTO> walletCashAccountDTOList;//零钱提现账户列表
    public boolean lastDayOfMonth;//当天是否是月末，是月末显示toast
    public String lastDayToast;//月末toast
}
