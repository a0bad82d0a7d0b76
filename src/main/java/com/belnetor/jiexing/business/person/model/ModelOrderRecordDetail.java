/*
 * Gson model for an order's detail reply, read through getters on the inner ReturnData. Every
 * field, including status, amounts and units, is kept as the server's string. Callers therefore
 * compare orderStatus as text such as "300".
 */
package com.belnetor.jiexing.business.person.model;

/**
 * 订单详情（order!queryOrderDetail.action 的返回）
 */
public class ModelOrderRecordDetail {
    /**
     * Public and also returned by getReturnData; null if the reply has no returnData key.
     */
    public ReturnData returnData;

    public ReturnData getReturnData() {
        return returnData;
    }

    public class ReturnData {
        /**
         * 订单状态：300 待支付，500 已支付，400/401/402 取消或结束，200/201 使用中
         */
        private String orderStatus;
        private String orderId;
        private String carNb;
        private String carModel;
        private String operatorBriefName;
        private String operatorSn;
        private String orderStartTime;
        private String returnStationName;
        /**
         * 用车时长及单位（"m" 分钟，其它为小时）
         */
        private String time;
        private String timeUnit;
        /**
         * 行驶里程及单位（"m" 里，其它为公里）
         */
        private String miles;
        private String milesUnit;
        /**
         * 应付或已付金额
         */
        private String count;

        public String getOrderStatus() {
            return orderStatus;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getCarNb() {
            return carNb;
        }

        public String getCarModel() {
            return carModel;
        }

        public String getOperatorBriefName() {
            return operatorBriefName;
        }

        public String getOperatorSn() {
            return operatorSn;
        }

        public String getOrderStartTime() {
            return orderStartTime;
        }

        public String getReturnStationName() {
            return returnStationName;
        }

        public String getTime() {
            return time;
        }

        public String getTimeUnit() {
            return timeUnit;
        }

        public String getMiles() {
            return miles;
        }

        public String getMilesUnit() {
            return milesUnit;
        }

        public String getCount() {
            return count;
        }
    }
}
