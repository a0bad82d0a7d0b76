/*
 * Holds a list of per-operator deposit records, with active, frozen and total amounts all kept as
 * strings. The outer class just wraps the list, which is null until set, and each record is an
 * inner-class instance.
 */
package com.belnetor.jiexing.business.person.model;

import java.io.Serializable;
import java.util.List;

public class ModelDepositList implements Serializable {
    /**
     * getReturnData returns this exact list reference, so a caller that adds or removes entries
     * changes this object's state.
     */
    private List<ReturnData> returnData;

    public List<ReturnData> getReturnData() {

        return returnData;
    }

    public void setReturnData(List<ReturnData> returnData) {
        this.returnData = returnData;
    }

    /**
     * A non-static inner class, so every record is created through an enclosing ModelDepositList
     * instance, as outer.new ReturnData().
     */
    public class ReturnData implements Serializable {
        private String operatorSn;
        private String operatorBriefName;
        /**
         * Amounts are stored as text, and nothing here parses them or checks how they relate.
         * Callers must convert them before doing arithmetic, since "3" + "5" on strings gives
         * "35".
         */
        private String activeDeposit;
        private String freezeDeposit;
        private String totalDeposit;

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

        public String getActiveDeposit() {
            return activeDeposit;
        }

        public void setActiveDeposit(String activeDeposit) {
            this.activeDeposit = activeDeposit;
        }

        public String getFreezeDeposit() {
            return freezeDeposit;
        }

        public void setFreezeDeposit(String freezeDeposit) {
            this.freezeDeposit = freezeDeposit;
        }

        public String getTotalDeposit() {
            return totalDeposit;
        }

        public void setTotalDeposit(String totalDeposit) {
            this.totalDeposit = totalDeposit;
        }


        @Override
        public String toString() {
            // Prints totalDeposit before activeDeposit and freezeDeposit, an order that differs
            // from the field declarations. Null fields appear as null.
            return "ReturnData{" +
                    "operatorSn='" + operatorSn + '\'' +
                    ", operatorBriefName='" + operatorBriefName + '\'' +
                    ", totalDeposit='" + totalDeposit + '\'' +
                    ", activeDeposit='" + activeDeposit + '\'' +
                    ", freezeDeposit='" + freezeDeposit + '\'' +
                    '}';
        }
    }
}
