/*
 * Holds the card review results returned for an account: status and reason strings for an ID card
 * and a driver card, nested inside a returnData object. Both the outer class and the inner class
 * implement Serializable, so the whole object can be put into an Intent bundle.
 * CJViewSetPasswordActivity builds one, sets only the driver card status, and passes it to the
 * authentication screen under the key "modelRenZheng".
 */
package com.belnetor.jiexing.business.Register.model;

import java.io.Serializable;

public class ModelRenZheng implements Serializable{
    /**
     * Created eagerly, so getReturnData does not return null unless setReturnData(null) is called;
     * callers can set fields right after construction.
     */
    public mReturnData returnData = new mReturnData();

    public mReturnData getReturnData() {
        return returnData;
    }

    public void setReturnData(mReturnData returnData) {
        this.returnData = returnData;
    }

    /**
     * This is a non-static inner class, so its serialized form also carries the enclosing
     * ModelRenZheng; that works only because the outer class is Serializable too.
     */
    public class mReturnData implements Serializable{

        private String driverCardReason;
        private String driverCardStatus;
        private String idCardReason;
        private String idCardStatus;

        public String getDriverCardReason() {
            return driverCardReason;
        }

        public void setDriverCardReason(String driverCardReason) {
            this.driverCardReason = driverCardReason;
        }

        public String getDriverCardStatus() {
            return driverCardStatus;
        }

        public void setDriverCardStatus(String driverCardStatus) {
            this.driverCardStatus = driverCardStatus;
        }

        public String getIdCardReason() {
            return idCardReason;
        }

        public void setIdCardReason(String idCardReason) {
            this.idCardReason = idCardReason;
        }

        public String getIdCardStatus() {
            return idCardStatus;
        }

        public void setIdCardStatus(String idCardStatus) {
            this.idCardStatus = idCardStatus;
        }
    }
}
