/*
 * Gson model for an order's bill breakdown: returnData carries the total cost and the list of
 * charge lines. ReturnData and ListDetail are inner (non-static) classes, so outside code creates
 * a ListDetail through getListDetailObj, which ties it to this instance.
 */
package com.belnetor.jiexing.business.person.model;

import java.util.List;

/**
 * 订单账单明细（bill!queryCompleteOrderCharging.action 的返回）
 */
public class ModelBillDetailList {
    public ReturnData returnData;

    public ReturnData getReturnData() {
        return returnData;
    }

    /**
     * 新建一条空的明细（ListDetail 是内部类，需要外部实例）
     */
    public ListDetail getListDetailObj() {
        // The new line starts with type 0, which the type field marks as the time fee, and with
        // typeText and cost null until their setters are called.
        return new ListDetail();
    }

    public class ReturnData {
        private String totalCost;
        /**
         * Gson 生成的是 ArrayList，页面会在末尾追加合计行
         */
        private List<ListDetail> listDetail;

        public String getTotalCost() {
            return totalCost;
        }

        public List<ListDetail> getListDetail() {
            return listDetail;
        }
    }

    public class ListDetail {
        /**
         * 0 时长费，其它类型的名称在 typeText 中
         */
        private int type;
        private String typeText;
        private String cost;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTypeText() {
            return typeText;
        }

        public void setTypeText(String typeText) {
            this.typeText = typeText;
        }

        public String getCost() {
            return cost;
        }

        public void setCost(String cost) {
            this.cost = cost;
        }
    }
}
