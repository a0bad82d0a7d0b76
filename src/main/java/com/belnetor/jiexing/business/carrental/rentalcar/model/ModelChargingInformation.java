/*
 * Holds a rental car's charging details as plain strings. The outer object wraps one nested
 * mReturnData record, reached through getReturnData and setReturnData. That record carries car,
 * operator, deposit, battery, GPS, mileage and time-pricing fields, each with a getter and a
 * setter. Nothing here parses, checks or converts a value, so any arithmetic on prices or mileage
 * must parse the text first. Because mReturnData is a non-static inner class, each instance
 * belongs to an enclosing ModelChargingInformation and is created through it, as outer.new
 * mReturnData().
 */
package com.belnetor.jiexing.business.carrental.rentalcar.model;

/**
 * 计费信息
 */

public class ModelChargingInformation {
    /**
     * Public as well as reachable through the accessors, so callers may read or assign it
     * directly; it stays null until set.
     */
    public mReturnData returnData;

    public mReturnData getReturnData() {
        return returnData;
    }

    public void setReturnData(mReturnData returnData) {
        this.returnData = returnData;
    }

    /**
     * Non-static, so it keeps a hidden reference to its enclosing object and cannot be constructed
     * without one.
     */
    public class mReturnData {

        /**
         * milesUnit 每公里费用
         * milestonesPayment 超过里程之后的费用
         */

        private String address;
        private String carModel;
        private String carNb;
        private String deposit;
        private String electricity;
        private String gps;
        private String id;
        /**
         * Stored as text like remainingMileage, so comparing the two needs both parsed to numbers
         * first.
         */
        private String maxMileage;
        private String operatorBriefName;
        private String operatorSn;
        private String milesUnit;
        private String remainingMileage;
        private String milestonesPayment;
        private String timeCharges;
        private String timeUnit;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCarModel() {
            return carModel;
        }

        public void setCarModel(String carModel) {
            this.carModel = carModel;
        }

        public String getCarNb() {
            return carNb;
        }

        public void setCarNb(String carNb) {
            this.carNb = carNb;
        }

        public void setDeposit(String deposit) {
            this.deposit = deposit;
        }

        public String getElectricity() {
            return electricity;
        }

        public void setElectricity(String electricity) {
            this.electricity = electricity;
        }

        public String getGps() {
            return gps;
        }

        public void setGps(String gps) {
            this.gps = gps;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMaxMileage() {
            return maxMileage;
        }

        public void setMaxMileage(String maxMileage) {
            this.maxMileage = maxMileage;
        }

        public String getOperatorBriefName() {
            return operatorBriefName;
        }

        public void setOperatorBriefName(String operatorBriefName) {
            this.operatorBriefName = operatorBriefName;
        }

        public String getOperatorSn() {
            return operatorSn;
        }

        public void setOperatorSn(String operatorSn) {
            this.operatorSn = operatorSn;
        }

        public String getRemainingMileage() {
            return remainingMileage;
        }

        public void setRemainingMileage(String remainingMileage) {
            this.remainingMileage = remainingMileage;
        }

        public String getTimeCharges() {
            return timeCharges;
        }

        public void setTimeCharges(String timeCharges) {
            this.timeCharges = timeCharges;
        }

        public String getTimeUnit() {
            return timeUnit;
        }

        public void setTimeUnit(String timeUnit) {
            this.timeUnit = timeUnit;
        }

        public String getMilestonesPayment() {
            return milestonesPayment;
        }

        public void setMilestonesPayment(String milestonesPayment) {
            this.milestonesPayment = milestonesPayment;
        }

        public String getMilesUnit() {
            return milesUnit;
        }

        public void setMilesUnit(String milesUnit) {
            this.milesUnit = milesUnit;
        }

        /**
         * Reads the same field that setDeposit writes further up; like every getter here it
         * returns null until the matching setter runs.
         */
        public String getDeposit() {
            return deposit;
        }
    }
}
