/*
 * Holds a list of order summaries, each row carrying an operator serial and brief name, order id,
 * status, creation time, a count and a car number, all as strings. The outer class only wraps the
 * list reference, which is null until set.
 */
package com.belnetor.jiexing.business.person.model;

import java.io.Serializable;
import java.util.List;

public class ModelOrderRecordList implements Serializable {
    /**
     * getReturnData returns this same reference, so a caller's changes to the list affect this
     * object.
     */
    private List<ReturnData> returnData;

    public List<ReturnData> getReturnData() {

        return returnData;
    }

    public void setReturnData(List<ReturnData> returnData) {
        this.returnData = returnData;
    }

    /**
     * A non-static inner class, so each row is created through an enclosing ModelOrderRecordList,
     * as outer.new ReturnData().
     */
    public class ReturnData {
        private String operatorSn;
        /**
         * The status is text, so callers compare strings, not numbers, when branching on it.
         */
        private String orderStatus;
        private String operatorBriefName;
        private String orderId;
        private String createTime;

        public String getOperatorSn() {
            return operatorSn;
        }

        public void setOperatorSn(String operatorSn) {
            this.operatorSn = operatorSn;
        }

        public String getOperatorBriefName() {
            return operatorBriefName;
        }

        public void setOperatorBriefName(String operatorBriefName) {
            this.operatorBriefName = operatorBriefName;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        /**
         * Declared among the methods rather than with the other fields. It is read by getCount,
         * and the only method that assigns it is setOnPayMoney.
         */
        private String count;

        public String getCount() {
            return count;
        }

        public void setOnPayMoney(String count) {
            this.count = count;
        }

        private String carNb;

        public String getCarNb() {
            return carNb;
        }

        public void setCarNb(String carNb) {
            this.carNb = carNb;
        }

        @Override
        public String toString() {
            // Appends count and carNb after the five leading fields; any null value prints as the
            // text null.
            return "ReturnData{" +
                    "operatorSn='" + operatorSn + '\'' +
                    ", operatorBriefName='" + operatorBriefName + '\'' +
                    ", orderId='" + orderId + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", orderStatus='" + orderStatus + '\'' +
                    ", count='" + count + '\'' +
                    ", carNb='" + carNb + '\'' +
                    '}';
        }
    }
}
