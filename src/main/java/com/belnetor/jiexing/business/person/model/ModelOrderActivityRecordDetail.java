/*
 * Describes one order's pick-up details: the car (number, model, electricity, remaining mileage,
 * address and GPS), the station (name, address, GPS), plus operator, order id, count and time
 * values. Every value is a string, so neither the outer class nor its single inner record parses
 * or validates anything. They only carry values from whoever fills them to whoever reads them. The
 * record lives in a public field that the getter and setter also read and write.
 */
package com.belnetor.jiexing.business.person.model;

import java.io.Serializable;

public class ModelOrderActivityRecordDetail implements Serializable {
    /**
     * Public and also behind accessors, so both paths touch the same field. It is null until
     * assigned, and callers should check before dereferencing it.
     */
    public mReturnData returnData;

    public mReturnData getReturnData() {
        return returnData;
    }

    public void setReturnData(mReturnData returnData) {
        this.returnData = returnData;
    }

    /**
     * A lower-case-named, non-static inner class, so creating one needs an enclosing
     * ModelOrderActivityRecordDetail, as outer.new mReturnData().
     */
    public class mReturnData  implements Serializable {
        private String carAddress;
        /**
         * GPS values are raw strings. Nothing here splits them into coordinates, so their format
         * is set entirely by whatever fills the record.
         */
        private String carGps;
        private String carModel;
        private String carNb;
        /**
         * Held as text rather than a number, so numeric comparison or arithmetic needs parsing
         * first.
         */
        private String count;
        /**
         * Stored without a unit or numeric type; the string is passed through exactly as received.
         */
        private String electricity;
        /**
         * Time values are unparsed strings. Comparing or formatting them, such as checking
         * getCarTime against this field, is left to callers.
         */
        private String expectedLatestGetcarTimes;
        private String getCarTime;
        private String locationTypeOrGps;
        private String operatorBriefName;
        private String operatorSn;
        private String orderId;
        private String remainingMileage;
        private String stationAddress;
        private String stationGps;
        private String stationName;

        /**
         * toString leaves this field out, so logged records will not show its value even when it
         * is set.
         */
        public String getLocationTypeOrGps() {
            return locationTypeOrGps;
        }

        public void setLocationTypeOrGps(String locationTypeOrGps) {
            this.locationTypeOrGps = locationTypeOrGps;
        }

        public String getCarAddress() {
            return carAddress;
        }

        public void setCarAddress(String carAddress) {
            this.carAddress = carAddress;
        }

        public String getCarGps() {
            return carGps;
        }

        public void setCarGps(String carGps) {
            this.carGps = carGps;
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

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getElectricity() {
            return electricity;
        }

        public void setElectricity(String electricity) {
            this.electricity = electricity;
        }

        public String getExpectedLatestGetcarTimes() {
            return expectedLatestGetcarTimes;
        }

        public void setExpectedLatestGetcarTimes(String expectedLatestGetcarTimes) {
            this.expectedLatestGetcarTimes = expectedLatestGetcarTimes;
        }

        public String getGetCarTime() {
            return getCarTime;
        }

        public void setGetCarTime(String getCarTime) {
            this.getCarTime = getCarTime;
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

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getRemainingMileage() {
            return remainingMileage;
        }

        public void setRemainingMileage(String remainingMileage) {
            this.remainingMileage = remainingMileage;
        }

        public String getStationAddress() {
            return stationAddress;
        }

        public void setStationAddress(String stationAddress) {
            this.stationAddress = stationAddress;
        }

        public String getStationGps() {
            return stationGps;
        }

        public void setStationGps(String stationGps) {
            this.stationGps = stationGps;
        }

        public String getStationName() {
            return stationName;
        }

        public void setStationName(String stationName) {
            this.stationName = stationName;
        }


        @Override
        public String toString() {
            // Lists fields alphabetically from carAddress to stationName, each in single quotes.
            // locationTypeOrGps is not among them, and null fields print as null.
            return "mReturnData{" +
                    "carAddress='" + carAddress + '\'' +
                    ", carGps='" + carGps + '\'' +
                    ", carModel='" + carModel + '\'' +
                    ", carNb='" + carNb + '\'' +
                    ", count='" + count + '\'' +
                    ", electricity='" + electricity + '\'' +
                    ", expectedLatestGetcarTimes='" + expectedLatestGetcarTimes + '\'' +
                    ", getCarTime='" + getCarTime + '\'' +
                    ", operatorBriefName='" + operatorBriefName + '\'' +
                    ", operatorSn='" + operatorSn + '\'' +
                    ", orderId='" + orderId + '\'' +
                    ", remainingMileage='" + remainingMileage + '\'' +
                    ", stationAddress='" + stationAddress + '\'' +
                    ", stationGps='" + stationGps + '\'' +
                    ", stationName='" + stationName + '\'' +
                    '}';
        }
    }
}
