/*
 * Carries one verification result for an identity card and a driver card, each as a nullable
 * Integer status plus a text reason. The outer object holds that single inner record in a field
 * that callers can reach either directly or through the getter and setter.
 */
package com.belnetor.jiexing.business.person.model;

import java.io.Serializable;

public class ModelAuthStatusWithInOperation implements Serializable {
    /**
     * Public as well as wrapped by accessors, so callers may read or replace it directly; both
     * paths touch the same field, which is null until assigned.
     */
    public ReturnData returnData;

    public ReturnData getReturnData() {
        return returnData;
    }

    public void setReturnData(ReturnData returnData) {
        this.returnData = returnData;
    }

    /**
     * A non-static inner class, so creating one needs an enclosing ModelAuthStatusWithInOperation,
     * as outer.new ReturnData().
     */
    public class ReturnData  implements Serializable {
        /**
         * A boxed Integer, so an absent status stays null, and unboxing a null into an int throws
         * NullPointerException.
         */
        private Integer idCardStatus;
        private String idCardReason;
        private Integer driverCardStatus;
        private String driverCardReason;

        public Integer getDriverCardStatus() {
            return driverCardStatus;
        }

        public void setDriverCardStatus(Integer driverCardStatus) {
            this.driverCardStatus = driverCardStatus;
        }

        public String getDriverCardReason() {
            return driverCardReason;
        }

        public void setDriverCardReason(String driverCardReason) {
            this.driverCardReason = driverCardReason;
        }

        public Integer getIdCardStatus() {
            return idCardStatus;
        }

        public void setIdCardStatus(Integer idCardStatus) {
            this.idCardStatus = idCardStatus;
        }

        public String getIdCardReason() {
            return idCardReason;
        }

        public void setIdCardReason(String idCardReason) {
            this.idCardReason = idCardReason;
        }


        @Override
        public String toString() {
            // Prints the id-card pair before the driver-card pair, each number quoted like the
            // strings; null values appear as the text null.
            return "mReturnData{" +
                    "idCardStatus='" + idCardStatus + '\'' +
                    ", idCardReason='" + idCardReason + '\'' +
                    ", driverCardStatus='" + driverCardStatus + '\'' +
                    ", driverCardReason='" + driverCardReason + '\'' +
                    '}';
        }
    }
}
