/*
 * Holds the data of one car-operation reply. The outer object only wraps a mReturnData, whose
 * string fields are read and written through plain getters and setters. mReturnData is a
 * non-static inner class, so creating one by hand needs an outer instance, as in outer.new
 * mReturnData().
 */
package com.belnetor.jiexing.business.carrental.usingcar.model;

/**
 * 项目描述：操作模型功能
 */

public class ModelOperatorFuncation {

    /**
     * Public, and also reachable through the getter and setter. It stays null until setReturnData
     * or a direct assignment fills it, so calling a getter through it before then throws
     * NullPointerException.
     */
    public mReturnData returnData;//数据

    public mReturnData getReturnData() {
        return returnData;
    }

    public void setReturnData(mReturnData returnData) {
        this.returnData = returnData;
    }

    /**
     * 项目描述: 返回数据
     */
    public class mReturnData {
        //开车码
        private String oc;
        //锁车码
        private String lc;
        //型号
        private String md;
        //操作的订单号
        private String dh;
        //电量
        private String bc;
        //连接模式
        private String dhType;
        //操作发起人Sn;
        private String operatorSn;

        public String getOc() {
            return oc;
        }

        public void setOc(String oc) {
            this.oc = oc;
        }

        public String getLc() {
            return lc;
        }

        public void setLc(String lc) {
            this.lc = lc;
        }

        public String getMd() {
            return md;
        }

        public void setMd(String md) {
            this.md = md;
        }

        public String getDh() {
            return dh;
        }

        public void setDh(String dh) {
            this.dh = dh;
        }

        public String getBc() {
            return bc;
        }

        public void setBc(String bc) {
            this.bc = bc;
        }

        public String getDhType() {
            return dhType;
        }

        public void setDhType(String dhType) {
            this.dhType = dhType;
        }

        public String getOperatorSn() {
            return operatorSn;
        }

        public void setOperatorSn(String operatorSn) {
            this.operatorSn = operatorSn;
        }
    }
}
