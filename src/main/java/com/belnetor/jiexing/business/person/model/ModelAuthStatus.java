/*
 * Holds a list of per-operator approval records, each pairing an operator serial and brief name
 * with an integer approve status. The outer class only carries the list; every record is an
 * instance of the inner class.
 */
package com.belnetor.jiexing.business.person.model;

import java.io.Serializable;
import java.util.List;

public class ModelAuthStatus {
    /**
     * Stays null until setReturnData is called. getReturnData hands back this same reference, so
     * changes a caller makes through it show up here.
     */
    private List<ReturnData> returnData;

    public List<ReturnData> getReturnData() {

        return returnData;
    }

    public void setReturnData(List<ReturnData> returnData) {
        this.returnData = returnData;
    }

    /**
     * A non-static inner class, so each instance is bound to an enclosing ModelAuthStatus and is
     * created through one, as outer.new ReturnData().
     */
    public class ReturnData implements Serializable {
        private String operatorSn;
        private String operatorBriefName;
        /**
         * A primitive, so a status that was never set reads as 0 rather than null.
         */
        private int approveStatus;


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

        public int getApproveStatus() {
            return approveStatus;
        }

        public void setApproveStatus(int approveStatus) {
            this.approveStatus = approveStatus;
        }


        @Override
        public String toString() {
            // Null string fields print as the text null, and the int status is wrapped in single
            // quotes just like the strings.
            return "ReturnData{" +
                    "operatorSn='" + operatorSn + '\'' +
                    ", operatorBriefName='" + operatorBriefName + '\'' +
                    ", approveStatus='" + approveStatus + '\'' +
                    '}';
        }
    }
}
