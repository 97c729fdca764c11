/*
 * Holds the result of creating a goal: objective id, order id and trade sign, each read and
 * written through a plain getter and setter.
 */
package com.melsania.mofun.entity;

public class CreatGoalResult {

    /**
     * Boxed Long, so the ids stay null when unset instead of defaulting to 0.
     */
    private Long objectiveId;
    private Long orderId;
    private String tradeSign;

    /**
     * 目标id
     */
    public Long getObjectiveId() {
        return objectiveId;
    }

    public void setObjectiveId(Long objectiveId) {
        this.objectiveId = objectiveId;
    }

    /**
     * 订单id
     */
    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    /**
     * 交易标识
     */
    public String getTradeSign() {
        return tradeSign;
    }

    public void setTradeSign(String tradeSign) {
        this.tradeSign = tradeSign;
    }
}
