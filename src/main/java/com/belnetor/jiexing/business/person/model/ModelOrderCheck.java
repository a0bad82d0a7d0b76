/*
 * Gson model for the reply to settling a zero-amount order; callers read only returnData.status.
 */
package com.belnetor.jiexing.business.person.model;

/**
 * 零元订单结算结果（payMent!payZeroOrder.action 的返回）
 */
public class ModelOrderCheck {
    public ReturnData returnData;

    public ReturnData getReturnData() {
        return returnData;
    }

    public class ReturnData {
        /**
         * 1 已结算（零元订单），0 需到收银台支付
         */
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
